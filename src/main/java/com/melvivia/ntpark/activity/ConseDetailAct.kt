/*
 * Shows one record, passed in as a Serializable under "data", filling its text fields at once from
 * that object. It then requests the same record by id, replacing the content text and loading its
 * comma-separated image paths into the grid and a PhotoController. Tapping an image opens the
 * photo viewer for a result, and the controller it returns replaces the current one.
 * mPhotoController is assigned at the end of onCreate, while updateImg uses it later from the
 * response callback.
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
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.constants.TokenUtil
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
import kotlinx.android.synthetic.main.act_conse_detail.*

class ConseDetailAct : BaseActivity(), AdapterView.OnItemClickListener{
    // Holds the image paths shown in the grid, in the same order as they are added to
    // mPhotoController.
    lateinit var adapter: ShowImageAdapter
    lateinit var data: YhRecordVo

    //图片操作类
    private lateinit var mPhotoController: PhotoController

    // Request code that marks the photo viewer's result in onActivityResult.
    private val IMAGE_DETAIL_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_detail)
        // The caller must put a YhRecordVo under "data"; its id is used by queryDetail.
        data = intent.getSerializableExtra("data") as YhRecordVo
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        tv_bid.setText(TokenUtil.userTenderBean.tenderName)
        tv_date.setText(data.createTime)
        tv_yhsx.setText(data.typeName)
        tv_yhdw.setText(data.positionName)
        tv_dqdw.setText(data.address)
        tv_yhnr.setText(data.content)
        // Shows duty and creator joined by a hyphen, e.g. "A-B".
        tv_tbr.setText("${data.duty}-${data.createBy}")
        adapter = ShowImageAdapter(this,R.layout.item_images)
        gv.adapter = adapter
        gv.onItemClickListener = this
        queryDetail()
        mPhotoController = PhotoController(3)
    }

    private fun queryDetail() {
        val requestHB = RequestHB<Any>()
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.10/api/daily/yh/${data.id}",
                RequestHB.GET),object :ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<YhRecordVo>>() {

                    }.type
                    val md = JsonHelper.parseObject<ResultTDataMd<YhRecordVo>>(responseInfo?.response, type)!!
                    if(ResultMd.CODE_OK==md.code){
                        // Only the content and the images come from the server copy; the other
                        // fields keep the values taken from the extra.
                        tv_yhnr.setText(md.data.content)
                        updateImg(md.data.imgPath)
                    }else{
                        // A non-OK code shows the server's msg as a toast, and the fields set from
                        // the extra stay as they are.
                        Util.toast(this@ConseDetailAct,md.msg)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }

            // Network errors are ignored, so the screen keeps only the data from the extra.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }
        })
    }

    private fun updateImg(imgPath: String?) {
        // A null or empty path string adds nothing. "a.jpg,b.jpg" adds two entries to both the
        // adapter and the controller, so grid position n matches controller index n.
        if(!TextUtils.isEmpty(imgPath)){
            val list = imgPath!!.split(",")
            adapter.list.addAll(list)
            adapter!!.notifyDataSetChanged()
            for(s in list){
                mPhotoController.addImage(s)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tapped grid position is passed so the viewer opens at that image.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The viewer is expected to return its controller under "photos", which becomes the one
        // used for later taps.
        if (requestCode == IMAGE_DETAIL_CODE) {
            mPhotoController = data!!.getSerializableExtra("photos") as PhotoController
        }
    }
}
