/*
 * Drives one attendance submission screen. It collects camera photos into a grid, uploads each
 * photo as soon as it is taken, tracks the device location, and posts the uploaded file names
 * together with the location text and coordinates. A photo passes from takePhoto through
 * onActivityResult, where it is watermarked, to addPhoto2SelectedList, which registers it with
 * mPhotoController and starts uploadImage. listPics keeps only upload results whose path is still
 * selected in mPhotoController, so it is filtered again after every deletion. The flag extra
 * chooses between the SB_KQ and XB_KQ request forms.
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
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.AddKqBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.constants.TokenUtil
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
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionSheetDialog
import kotlinx.android.synthetic.main.act_real_attend.*
import java.io.File

/**
 * Serves as its own image-adapter listener, location listener and grid click handler, so onCreate
 * wires each of these callbacks by passing this.
 */
class RealAddAttendAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, LocationListener, AdapterView.OnItemClickListener {
    // 上班/下班考勤
    private val SB_KQ = 1
    private val XB_KQ = 2
    /**
     * Read from the "flag" intent extra, defaulting to 0, and compared with SB_KQ and XB_KQ in
     * submitQuery to pick the endpoint and which bean fields are filled.
     */
    private var flag = 0
    /**
     * Holds the last fix from onLocationChanged and stays uninitialized until the first update,
     * which is why onActivityResult checks isInitialized before watermarking coordinates.
     */
    lateinit var curPosition: Location
    lateinit var url: String
    /**
     * Holds upload responses for photos still in the grid; each entry's filePath is set to the
     * local path so it can be matched against mPhotoController, and its file name feeds
     * getImagePath.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Opens the viewer at the tapped photo; the viewer may hand back an edited PhotoController
        // under IMAGE_DETAIL_CODE.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onLocationChanged(location: Location) {
        curPosition = location
        // Each fix overwrites the location text that submitQuery requires and that the watermark
        // uses.
        tv_dqdw.text = LocationUtls.convertAddress(this, location)
    }

    lateinit var mPhotoController: PhotoController
    lateinit var imgAdapter: ImageWithAddAdapter
    private var mGridItemWidth: Int = 0
    lateinit var mPhotoFile: File

    override fun onPickImage() {
        getPicture()
    }

    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        // Pushing the controller again refreshes the grid; listPics is then filtered so the
        // removed photo's upload no longer counts toward submission.
        imgAdapter!!.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_real_attend)
        ab_head.iv_left.setOnClickListener { finish() }
        flag = intent.getIntExtra("flag", 0)

        // Splits the screen width, minus ten density units, into three cells; for example, 1080 px
        // at density 3 gives (1080 - 30) / 3 = 350 px per cell.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        gv.adapter = imgAdapter
        gv.onItemClickListener = this
        listPics = ArrayList()
        // Hides the warning only when permission is already held; otherwise it stays visible.
        if (LocationUtls.hasLocationPermission(this)) {
            lay_warn.visibility = View.GONE
        }
        // Registers this activity for location updates; onDestroy removes them again.
        LocationUtls.initLocalLibView(this, this)

        btn_submit.setOnClickListener { submitQuery() }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationUtls.removeUpdate(this)
    }

    private fun submitQuery() {
        val dqdw = tv_dqdw.text.toString().trim()
        // An empty location text stops submission with a toast before any request is built.
        if (TextUtils.isEmpty(dqdw)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        // Empty until at least one still-selected photo has finished uploading.
        val imgPath = getImagePath()
        if (TextUtils.isEmpty(imgPath)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }
        val bean = AddKqBean()
        if (flag == SB_KQ) {
            url = "https://203.0.113.10/api/daily/kq/add"
            bean.setImgPath(imgPath)
            bean.setOnAddress(dqdw)
            // Coordinates are sent longitude first; for example, longitude 120.5 and latitude 31.2
            // become "120.5,31.2".
            bean.setOnPoint(curPosition.longitude.toString() + "," + curPosition.latitude)
        } else if (flag == XB_KQ) {
            bean.setOffImgPath(imgPath)
            bean.setOffAddress(dqdw)
            bean.setOffPoint(curPosition.longitude.toString() + "," + curPosition.latitude)
            url = "https://203.0.113.10/api/daily/kq/off"
        }
        bean.setTenderId(TokenUtil.userTenderBean.tenderId)
        val hb: RequestHB<AddKqBean> = RequestHB(bean)
        OKHttpHelper.sendRequest(hb.getRequestInfo(url, RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {
                    }.type
                    // A null or unparsable response throws here; the catch below only prints it,
                    // so no toast appears and the screen stays open.
                    val t = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    // On success the caller receives RESULT_OK; any other code shows the server
                    // message and keeps the screen open for another attempt.
                    if (ResultMd.CODE_OK == t.code) {
                        Util.toast(this@RealAddAttendAct, t.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Util.toast(this@RealAddAttendAct, t.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // A network error shows a generic toast and leaves the photos and location
                // untouched.
                Util.toast(this@RealAddAttendAct, R.string.net_error)
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }
        })
    }

    private fun takePhoto(requestCode: Int) {
        // The target file is created before the camera starts and is kept in mPhotoFile so
        // onActivityResult can process or delete it.
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this@RealAddAttendAct, mPhotoFile)
    }

    private fun getPicture() {
        // Offers a single sheet item, which launches the camera with CAMERA_PHOTO.
        ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue, { takePhoto(CAMERA_PHOTO) }).show()
    }

    val IMAGE_DETAIL_CODE = 101
    val CAMERA_PHOTO = 103

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Falls back to the current controller when the viewer returns no data or a different
            // type, for example after a back press.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter!!.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            // Skips the result when no photo file was created in this instance.
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val photoPath = FileProviderUtils.uriFromFile(this@RealAddAttendAct, mPhotoFile)
                    // With a known fix, the watermark gets the coordinates and the location text;
                    // otherwise the shorter overload is used.
                    if (this::curPosition.isInitialized) {
                        WaterUtil.makePhoto(this@RealAddAttendAct, photoPath, mPhotoFile.absolutePath, curPosition.latitude, curPosition.longitude, tv_dqdw.text.toString())
                    } else {
                        WaterUtil.makePhoto(this@RealAddAttendAct, photoPath, mPhotoFile.absolutePath)
                    }
                    addPhoto2SelectedList()
                } else {
                    // A cancelled capture deletes the empty target file.
                    mPhotoFile.delete()
                }
            }
        }
    }


    private fun addPhoto2SelectedList() {
        // The path is registered before the upload starts so that uploadImage's isSelected check
        // accepts its response.
        mPhotoController.addImage(mPhotoFile.path)
        uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(mPhotoController)
    }

    /**
     * 上传成功 的照片路径
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val sb = StringBuilder()
        for (bean in listPics) {
            sb.append(bean.getFileName()).append(",")
        }
        // Drops the trailing comma, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
        return sb.substring(0, sb.length - 1)
    }

    private fun uploadImage(path: String) {
        val hb: RequestHB<Any> = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", path), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {
                    }.type
                    val t = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == t.code) {
                        // Replaces filePath with the local path so that later retainAll calls can
                        // match this entry to the grid.
                        t.filePath = path
                        // A photo deleted while its upload was running is not added, which keeps
                        // listPics limited to visible photos.
                        if (mPhotoController.isSelected(path)) listPics.add(t)
                    } else {
                        // A non-OK code marks the cell as failed; the photo stays in the
                        // controller but never enters listPics, so it is not submitted.
                        imgAdapter!!.uploadFailed(path)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter!!.uploadFailed(path)
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter!!.uploadFailed(path)
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }
        })
    }

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
}
