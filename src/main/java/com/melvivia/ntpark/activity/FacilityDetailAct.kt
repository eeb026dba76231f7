/*
 * Shows one record passed in the "data" extra. Its fields fill the text views, and its
 * comma-separated image paths feed both the grid adapter and a PhotoController. Tapping a cell
 * opens PhotoViewerActivity with that controller and the tapped position. The controller sent back
 * under "photos" then replaces the current one. The adapter and controller must exist before
 * updateImg runs, because it writes to both.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import kotlinx.android.synthetic.main.activity_facility_detail.*

class FacilityDetailAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var data: YhRecordVo
    lateinit var adapter: ShowImageAdapter
    private lateinit var mPhotoController: PhotoController
    private val IMAGE_DETAIL_CODE = 101
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The grid position is used directly as the controller's image index, which lines up
        // because updateImg adds each path to both in the same order.
        PhotoViewerActivity.runActivityForResult(this,
            mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facility_detail)
        data = intent.getSerializableExtra("data") as YhRecordVo
        // This value comes from TokenUtil's user tender bean, not from the passed record.
        tv_bid.text = TokenUtil.userTenderBean.tenderName
        tv_date.text = data.createTime
        tv_yhdw.text = data.positionName
        tv_dqdw.text = data.address
        tv_yhnr.text = data.content
        tv_tbr.text = data.createBy
        adapter = ShowImageAdapter(this, R.layout.item_images)
        gv.adapter = adapter
        gv.onItemClickListener = this
        mPhotoController = PhotoController(3)
        updateImg(data.imgPath)
    }

    private fun updateImg(imgPath: String?) {
        // Null or empty paths leave the grid and controller empty; "a.jpg,b.jpg" adds two entries
        // to each.
        if (!TextUtils.isEmpty(imgPath)) {
            val split = imgPath!!.split(",")
            adapter.list.addAll(split)
            adapter.notifyDataSetChanged()
            for (path in split) {
                mPhotoController.addImage(path)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            mPhotoController = data!!.getSerializableExtra("photos") as PhotoController
        }
    }
}
