/*
 * Shows the main details of an event: filing number, date, address, status, target, phone, fact
 * and site images. For events whose yhQsStatus equals YhQsStatus.EST_WQS, it also shows a task
 * section with dispatch and visit data from czYs. updateImg fills the grid adapter and
 * mPhotoController in one order, so the tapped grid position indexes the same image in
 * PhotoViewerActivity.
 */
package com.melvivia.ntpark.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.bean.enums.CzStatus
import com.melvivia.ntpark.bean.enums.YhQsStatus
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.view.GridView4ScrollView

/**
 * Describe: 事件信息
 */
class SjDetailFragment : SjBaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Same paths as adapter.list in the same order; cleared and refilled on every non-empty
     * updateImg.
     */
    private lateinit var mPhotoController: PhotoController
    private val IMAGE_DETAIL_CODE: Int = 0x65

    lateinit var adapter: ShowImageAdapter

    override fun updateData(dt: EventVo?) {
        // the reply may come before the pager has created this tab's view; initView draws it then
        data = dt
        if (view != null) updateUI(dt)
    }

    /**
     * Only clicks from the gv grid open the viewer, and position is used directly as the index
     * into mPhotoController.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent!!.id) {
            R.id.gv -> {
                PhotoViewerActivity.runActivityForResult(
                    this,
                    mPhotoController,
                    position,
                    false,
                    IMAGE_DETAIL_CODE
                )
            }
        }
    }


    override fun initView(view: View?) {
        adapter = ShowImageAdapter(context,
            R.layout.item_images
        )
        requireView().findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        requireView().findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        // Created before updateUI, because updateImg clears and fills it.
        mPhotoController =
            PhotoController(3)
        updateUI(data)
    }


    private fun updateUI(data: EventVo?) {

        if (data == null) return

        requireView().findViewById<TextView>(R.id.tv_bh).text = data.filingNo
        requireView().findViewById<TextView>(R.id.tv_date).text = data.createTime
        requireView().findViewById<TextView>(R.id.tv_wzdd).text = data.illegalAddress
        // Joins the YhQsStatus label and the CzStatus label for the two codes with one space
        // between them.
        requireView().findViewById<TextView>(R.id.tv_status).text =
            "${YhQsStatus.getStatusByCode(data.yhQsStatus)} ${
                CzStatus.getStatusByCode(data.czStatus)
            }"

        // Each optional text below falls back to the hint_null string when it is null or empty, so
        // an earlier event's value is not left behind.
        if (TextUtils.isEmpty(data.illegalTarget)) {
            requireView().findViewById<TextView>(R.id.tv_dwmc).setText(R.string.hint_null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_dwmc).setText(data.illegalTarget)
        }

        if (TextUtils.isEmpty(data.address)) {
            requireView().findViewById<TextView>(R.id.tv_dz).setText(R.string.hint_null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_dz).setText(data.address)
        }

        if (TextUtils.isEmpty(data.contactPhone)) {
            requireView().findViewById<TextView>(R.id.tv_lxfs).setText(R.string.hint_null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_lxfs).setText(data.contactPhone)
        }


        if (TextUtils.isEmpty(data.illegalFact)) {
            requireView().findViewById<TextView>(R.id.tv_wzss).setText(R.string.hint_null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_wzss).setText(data.illegalFact)
        }

        // A null or empty xcImg only shows the hint_null label; the grid and controller keep their
        // previous images.
        updateImg(data.xcImg)

        //处置

        var czys = data.czYs

        //看处任务单
        if (data.yhQsStatus == YhQsStatus.EST_WQS.code) {

            // The section is only ever made visible here; for other statuses this code does not
            // hide it.
            requireView().findViewById<RelativeLayout>(R.id.rl_kcrwd).visibility = View.VISIBLE

            // Without czYs, the section is shown with its fields unfilled; this is the last step
            // of updateUI, so returning skips nothing else.
            if (czys == null) return

            // Dispatch time, then dispatcher and post joined by a space; the visit time shown is
            // czYs.czTime.
            requireView().findViewById<TextView>(R.id.tv_xfTime).text = czys.xfTime
            requireView().findViewById<TextView>(R.id.tv_xfUser).text =
                "${czys.xfUser} ${czys.xfPostName}"
            requireView().findViewById<TextView>(R.id.tv_kcTime).text = czys.czTime
        }
    }

    private fun updateImg(imgPath: String?) {

        // The explicit null check lets imgPath be used as a non-null String for split.
        if (imgPath != null && !TextUtils.isEmpty(imgPath)) {

            val imgs: List<String> = imgPath.split(",")

            adapter.list.clear()
            // Both lists are emptied before refilling, so repeated updates do not pile up paths
            // and grid positions stay aligned with controller indexes.
            mPhotoController.removeAllImage()
            adapter.list.addAll(imgs)
            adapter.notifyDataSetChanged()

            for (img in imgs) {
                mPhotoController.addImage(img)
            }

            requireView().findViewById<TextView>(R.id.hint_null).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.hint_null).visibility = View.VISIBLE
        }
    }

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_sj_detail, container, false)
    }
}
