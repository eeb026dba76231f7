/*
 * Shows a DailyKhBean that arrives in the "data" extra. Its text fields fill TextViews, and its
 * two comma-separated image strings, xcImg and zgImg, fill two grids. Each grid has its own
 * ShowImageAdapter and PhotoController holding the same paths, so tapping a grid item opens
 * PhotoViewerActivity at that position. onCreate must build both adapters and both controllers
 * before calling updateUI, which fills them.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.DailyKhBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.view.GridView4ScrollView

class RckhDetailAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter:ShowImageAdapter
    lateinit var data:DailyKhBean
    lateinit var czAdapter: ShowImageAdapter

    private lateinit var mPhotoController: PhotoController
    private lateinit var czPhotoController: PhotoController
    private val IMAGE_DETAIL_CODE = 101

    /**
     * Both grids share this listener. The parent's id picks the controller, so any grid other than
     * R.id.gv uses czPhotoController. Both branches pass the same request code.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent!!.id == R.id.gv) {
            PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)

        }else{
            PhotoViewerActivity.runActivityForResult(this, czPhotoController, position, false, IMAGE_DETAIL_CODE)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kh_detail)
        data = intent.getSerializableExtra("data") as DailyKhBean



        adapter = ShowImageAdapter(this,R.layout.item_images)
        val gv = findViewById<GridView4ScrollView>(R.id.gv)
        gv.adapter = adapter
        gv.onItemClickListener = this

        czAdapter = ShowImageAdapter(this,R.layout.item_images)
        val gvzg = findViewById<GridView4ScrollView>(R.id.gvzg)
        gvzg.adapter = czAdapter
        gvzg.onItemClickListener = this


        // Both controllers must exist before updateUI, because updateImg and updateCzImg add every
        // image path to them.
        mPhotoController = PhotoController(3)
        czPhotoController = PhotoController(3)


        updateUI()
    }


    private fun updateUI() {
        val tv_date = findViewById<TextView>(R.id.tv_date)
        tv_date.text = data.khDate//考核时间

        val tv_yhdw = findViewById<TextView>(R.id.tv_yhdw)
        tv_yhdw.text = data.positionName

        val tv_zgdate = findViewById<TextView>(R.id.tv_zgdate)
        tv_zgdate.text = data.expiryDate

        val tv_tbry = findViewById<TextView>(R.id.tv_tbry)
        tv_tbry.text = data.createBy

        // The deduction line is set only when itemName is non-empty. It is built as itemName, a
        // dash, deductPoints and a points suffix. Otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(data.itemName)) {
            val tv_kfsx = findViewById<TextView>(R.id.tv_kfsx)
            tv_kfsx.text = data.itemName+"-"+data.deductPoints+"分"
        }

        // Only a badRecord of exactly 1 shows "是". Every other value, 0 included, shows "否".
        if (1 == data.badRecord) {
            val tv_bljl = findViewById<TextView>(R.id.tv_bljl)
            tv_bljl.text = "是"
        }else {
            val tv_bljl = findViewById<TextView>(R.id.tv_bljl)
            tv_bljl.text = "否"
        }

        val tv_sfzg = findViewById<TextView>(R.id.tv_sfzg)
        tv_sfzg.text = getZgStatus(data.zgStatus)

        val tv_yhnr = findViewById<TextView>(R.id.tv_yhnr)
        tv_yhnr.text = data.content

        val tv_bzxx = findViewById<TextView>(R.id.tv_bzxx)
        tv_bzxx.text = data.remark

        updateImg(data.xcImg)

        updateCzImg(data.zgImg)

    }

    /**
     * A null or empty zgImg leaves the second grid and czPhotoController empty. Otherwise each
     * comma-separated piece is added to both, in the same order.
     */
    private fun updateCzImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val split = imgPath!!.split(",")
            czAdapter.list.addAll(split)
            czAdapter.notifyDataSetChanged()

            for (i in split) {
                czPhotoController.addImage(i)
            }
        }
    }


    /**
     * Works like updateCzImg but for xcImg. It feeds adapter and mPhotoController, which the
     * R.id.gv grid uses for taps.
     */
    private fun updateImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val split = imgPath!!.split(",")
            adapter.list.addAll(split)
            adapter.notifyDataSetChanged()

            for (i in split) {
                mPhotoController.addImage(i)
            }
        }
    }


    /**
     * 0, 1 and 2 each get their own label. Any other value, such as 3 or -1, falls through to the
     * last label.
     */
    private fun getZgStatus(zgStatus:Int):String{
        if (0 == zgStatus) {
            return "未整改"
        }else if (1 == zgStatus) {
            return "未完成整改"
        }else if (2 == zgStatus) {
            return "已整改"
        }
        return "不需要整改"
    }
}
