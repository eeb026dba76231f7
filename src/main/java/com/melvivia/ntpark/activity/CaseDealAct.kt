/*
 * Shows the details of the case passed in the "data" intent extra and lets the user submit
 * handling text together with photos taken by the camera. Each new photo is added to
 * mPhotoController and uploaded at once. Each successful upload is kept in listPics, and on submit
 * their server file names are joined and sent with the text and case id in a PUT request.
 * mPhotoController and listPics are shared state: removing photos, whether by onDelete or from the
 * viewer, prunes listPics to the paths still selected. Location fixes from LocationListener
 * callbacks are used when a new photo is processed.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.CaseDealBean
import com.melvivia.ntpark.bean.CaseVo
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.enums.CaseSource
import com.melvivia.ntpark.bean.enums.CaseStatus
import com.melvivia.ntpark.core.BaseActivity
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
import java.util.ArrayList

class CaseDealAct : BaseActivity(), AdapterView.OnItemClickListener, LocationListener, ImageWithAddAdapter.PickImageListener {

    /**
     * Case shown and handled here, read from the "data" extra in onCreate; its id is sent by
     * doSubmit.
     */
    lateinit var data: CaseVo
    //////////////////////////////////////////////////////////////////////////////拍照
    private val OPEN_DEAL = 100
    private lateinit var imgAdapter: ImageWithAddAdapter
    lateinit var mPhotoController: PhotoController
    private val CAMERA_PHOTO = 103
    private val IMAGE_DETAIL_CODE = 101
    lateinit private var mPhotoFile: File
    /**
     * Width of one grid cell, a third of the screen width minus 10dp; for example, 1080 px at
     * density 3 gives (1080 - 30) / 3 = 350.
     */
    private var mGridItemWidth: Int = 0
    /**
     * Last fix from onLocationChanged; stays uninitialized until the first update arrives, which
     * is why onActivityResult checks isInitialized.
     */
    lateinit var curPosition: Location
    /**
     * Address text for curPosition; it is empty until the first location update.
     */
    var loc = ""
    /**
     * Upload results whose filePath still names a selected local photo; doSubmit builds its image
     * string from them.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_deal)

        data = intent.getSerializableExtra("data") as CaseVo
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - (Util.getDisplayMetrics(this).density * 10)) / 3).toInt()

        mPhotoController = PhotoController(3)

        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter!!.setPhotoController(mPhotoController)
        imgAdapter!!.setListener(this)
        val gridView = findViewById(R.id.gv) as GridView4ScrollView
        gridView.adapter = imgAdapter
        listPics = ArrayList()
        gridView.onItemClickListener = this

        // Registers this activity as the location listener; onDestroy removes it again.
        LocationUtls.initLocalLibView(this, this)
        (findViewById(R.id.ab_head) as ActionBarView).iv_left.setOnClickListener { finish() }
        (findViewById(R.id.btn_submit) as NormalButton).setOnClickListener { doSubmit() }
        // Fills the read-only case fields once; nothing here refreshes them later.
        updateUI(data)
    }

    private fun doSubmit() {
        // Only the trimmed text is checked: blank input shows a hint and sends nothing, while
        // photos are optional and give an empty image string.
        val tv = findViewById(R.id.tv_wzss) as EditText
        val value = tv.text.toString().trim()
        if (TextUtils.isEmpty(value)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        val param = CaseDealBean()
        // Sends only photos whose upload has already succeeded; a photo that is still uploading is
        // left out.
        param.czImg = imagePath
        param.czContent = value
        param.id = data.id
        val rb = RequestHB(param)
        val request = rb.getRequestInfo("https://203.0.113.10/api/sjxt/ajgl/handle", RequestHB.PUT)
        OKHttpHelper.sendRequest(request, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {

                    }.type
                    val result = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)
                    // On CODE_OK the caller gets RESULT_OK and the screen closes. Any other code
                    // only shows the server message, so the user can retry.
                    if (ResultMd.CODE_OK == result!!.code) {
                        Util.toast(this@CaseDealAct, result.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Util.toast(this@CaseDealAct, result.msg)
                    }
                } catch (e: Exception) {
                    // A parse failure, including a null result, lands here and is only logged.
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo, e: HttpException) {}

            override fun onCancel(requestInfo: RequestInfo) {}

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {}
        })
    }

    private fun updateUI(data: CaseVo) {
        (findViewById(R.id.tv_date) as TextView).text = DateUtil.formatDateStr(data.expectTime)
        (findViewById(R.id.tv_ajdz) as TextView).text = data.caseLocation
        (findViewById(R.id.tv_ajmc) as TextView).text = data.caseName
        (findViewById(R.id.tv_ajzt) as TextView).text = CaseStatus.getStatusByCode(data.caseStatus)
        (findViewById(R.id.tv_ajly) as TextView).text = CaseSource.getStatusByCode(data.source)
        (findViewById(R.id.tv_ajbh) as TextView).text = data.caseNumber
        // A flag value of exactly 1 shows the icon; any other value hides it.
        if (data.cldDbStatus == 1) (findViewById(R.id.iv_db) as ImageView).visibility = View.VISIBLE else (findViewById(R.id.iv_db) as ImageView).visibility = View.GONE
        if (data.ksCbStatus == 1) (findViewById(R.id.iv_cb) as ImageView).visibility = View.VISIBLE else (findViewById(R.id.iv_cb) as ImageView).visibility = View.GONE
    }

    /**
     * Joins the server file names with commas and cuts the trailing comma; for uploads named a and
     * b the loop builds "a,b," and the getter returns "a,b". An empty list returns "" before the
     * substring.
     */
    private val imagePath: String
        get() {
            if (DataUtil.isEmpty(listPics)) return ""
            val sb = StringBuilder()
            for (bean in listPics!!) {
                sb.append(bean.fileName).append(",")
            }
            return sb.substring(0, sb.length - 1)
        }

    ////////////////////////////////////////////////////////////////////////////拍照

    private fun takePhoto(requestCode: Int) {
        // Stores the target file in mPhotoFile before the camera starts, because onActivityResult
        // reads it when the camera returns.
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    private fun getPicture() {
        // The sheet has only a camera item; picking it starts takePhoto with CAMERA_PHOTO.
        ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                    _ -> takePhoto(CAMERA_PHOTO)
                })
                .show()
    }

    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter!!.setPhotoController(mPhotoController)
        // Drops the upload result for the removed photo, so doSubmit no longer sends its server
        // name.
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    override fun onPickImage() {
        getPicture()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        when (parent!!.id) {
            R.id.gv -> {
                // Opens the viewer with the shared controller; onActivityResult takes any changed
                // selection back under IMAGE_DETAIL_CODE.
                PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {//查看照片返回
            // Uses the controller returned by the viewer and keeps the current one if the extra is
            // missing or of another type.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter!!.setPhotoController(mPhotoController)
            // Photos removed in the viewer also lose their upload results.
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {//拍照返回
            // Runs only when takePhoto set mPhotoFile in this instance; otherwise the result is
            // ignored.
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val fileUri = FileProviderUtils.uriFromFile(this@CaseDealAct, mPhotoFile!!)
                    // Passes coordinates and address only when a fix has arrived; otherwise the
                    // overload without location is used.
                    if (this::curPosition.isInitialized) {
                        WaterUtil.makePhoto(this@CaseDealAct, fileUri, mPhotoFile!!.absolutePath, curPosition.latitude, curPosition.longitude, loc!!)
                    } else {
                        WaterUtil.makePhoto(this@CaseDealAct, fileUri, mPhotoFile!!.absolutePath)
                    }
                    addPhoto2SelectedList()

                } else {
                    // The camera was cancelled or failed, so the empty target file is deleted and
                    // nothing is added.
                    mPhotoFile!!.delete()
                }
            }
        }
    }

    private fun addPhoto2SelectedList() {
        // The local path is both the controller key and the upload argument, which lets
        // uploadImage match its result to this photo.
        mPhotoController.addImage(mPhotoFile.path)
        val fileName = mPhotoFile.path
        uploadImage(fileName)
        imgAdapter!!.setPhotoController(mPhotoController)
    }

    override fun onLocationChanged(location: Location?) {
        // Keeps the latest fix and its address; the next photo taken uses them.
        curPosition = location!!
        loc = LocationUtls.convertAddress(this, location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onProviderDisabled(provider: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates started in onCreate.
        LocationUtls.removeUpdate(this)
    }

    private fun uploadImage(fileName: String) {
        val rb = RequestHB<Any>()
        val request = rb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName)
        OKHttpHelper.sendRequest(request, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    val result = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)
                    if (ResultMd.CODE_OK == result!!.code) {
                        // Replaces the result's filePath with the local path so retainAll can
                        // match it against the controller.
                        result.filePath = fileName
                        // A photo removed while its upload was pending is not added, which keeps
                        // listPics consistent with the selection.
                        if (mPhotoController.isSelected(fileName)) listPics.add(result)
                    } else {
                        // Failed uploads are reported to the adapter by local path; the photo
                        // stays selected but has no entry in listPics.
                        imgAdapter!!.uploadFailed(fileName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter!!.uploadFailed(fileName)
                }

            }

            override fun onError(requestInfo: RequestInfo, e: HttpException) {
                imgAdapter!!.uploadFailed(fileName)
            }

            override fun onCancel(requestInfo: RequestInfo) {

            }

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {

            }
        })
    }
}
