/*
 * Shows one ThreeConseVo record received through the intent extra "data", filling the text views
 * from it at once and then refining them with two asynchronous GET requests. One request fetches
 * the record by its id and passes its comma-separated photoPath to updateImg, which feeds both the
 * image adapter and the PhotoController. The other request fetches by treeCode and rewrites the
 * tv_gsmc text and tv_gsjj. Tapping an image opens PhotoViewerActivity at that position through
 * the shared PhotoController. Both callbacks ignore cache, error and cancel events, and they only
 * toast the server message when the code differs from ResultMd.CODE_OK.
 */
package com.melvivia.ntpark.activity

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
import android.os.Bundle
import kotlinx.android.synthetic.main.act_three_conse_detail.*

class ThreeConseDetailAct: BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter: ShowImageAdapter
    lateinit var data: ThreeConseVo

    private lateinit var mPhotoController: PhotoController
    // Request code under which the photo viewer is started for a result.
    private val IMAGE_DETAIL_CODE = 101

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The grid position is used as the image index; this lines up because updateImg adds the
        // same strings, in the same order, to the adapter and to the controller.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_three_conse_detail)
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        // Throws if the extra is absent or is not a ThreeConseVo; ThreeConseRecordAct puts a
        // ThreeConseVo under this key.
        data = intent.getSerializableExtra("data") as ThreeConseVo

        adapter = ShowImageAdapter(this@ThreeConseDetailAct, R.layout.item_images)
        gv.adapter = adapter
        gv.setOnItemClickListener(this)

        // Runs asynchronously, so its images are applied later through updateImg.
        queryDetail()

        tv_date.text = data.createTime
        tv_tbr.text = data.createBy
        tv_gsmc.text = data.treeName
        // For example, treeCode "A12" is shown as "NO.A12".
        tv_gsbh.text = "NO."+data.treeCode
        tv_dqdw.text = data.address
        tv_yhnr.text = data.conservation

        mPhotoController = PhotoController(3)

        queryTreeDetail()
    }

    // Looks up the tree by data.treeCode and replaces the name line with family, name and grade
    // joined by hyphens, then sets the remark text.
    private fun queryTreeDetail() {
        val requestBean = ThreeCodeVo()
        requestBean.code = data.treeCode
        val hb = RequestHB(requestBean)

        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/business/tree/getTreeByCodes", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {

            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                    val cr = JsonHelper.parseObject(response?.response, type) as ResultTDataMd<ThreeConseVo>
                    if(ResultMd.CODE_OK == cr.code) {
                        val detail = cr.data
                        // For example, familyType "X", treeName "Y" and gradeType "Z" give
                        // "X-Y-Z"; a null part appears as "null" through Kotlin string
                        // concatenation.
                        tv_gsmc.text = detail.familyType + "-" + detail.treeName + "-" + detail.gradeType
                        tv_gsjj.text = detail.remark
                    }else {
                        Util.toast(this@ThreeConseDetailAct, cr.msg)
                    }
                } catch (e: Exception) {
                    // Any parse or cast failure, including a null body, is only printed, and the
                    // texts set in onCreate stay in place.
                    e.printStackTrace()
                }
            }

            override fun onError(request: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(request: RequestInfo?) {

            }
        })
    }

    // Fetches the full record by data.id; only its photoPath is used.
    private fun queryDetail() {
        val hb = RequestHB<Any>()
        val requestInfo = hb.getRequestInfo("https://203.0.113.10/api/business/conserve/"+data.id, RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {

            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                    val cr = JsonHelper.parseObject(response?.response, type) as ResultTDataMd<ThreeConseVo>
                    if(ResultMd.CODE_OK == cr.code) {
                        updateImg(cr.data.photoPath)
                    }else {
                        Util.toast(this@ThreeConseDetailAct, cr.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(request: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(request: RequestInfo?) {

            }
        })
    }

    // Splits on commas, so "a.jpg,b.jpg" adds two entries to both the adapter and the controller,
    // and "a.jpg," adds "a.jpg" and an empty string; null or empty input changes nothing.
    private fun updateImg(imgPath: String?) {
        if(!TextUtils.isEmpty(imgPath)) {
            val list = imgPath!!.split(",")
            adapter.list.addAll(list)
            adapter.notifyDataSetChanged()
            for (s in list) {
                mPhotoController.addImage(s)
            }
        }
    }
}
