/*
 * Displays one record received as a serializable extra named data, filling its text fields and an
 * image grid. The record's image paths go into both the grid adapter and a PhotoController in the
 * same order, so a tapped grid position indexes the matching photo in the full-screen viewer. The
 * viewer's result then replaces the controller.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.TextView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.GridView4ScrollView

class CleanDetailAct: BaseActivity(), OnItemClickListener {
    lateinit var adapter: ShowImageAdapter
    lateinit var data: YhRecordVo
    private lateinit var mPhotoController: PhotoController

    /**
     * Request code that identifies results coming back from PhotoViewerActivity in
     * onActivityResult.
     */
    private val IMAGE_DETAIL_CODE = 101
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_clean_detail)
        // The cast requires the launching Intent to carry a YhRecordVo under data; otherwise it
        // throws.
        data = getIntent().getSerializableExtra("data") as YhRecordVo
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
        // The tender name comes from the shared TokenUtil.userTenderBean, not from the record.
        findViewById<TextView>(R.id.tv_bid).setText(TokenUtil.userTenderBean.tenderName)
        findViewById<TextView>(R.id.tv_date).setText(data.createTime)
        findViewById<TextView>(R.id.tv_yhdw).setText(data.positionName)
        findViewById<TextView>(R.id.tv_dqdw).setText(data.address)
        findViewById<TextView>(R.id.tv_yhnr).setText(data.content)
        findViewById<TextView>(R.id.tv_tbr).setText(data.createBy)

        adapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        findViewById<GridView4ScrollView>(R.id.gv).setOnItemClickListener(this)

        mPhotoController = PhotoController(3)
        updateImg(data.imgPath)

    }
    // imgPath holds comma-separated image paths
    private fun updateImg(imgPath: String?) {
        // A null or empty path string adds nothing; for example, a,b yields two grid cells and two
        // controller images at indices 0 and 1.
        if(!TextUtils.isEmpty(imgPath)) {
            var list: List<String> = imgPath!!.split(",")
            adapter.list.addAll(list)
            adapter.notifyDataSetChanged()
            for(item in list) {
                mPhotoController.addImage(item)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Opens the viewer at the tapped position; because the grid and the controller were filled
        // in the same order, that position selects the same image.
        PhotoViewerActivity.runActivityForResult(
            this,
            mPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == IMAGE_DETAIL_CODE) {
            // The controller returned under photos replaces the current one, while the grid
            // adapter keeps its earlier list.
            mPhotoController =
                data!!.getSerializableExtra("photos") as PhotoController
        }

    }

}
