package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.JbdwBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.RzBean
import com.melvivia.ntpark.bean.UploadFileDataBean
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
import com.melvivia.ntpark.view.ActionSheetDialog
import kotlinx.android.synthetic.main.act_addrz.*
import java.io.File

class AddJlRecordAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, LocationListener, AdapterView.OnItemClickListener {
   
    private val CAMERA_PHOTO = 103
    private var mGridItemWidth: Int = 0
    private lateinit var mPhotoController: PhotoController
    private lateinit var imgAdapter: ImageWithAddAdapter
    private val IMAGE_DETAIL_CODE = 101
    private lateinit var mPhotoFile: File
    lateinit var code: String
    lateinit var data: JbdwBean
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(this@AddJlRecordAct, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }


    override fun onLocationChanged(location: Location?) {
        // Keep the latest fix for the photo watermark.
        curPosition = location!!
        tv_dqdw.text = LocationUtls.convertAddress(this, location)
    }

    lateinit var curPosition: Location

    override fun onPickImage() {
        getPicture()
    }

    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        // Keep only uploaded entries whose local photo is still selected, so removed photos are
        // not submitted.
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }


    lateinit var listPics: ArrayList<UploadFileDataBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_addrz)
        ab_head.iv_left.setOnClickListener { finish() }
        data = intent.getSerializableExtra("data") as JbdwBean
        // Three columns with 10dp taken off the screen width, e.g. (1080 - 3 * 10) / 3 = 350 px at
        // density 3.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels
                - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        gv.adapter = imgAdapter
        listPics = ArrayList<UploadFileDataBean>()
        gv.setOnItemClickListener(this)
        btn_submit.setOnClickListener { doSubmit() }

        // The warning stays visible when location permission is missing.
        if (LocationUtls.hasLocationPermission(this)) {
            lay_warn.visibility = View.GONE
        }
        LocationUtls.initLocalLibView(this, this)

    }

    private fun doSubmit() {
        var title = tv_rzbt.text.toString().trim()
        var content = tv_jlrz.text.toString().trim()
        // This is the address text shown on screen, not raw coordinates.
        var latLng = tv_dqdw.text.toString().trim()
        // Title is checked before content, so only the first empty field is marked.
        if (TextUtils.isEmpty(title)) {
            tv_rzbt.setError()
        } else if (TextUtils.isEmpty(content)) {
            tv_jlrz.setError()
        } else {
            var bean = RzBean()
            bean.content = content
            bean.title = title
            // Only photos whose upload has already succeeded are in listPics; photos still
            // uploading or that failed are left out.
            bean.imagePath = getImagePath()
            bean.latAndLng = latLng
            bean.jbdRyId = data.jbdRyId
            bean.createTime = DateUtil.getTodayDateTime()
            var hb = RequestHB(bean)
            OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/rz", RequestHB.POST), object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        var mResultMd = JsonHelper.parseObject<ResultMd>(responseInfo?.response, object : TypeToken<ResultMd>() {}.type)!!
                        // Close the page only on success; on any other code the message is shown
                        // and the form stays open for another try.
                        if (ResultMd.CODE_OK == mResultMd.code) {
                            Util.toast(this@AddJlRecordAct, mResultMd.msg)
                            finish()
                        } else {
                            Util.toast(this@AddJlRecordAct, mResultMd.msg)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                }


                override fun onCancel(requestInfo: RequestInfo?) {
                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }
            })
        }
    }

    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        } else {
            var str = StringBuilder()
            for (bean in listPics) {
                str.append(bean.fileName).append(",")
            }
            // Join the server file names with commas and drop the trailing one, e.g.
            // "a.jpg,b.jpg," becomes "a.jpg,b.jpg". An empty list gives "".
            return str.substring(0, str.length - 1)
        }
    }

    private fun takePhoto(requestCode: Int) {
        // 生成photo文件
        mPhotoFile = Helper.getCameraPhotoFile()
        // 启动activity拍照
        WaterUtil.takePhoto(requestCode, this@AddJlRecordAct, mPhotoFile)
    }

    private fun getPicture() {
        ActionSheetDialog(this@AddJlRecordAct).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { takePhoto(CAMERA_PHOTO) }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // The viewer may return a changed controller; without the extra, keep the current one.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO && this::mPhotoFile.isInitialized) {
            if (resultCode == Activity.RESULT_OK) {
                // Coordinates are only written into the watermark once a location fix has arrived.
                if (this::curPosition.isInitialized) {
                    WaterUtil.makePhoto(this@AddJlRecordAct,
                            FileProviderUtils.uriFromFile(this@AddJlRecordAct, mPhotoFile),
                            mPhotoFile.getAbsolutePath(), curPosition.latitude, curPosition.longitude, tv_dqdw.text.toString()
                    )
                } else {
                    WaterUtil.makePhoto(this@AddJlRecordAct, FileProviderUtils.uriFromFile(this@AddJlRecordAct, mPhotoFile), mPhotoFile.getAbsolutePath())
                }
                addPhoto2SelectedList()
            } else {
                // The capture was cancelled, so the prepared file is removed.
                mPhotoFile.delete()
            }
        }
    }


    private fun addPhoto2SelectedList() {
        // Register the photo before uploading so that isSelected(path) is true when the upload
        // callback runs.
        mPhotoController.addImage(mPhotoFile.getPath())
        uploadImage(mPhotoFile.getPath())
        imgAdapter.setPhotoController(mPhotoController)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onProviderDisabled(provider: String?) {

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stop location updates so they no longer reach this activity after it is destroyed.
        LocationUtls.removeUpdate(this)
    }

    private fun uploadImage(path: String) {
        var hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", path), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var mResultMd = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, object : TypeToken<UploadFileDataBean>() {}.type)!!
                    if (ResultMd.CODE_OK == mResultMd.code) {
                        // Store the local path so retainAll can match this entry against the photo
                        // controller.
                        mResultMd.filePath = path
                        // The photo may have been removed while this upload was in flight; only
                        // add it if it is still selected.
                        if (mPhotoController.isSelected(path)) listPics.add(mResultMd)
                    } else {
                        imgAdapter.uploadFailed(path)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(path)
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // Mark the photo as failed in the grid; it never enters listPics.
                imgAdapter.uploadFailed(path)
            }
        })
    }
}
