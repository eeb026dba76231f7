/*
 * Shows the disposal part of an event: the disposal text, its time and a grid of disposal images,
 * all read from data.czYs. An event passed to updateData is only stored. It is drawn by initView
 * when the view is built, and again each time the fragment is shown through onHiddenChanged.
 * updateCzImg fills the grid adapter and czPhotoController from the same comma-split paths in the
 * same order, so a tapped grid position opens the matching image.
 */
package com.melvivia.ntpark.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.view.GridView4ScrollView

class SjCzFragment : SjBaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Holds the image paths that PhotoViewerActivity pages through, added in the same order as the
     * grid's list.
     */
    private lateinit var czPhotoController: PhotoController // 处置图片
    lateinit var czAdapter: ShowImageAdapter // 处置图片
    /**
     * Request code passed to PhotoViewerActivity when an image is opened.
     */
    private val IMAGE_DETAIL_CODE: Int = 0x65

    /**
     * Nothing is redrawn here, so a new event appears only at the next initView or when the
     * fragment is unhidden.
     */
    override fun updateData(dt: EventVo?) {
        data = dt
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateUI(data)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this,
            czPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        )
    }

    override fun initView(view: View?) {
        czAdapter = ShowImageAdapter(context,
            R.layout.item_images
        )
        requireView().findViewById<GridView4ScrollView>(R.id.czgv).adapter = czAdapter
        requireView().findViewById<GridView4ScrollView>(R.id.czgv).onItemClickListener = this
        // Must exist before updateUI runs, because updateCzImg adds paths to it.
        czPhotoController =
            PhotoController(3)
        updateUI(data)
    }

    private fun updateUI(data: EventVo?) {

        // Without a disposal record, only the text field gets the empty hint; the time and the
        // image grid keep what they had.
        if (data?.czYs == null) {
            requireView().findViewById<TextView>(R.id.tv_sbnr).setText(R.string.hint_null)
            return
        }

        val czys = data.czYs

        if (TextUtils.isEmpty(czys?.czsm)) {
            requireView().findViewById<TextView>(R.id.tv_sbnr).setText(R.string.hint_null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_sbnr).text = czys?.czsm
            // The time is written only when there is disposal text.
            requireView().findViewById<TextView>(R.id.tv_cztime).text = czys?.czTime
        }

        czys?.czImg?.let { updateCzImg(it) }
    }

    private fun updateCzImg(imgPath: String) {

        if (TextUtils.isEmpty(imgPath)) {
            return
        }

        // For example, "a.jpg,b.jpg" gives two entries, and the grid shows them at positions 0 and
        // 1.
        var imgs: List<String> = imgPath.split(",")

        czAdapter.list.clear()
        czAdapter.list.addAll(imgs)
        czAdapter.notifyDataSetChanged()

        for (img in imgs) {
            czPhotoController.addImage(img)
        }
    }

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_sj_czdetail, container, false)
    }
}
