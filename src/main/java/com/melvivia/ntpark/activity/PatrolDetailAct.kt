/*
 * Shows one patrol record passed in the launching Intent under "data" and fills its text fields
 * from it, then starts two GET requests. The request by record id returns a comma-separated photo
 * string that fills both the image grid adapter and the photo controller. The request by tree code
 * replaces the name field with a combined label. Tapping a grid image opens the photo viewer at
 * that position. The adapter and controller get the same list in the same order, so a grid
 * position is also a valid index into the controller.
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
import kotlinx.android.synthetic.main.act_patrol_detail.*

class PatrolDetailAct: BaseActivity(), AdapterView.OnItemClickListener {

    // Receives image paths only from updateImg.
    lateinit var adapter: ShowImageAdapter
    lateinit var data: ThreeConseVo
    // Assigned in onCreate after queryDetail() has started, and updateImg uses it, so updateImg
    // must not run before that assignment.
    private lateinit var mPhotoController: PhotoController
    private val IMAGE_DETAIL_CODE = 101

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position is also used as the controller index, which holds because updateImg fills
        // both in the same order.
        PhotoViewerActivity.runActivityForResult(this@PatrolDetailAct, mPhotoController, position, false, IMAGE_DETAIL_CODE);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_patrol_detail)
        ab_head.iv_left.setOnClickListener { finish() }
        // This throws if the extra is missing or is not a ThreeConseVo, so a caller must always
        // put one under the key "data".
        data = intent.getSerializableExtra("data") as ThreeConseVo
        adapter = ShowImageAdapter(this, R.layout.item_images);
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
        mPhotoController = PhotoController(3)

        // Its result overwrites the name set a few lines above, so only that field changes when
        // the response arrives.
        queryTreeDetail()
    }

    private fun queryTreeDetail() {
        val req = ThreeCodeVo()
        req.code = data.treeCode

        val hb = RequestHB(req)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/business/tree/getTreeByCodes", RequestHB.GET), object : ICallback{

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>(){}.type
                    // If parsing returns null, !! throws, and the catch below swallows it, so the
                    // screen keeps the values set in onCreate.
                    val result = JsonHelper.parseObject<ResultTDataMd<ThreeConseVo>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code) {
                        val dt = result.data
                        // For example, family "F", name "T" and grade "G" give "F-T-G".
                        tv_gsmc.text = dt.familyType + "-" + dt.treeName + "-" + dt.gradeType
                    } else
                        Util.toast(this@PatrolDetailAct, result.msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            // Network errors are ignored here, and the plain tree name from the Intent stays on
            // screen.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }
        })
    }

    private fun queryDetail() {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/business/patrol/" + data.id, RequestHB.GET), object : ICallback {

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                    val result = JsonHelper.parseObject<ResultTDataMd<ThreeConseVo>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code) {
                        // The photos arrive as one string, and updateImg splits it.
                        val list = result.data.photoPath;
                        updateImg(list)
                    } else
                        Util.toast(this@PatrolDetailAct, result.msg)
                } catch (e: Exception) {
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

    // Null or empty input adds nothing. For example, "a.jpg,b.jpg" adds two entries, and "a,,b"
    // adds three, including an empty middle one, because split keeps empty pieces.
    private fun updateImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val list = imgPath!!.split(",")
            // The new paths are appended to what the adapter already holds.
            adapter.list.addAll(list)
            adapter.notifyDataSetChanged()

            for (img in list) {
                mPhotoController.addImage(img)
            }
        }
    }

}
