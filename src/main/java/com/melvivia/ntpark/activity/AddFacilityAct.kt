package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.TenderPostionDlg
import com.melvivia.ntpark.dialog.inter.OnDisListener
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.Helper
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File

/*
添加设施维护巡检记录
 */
class AddFacilityAct : BaseActivity(),
    ImageWithAddAdapter.PickImageListener,
    OnDisListener,
    LocationListener,
    AdapterView.OnItemClickListener {

    private val dlg_position = 101

    /**
     * item展示的图片的width
     */
    private var mGridItemWidth = 0

    /**
     * 照片选择管理类
     */
    lateinit var mPhotoController: PhotoController

    lateinit var imgAdapter: ImageWithAddAdapter

    lateinit var listPics : ArrayList<UploadFileDataBean>

    lateinit var positionDlg : TenderPostionDlg
    lateinit var curPosition : Location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_facility)

        val mTitleBar = findViewById(R.id.ab_head) as ActionBarView
        mTitleBar.iv_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })

        // Three columns across the screen width minus 10dp. For example, 1080px at density 3 gives
        // (1080 − 30) / 3 = 350px per item.
        mGridItemWidth =
            ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()

        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)

        val gridView = findViewById(R.id.gv) as GridView4ScrollView
        gridView.adapter = imgAdapter
        gridView.onItemClickListener = this
        listPics = ArrayList()
        positionDlg = TenderPostionDlg(this)
        positionDlg.setOndissmissListener(this)
        // The warning is hidden only if permission is already held when the page is created. It is
        // not rechecked later.
        if (LocationUtls.hasLocationPermission(this)) {
            val layWarn = findViewById<View>(R.id.lay_warn)
            layWarn.visibility = View.GONE
        }

        LocationUtls.initLocalLibView(this, this)
        val btnSubmit = findViewById(R.id.btn_submit) as NormalButton
        btnSubmit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                doSubmit()
            }
        })

        val tvDwfw = findViewById(R.id.tv_yhdw) as TextView
        tvDwfw.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                positionDlg.show()
            }

        })
        val tvDate = findViewById(R.id.tv_date) as TextView
        tvDate.text = DateUtil.getTodayDate()

        val tvBid = findViewById(R.id.tv_bid) as TextView
        tvBid.text = TokenUtil.userTenderBean.tenderName

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop location updates so this activity no longer receives fixes after it is destroyed.
        LocationUtls.removeUpdate(this)
    }

    private fun doSubmit(){
        val tvBid = findViewById(R.id.tv_bid) as TextView
        val bid = tvBid.text.toString().trim()

        val tvDwfw = findViewById(R.id.tv_yhdw) as TextView
        val yhdw = tvDwfw.text.toString().trim()

        val tvDqdw = findViewById(R.id.tv_dqdw) as TextView
        val dqdw = tvDqdw.text.toString().trim()

        // Submission needs a tender, a selected position and a resolved address. Content may be
        // empty.
        if (TextUtils.isEmpty(bid) || TextUtils.isEmpty(yhdw) || TextUtils.isEmpty(dqdw) ||
            positionDlg.select == null || curPosition == null ){
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        val  imagePaths = getImagePath()

        // Empty until at least one upload has succeeded, so photos still uploading or failed do
        // not count, even though they appear in the grid.
        if (TextUtils.isEmpty(imagePaths)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }

        val vo = YhRecordVo()
        vo.address = dqdw
        val  tvYhnr =  findViewById(R.id.tv_yhnr) as EditText
        vo.content = tvYhnr.text.toString().trim()
        vo.createBy = TokenUtil.user.userName
        vo.deptId = TokenUtil.user.dept.deptId
        vo.imgPath = imagePaths
        // Coordinates are sent as strings.
        vo.latitude = curPosition.latitude.toString() +  ""
        vo.longitude = curPosition.longitude.toString() + ""
        vo.positionId = positionDlg.select.id
        vo.tenderId = TokenUtil.userTenderBean.tenderId

        val hb = RequestHB(vo)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/sswh", RequestHB.POST), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {}.type

                    val result = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)
                    // The server message is shown either way, but only success closes the page.
                    // Parse errors are just logged.
                    if (ResultMd.CODE_OK == result.code) {
                        Util.toast(this@AddFacilityAct, result.msg)
                        finish()
                    } else {
                        Util.toast(this@AddFacilityAct, result.msg)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

        })
    }

    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        // Drop uploaded entries whose photo was removed, so a deleted photo is never part of the
        // submitted image list.
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    val CAMERA_PHOTO = 103
    val IMAGE_DETAIL_CODE = 101
    lateinit var mPhotoFile : File //拍照临时文件，用于页面回调时拼装

    override fun onPickImage() {
        getPicture()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 点中的是图片
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    private fun takePhoto(requestCode : Int) {
        // Remember the target file so onActivityResult can watermark, upload or delete it.
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    private fun getPicture() {
        ActionSheetDialog(this)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem("照相机",
                ActionSheetDialog.SheetItemColor.Blue,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        takePhoto(CAMERA_PHOTO)
                    }
                })
            .show()
    }



    override fun onActivityResult( requestCode : Int, resultCode : Int,  data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // If the viewer returns no "photos" extra (for example, on back without changes), the
            // current controller is kept.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            // Same pruning as in onDelete, since photos may have been removed in the viewer.
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            // mPhotoFile is only set by takePhoto, so a camera result without a prior takePhoto
            // call is ignored.
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val uri : Uri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    val tvDqdw = findViewById(R.id.tv_dqdw) as TextView
                    // Coordinates and address are stamped only once a location fix has arrived;
                    // otherwise the photo is watermarked without them.
                    if (this::curPosition.isInitialized) {
                        WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath, curPosition.latitude, curPosition.longitude, tvDqdw.text.toString())
                    } else {
                        WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath)
                    }
                    addPhoto2SelectedList()
                } else {
                    // The camera was cancelled or failed, so the empty temp file is removed.
                    mPhotoFile.delete()
                }
            }

        }

    }

    /**
     * 照片选择完成后，添加到控制器或者更新数据等等。
     * 相机拍照需要手动添加原图路径
     *
     */
    private fun addPhoto2SelectedList() {
        // 相机先添加原图路径
        mPhotoController.addImage(mPhotoFile.path)

        // 上传图片
        val srcPath = mPhotoFile.path

        // The photo is shown right away, but it only joins listPics once the server confirms the
        // upload.
        uploadImage(srcPath)

        imgAdapter.setPhotoController(mPhotoController)
    }

    private fun getImagePath() : String {
        if(DataUtil.isEmpty(listPics))
            return ""
        val  sb = StringBuilder()

        for (item in listPics) {
            sb.append(item.fileName)
            sb.append(",")
        }

        // Drop the trailing comma: files a.jpg and b.jpg give "a.jpg,b.jpg". An empty list returns
        // "" earlier, which blocks submission.
        return sb.substring(0, sb.length - 1)
    }

    private fun uploadImage(fileName : String) {
        val hb  = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName), object : ICallback{
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {}.type

                    val result = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)
                    if (ResultMd.CODE_OK == result.code) {

                        result.filePath = fileName
                        // The upload answers asynchronously. If the photo was deleted before the
                        // response arrived, the result is discarded. filePath is set to the local
                        // path so later retainAll checks can match it against the controller.
                        if (mPhotoController.isSelected(fileName)) listPics.add(result)
                    } else {
                        // Let the adapter mark this photo as failed. The same happens on parse
                        // errors and network errors below.
                        imgAdapter.uploadFailed(fileName)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

        })
    }


    override fun onDismiss(code: Int,  dlg_id: Int) {
        // dlg_position shares the value 101 with IMAGE_DETAIL_CODE, but the two are compared in
        // separate callbacks.
        if (dlg_id == dlg_position) {
            val tv_yhdw = findViewById(R.id.tv_yhdw) as TextView
            val item = positionDlg.select
            tv_yhdw.text = item.name
        }
    }

    override fun onLocationChanged( location: Location?) {
        // Keeps the latest fix. It is used both for the submitted coordinates and for photo
        // watermarks.
        curPosition = location!!
        val tv_dqdw = findViewById(R.id.tv_dqdw) as TextView
        tv_dqdw.text = LocationUtls.convertAddress(this, location)
    }

    override fun onProviderDisabled( provider: String?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onStatusChanged( provider: String?, status: Int, extras: Bundle?) {

    }
}
