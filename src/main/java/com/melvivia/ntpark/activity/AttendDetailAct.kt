/*
 * Shows today's clock-in record for either the start-of-shift or end-of-shift side, chosen by the
 * "flag" intent extra. onCreate sets up the image grid and a PhotoController, then sends one GET
 * request. On success the parsed KqBean is stored and updateUI fills the text views. The
 * comma-separated image paths are appended in the same order to both the grid adapter and the
 * controller. Tapping a grid cell opens PhotoViewerActivity with that controller, and the
 * controller sent back replaces the current one.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.KqBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_attend_detail.*

/**
 * 考勤详情
 */
class AttendDetailAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Request code that onActivityResult matches to recognise the return from the photo viewer.
    private val IMAGE_DETAIL_CODE =101
    lateinit var adapter: ShowImageAdapter
    // SB_KQ and XB_KQ are the values of flag; any flag other than SB_KQ takes the else branch in
    // updateUI.
    private val SB_KQ = 1
    private val XB_KQ =2
    var flag = SB_KQ
    // Assigned only after a successful response; reading it before that throws
    // UninitializedPropertyAccessException.
    lateinit var kqBean:KqBean
    private lateinit var mPhotoController: PhotoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_attend_detail)
        ab_head.iv_left.setOnClickListener { finish() }
        // Falls back to SB_KQ when the caller passes no "flag" extra.
        flag = intent.getIntExtra("flag",SB_KQ)
        adapter = ShowImageAdapter(this, R.layout.item_images)
        gv.adapter = adapter
        gv.onItemClickListener = this
        mPhotoController = PhotoController(3)
        // The record is fetched once per creation; this screen has no refresh.
        queryAttendToday()
    }

    /**
     * 查看当天的考勤打卡情况
     */
    private fun queryAttendToday() {
        val hb: RequestHB<Any> = RequestHB<Any>()
        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/daily/kq/checkIn", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<KqBean>>() {}.type
                    // The "!!" turns a null parse result into a NullPointerException, which the
                    // catch below only logs, leaving the screen unfilled.
                    val md = JsonHelper.parseObject<ResultTDataMd<KqBean>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == md.code) {
                        kqBean = md.data
                        updateUI(md.data)
                    } else {
                        Util.toast(this@AttendDetailAct, md.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network failures leave the screen empty and show no message.
            override fun onError(requestInfo: RequestInfo, e: HttpException) {

            }

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }
        })
    }

    private fun updateUI(data:KqBean?){
        // For example, flag 2 (XB_KQ) shows the off-duty address, time and offImgPath images.
        if(flag==SB_KQ){
            tv_kqlx.setText(R.string.str_sb)
            // data!! throws when the server reports success without data; because this runs inside
            // onSuccess's try, the exception is only logged.
            tv_kqwz.setText(data!!.onAddress)
            tv_dksj.setText(data.onTime)
            updateImg(data.imgPath)
        }else{
            tv_kqlx.setText(R.string.str_xb)
            tv_kqwz.setText(data!!.offAddress)
            tv_dksj.setText(data.offTime)
            updateImg(data.offImgPath)
        }
    }

    private fun updateImg(imgPath:String?){
        if(!TextUtils.isEmpty(imgPath)){
            // For example, "a.jpg,b.jpg" becomes two entries that are appended to the grid. The
            // list is not cleared first, which is fine because the query runs once.
            val list = imgPath!!.split(",")
            adapter.list.addAll(list)
            adapter.notifyDataSetChanged()
            for(s in list){
                mPhotoController.addImage(s)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the controller, which holds the same paths in the same order as the
        // grid.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // The viewer sends its controller back under "photos", so later taps start from the
            // viewer's state; data!! throws if the viewer returns no Intent.
            mPhotoController = data!!.getSerializableExtra("photos") as PhotoController
        }
    }
}
