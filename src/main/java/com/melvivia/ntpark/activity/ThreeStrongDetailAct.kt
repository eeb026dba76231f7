/*
 * Shows one record passed in by the list screen, fills its text views straight from that object,
 * and then sends two GET requests to enrich it. queryDetail fetches the record by id and feeds its
 * comma-separated photo paths into both the grid adapter and mPhotoController, in the same order.
 * queryTreeDetail fetches the tree by code and overwrites the name line with a combined label.
 * Tapping a grid cell opens PhotoViewerActivity on that controller at the tapped position, so
 * adapter positions must line up with controller images.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.ThreeCodeVo
import com.melvivia.ntpark.bean.ThreeConseVo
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
import com.melvivia.ntpark.view.ActionBarView
import kotlinx.android.synthetic.main.act_three_strong_detail.*

class ThreeStrongDetailAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Request code passed to PhotoViewerActivity when starting it for a result.
    private val IMAGE_DETAIL_CODE = 101

    // Holds the same image paths as the adapter, in the same order, so a grid position maps to a
    // viewer position.
    private lateinit var mPhotoController: PhotoController
    lateinit var adapter: ShowImageAdapter
    lateinit var data: ThreeConseVo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_three_strong_detail)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // The list screen puts the tapped ThreeConseVo under the "data" key; a missing or
        // differently typed extra makes this cast throw.
        data = intent.getSerializableExtra("data") as ThreeConseVo
        adapter = ShowImageAdapter(this, R.layout.item_images)
        gv.adapter = adapter
        gv.onItemClickListener = this
        queryDetail()

        tv_date.text = data.createTime
        tv_tbr.text = data.createBy
        tv_gsmc.text = data.treeName
        // For example, a treeCode of "A12" shows as "NO.A12".
        tv_gsbh.text = "NO." + data.treeCode
        tv_dqdw.text = data.address
        tv_yhnr.text = data.remark
        // The controller is assigned after queryDetail has been sent, so updateImg relies on the
        // detail response arriving after this line has run.
        mPhotoController = PhotoController(3)
        queryTreeDetail()
    }

    // The position is passed unchanged to the viewer, so the grid and the controller need matching
    // order.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this,
            mPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        )
    }

    private fun queryTreeDetail(){
        val vo = ThreeCodeVo()
        vo.code = data.treeCode
        val qb = RequestHB(vo)
        OKHttpHelper.sendRequest(qb.getRequestInfo("https://203.0.113.10/api/business/tree/getTreeByCodes", RequestHB.GET), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                // A null parse result or null data trips the !! operators below, and the catch
                // only prints the exception, leaving the name line as set from the intent.
                try {
                    val responseType = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                    val ret = JsonHelper.parseObject<ResultTDataMd<ThreeConseVo>>(
                        responseInfo?.response,
                        responseType
                    )
                    if (ResultMd.CODE_OK == ret!!.code) {
                        val vo = ret.data
                        // With familyType "X", treeName "Y" and gradeType "Z", this gives "X-Y-Z";
                        // a null field prints as "null".
                        tv_gsmc.text = "${vo!!.familyType}-${vo.treeName}-${vo.gradeType}"
                    }else{
                        Util.toast(this@ThreeStrongDetailAct, ret.msg)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            // Network failures and cancellations leave the screen showing only the values from the
            // intent extra.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }

    private fun queryDetail(){
        val qb = RequestHB<Any>()
        // The record id is appended as the last path segment of the detail URL.
        OKHttpHelper.sendRequest(qb.getRequestInfo("https://203.0.113.10/api/business/reju/" + "${data.id}", RequestHB.GET), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val responseType = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                    val ret = JsonHelper.parseObject<ResultTDataMd<ThreeConseVo>>(
                        responseInfo?.response,
                        responseType
                    )
                    if (ResultMd.CODE_OK == ret!!.code) {
                        val vo = ret.data
                        // Only the photo paths are taken from this response; the text fields keep
                        // the values copied from the intent.
                        updateImg(vo!!.photoPath)
                    }else{
                        Util.toast(this@ThreeStrongDetailAct, ret.msg)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }

    // imgPath holds comma-separated image paths
    private fun updateImg(imgPath: String?){
        // A null or empty path leaves the grid and the controller empty.
        if (!TextUtils.isEmpty(imgPath)){
            // For example, "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], giving grid positions 0 and
            // 1.
            val imgs = imgPath!!.split(",")
            adapter.list.addAll(imgs)
            adapter.notifyDataSetChanged()

            // Each image is added to the controller in split order, so the controller lines up
            // with the adapter list filled above.
            imgs.forEach {
                mPhotoController.addImage(it)
            }
        }
    }
}
