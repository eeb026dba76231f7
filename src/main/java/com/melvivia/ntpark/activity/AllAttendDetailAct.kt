/*
 * Shows one attendance record with its clock-on and clock-off address, time and photos. It takes a
 * KqBean from the "data" extra, fetches the full record by its id with a GET request, and on a
 * success code fills the text views and two image grids. Each grid has its own ShowImageAdapter
 * and PhotoController. Both are filled in the same order from a comma-separated path string, so a
 * grid position matches the image index in its controller. The controllers are created before the
 * request starts because updateUI adds images to them.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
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
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.GridView4ScrollView

class AllAttendDetailAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter: ShowImageAdapter
    lateinit var offAdapter: ShowImageAdapter
    lateinit var data: KqBean
    /**
     * data is the passed-in record and is used only for its id; kqBean is the server copy and is
     * set only on a success code.
     */
    lateinit var kqBean: KqBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_all_attend_detail)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }
        // The cast throws if the extra is absent or of another type.
        data = intent.getSerializableExtra("data") as KqBean
        adapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this

        offAdapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.gv_xb).adapter = offAdapter
        findViewById<GridView4ScrollView>(R.id.gv_xb).onItemClickListener = this
        // Built before queryAttendToday so that updateUI can add images to them.
        mPhotoController = PhotoController(3)
        offPhotoController = PhotoController(3)
        queryAttendToday()
    }

    private fun queryAttendToday() {
        // The record id from the intent is appended to the request path.
        OKHttpHelper.sendRequest(
            RequestHB<Any>().getRequestInfo(
                "https://203.0.113.10/api/daily/kq/detail/${data.id}",
                RequestHB.GET
            ),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    // Parse errors and missing fields land in the catch, where they are only
                    // printed.
                    try {
                        val type = object : TypeToken<ResultTDataMd<KqBean>>() {

                        }.type
                        var resultTDataMd =
                            JsonHelper.parseObject(responseInfo?.response, type) as ResultTDataMd<KqBean>
                        // Only a success code assigns kqBean; otherwise the server message is
                        // shown as a toast.
                        if (ResultMd.CODE_OK == resultTDataMd.code) {
                            kqBean = resultTDataMd.data

                            updateUI()
                        } else {
                            Util.toast(this@AllAttendDetailAct, resultTDataMd.msg)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                }

                // Errors and cancels do nothing, so the screen stays unfilled.
                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }

                override fun onCancel(requestInfo: RequestInfo?) {
                }
            })
    }

    /**
     * Fills the clock-on fields and grid first, then the clock-off ones.
     */
    private fun updateUI() {

        findViewById<TextView>(R.id.tv_kqwz).text = kqBean.onAddress
        findViewById<TextView>(R.id.tv_dksj).text = kqBean.onTime
        updateImg(kqBean.imgPath)

        findViewById<TextView>(R.id.tv_xbwz).text = kqBean.offAddress
        findViewById<TextView>(R.id.tv_xbsj).text = kqBean.offTime
        updateOffImg(kqBean.offImgPath)

    }

    /**
     * For example, "a.jpg,b.jpg" gives two paths, added to offAdapter and offPhotoController in
     * the same order. An empty string adds nothing. Nothing is cleared first, so a second call
     * appends.
     */
    private fun updateOffImg(strOff: String) {
        if (!TextUtils.isEmpty(strOff)) {
            val strings = strOff.split(",")
            offAdapter.list.addAll(strings)
            offAdapter.notifyDataSetChanged()
            for (str in strings) {
                offPhotoController.addImage(str)
            }
        }
    }

    /**
     * TextUtils.isEmpty returns true for null, so str is non-null past the check.
     */
    private fun updateImg(str: String?) {
        if (!TextUtils.isEmpty(str)) {
            val strings = str!!.split(",")
            adapter.list.addAll(strings)
            adapter.notifyDataSetChanged()
            for (s in strings) {
                mPhotoController.addImage(s)
            }
        }
    }

    private lateinit var offPhotoController: PhotoController

    private lateinit var mPhotoController: PhotoController
    /**
     * Request code used for both viewer launches.
     */
    private val IMAGE_DETAIL_CODE = 101

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The grid is chosen by view id: gv uses mPhotoController, and any other grid uses
        // offPhotoController. position indexes the images in the order they were added.
        if (parent!!.id == R.id.gv) {
            PhotoViewerActivity.runActivityForResult(
                this,
                mPhotoController,
                position,
                false,
                IMAGE_DETAIL_CODE
            )
        } else {
            PhotoViewerActivity.runActivityForResult(
                this,
                offPhotoController,
                position,
                false,
                IMAGE_DETAIL_CODE
            )
        }

    }
}
