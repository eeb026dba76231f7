/*
 * Runs a screen that records an entry against one tree, identified by a code passed in the
 * launching intent. On start it shows the code, asks the server for the tree's name details and
 * begins location updates. Each fix updates `curPosition` and the address label. Each camera photo
 * is watermarked, added to `mPhotoController` and uploaded at once. A successful upload lands in
 * `listPics` only while that path is still selected, and every removal, from the grid or the photo
 * viewer, prunes `listPics` the same way. Submitting validates the labels, remark and uploaded
 * file names, then posts them all in one record.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.location.Location
import android.location.LocationListener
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
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.ThreeCodeVo
import com.melvivia.ntpark.bean.ThreeConseVo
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
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File
import java.lang.reflect.Type

/**
 * Serves as its own photo-grid pick/delete listener, location listener and grid item-click
 * listener, so all these callbacks share the fields below.
 */
class AddThreeStrongAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, LocationListener,
    AdapterView.OnItemClickListener {
    /**
     * Tree code read from the "data" extra; it is used for the "NO." label, the detail query and
     * the submitted tree code.
     */
    lateinit var code: String

    /**
     * Grid cell width in pixels: screen width minus 10 dp, split three ways. For example, 1080 px
     * at density 3 gives (1080 - 30) / 3 = 350.
     */
    private var mGridItemWidth: Int = 0
    private lateinit var imgAdapter: ImageWithAddAdapter
    private lateinit var mPhotoController: PhotoController
    /**
     * Request codes that decide which branch of onActivityResult handles a returning result.
     */
    private val IMAGE_DETAIL_CODE = 101
    private val CAMERA_PHOTO = 103
    /**
     * File for the latest camera capture, replaced on every takePhoto call; onActivityResult
     * checks isInitialized before touching it.
     */
    private lateinit var mPhotoFile: File
    /**
     * Upload responses whose filePath is set to the local photo path, so each entry can be matched
     * against the controller's selection.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    /**
     * Last location fix; it stays uninitialized until the first onLocationChanged, and until then
     * photos are watermarked without coordinates.
     */
    lateinit var curPosition: Location

    /**
     * Opens the viewer on the tapped photo; any edited controller comes back under
     * IMAGE_DETAIL_CODE.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this@AddThreeStrongAct,
            mPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        )
    }

    override fun onPickImage() {
        getPicture()
    }

    /**
     * After the controller drops the image, listPics is pruned to the remaining selection so a
     * deleted photo's file name is not submitted.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_three_strong)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The "data" extra is required; if it is absent, !! throws a NullPointerException during
        // onCreate.
        code = intent.getStringExtra("data")!!
        findViewById<TextView>(R.id.tv_bh).setText("NO." + code)
        mGridItemWidth =
            ((Util.getDisplayMetrics(this).widthPixels - 10 * Util.getDisplayMetrics(this).density) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        findViewById<GridView4ScrollView>(R.id.gv).setAdapter(imgAdapter)
        listPics = ArrayList<UploadFileDataBean>()
        findViewById<GridView4ScrollView>(R.id.gv).setOnItemClickListener(this)
        findViewById<NormalButton>(R.id.btn_submit).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                doSubmit()
            }
        })
        // The warning layout is hidden only when location permission is already granted; otherwise
        // it stays visible.
        if(LocationUtls.hasLocationPermission(this)){
            findViewById<View>(R.id.lay_warn).setVisibility(View.GONE)
        }
        // Registers this activity for location updates; onDestroy removes the registration.
        LocationUtls.initLocalLibView(this, this)
        findViewById<TextView>(R.id.tv_date).setText(DateUtil.getTodayDate())
        queryTreeDetail()
    }

    /**
     * Sends a GET with the code and, on CODE_OK, fills tv_gsmc with family, name and grade joined
     * by hyphens, for example "A-B-C". doSubmit later reads this label back as the tree name. A
     * non-OK code shows the server message, and a parse failure is only printed.
     */
    private fun queryTreeDetail() {
        val threeCodeVo = ThreeCodeVo()
        threeCodeVo.setCode(code)
        val hb = RequestHB<ThreeCodeVo>(threeCodeVo)
        var requestInfo = hb.getRequestInfo("https://203.0.113.10/api/business/tree/getTreeByCodes", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type = object : TypeToken<ResultTDataMd<ThreeConseVo>?>() {}.type
                    val md: ResultTDataMd<ThreeConseVo> = JsonHelper.parseObject(
                        responseInfo?.response,
                        type
                    )
                    if (ResultMd.CODE_OK == md.code) {
                        var data = md.data
                        findViewById<TextView>(R.id.tv_gsmc).setText(
                            data.getFamilyType() + "-" + data.getTreeName() + "-"
                                    + data.getGradeType()
                        )
                    } else {
                        Util.toast(this@AddThreeStrongAct, md.msg)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

        })
    }

    /**
     * Reads and trims the tree name, address and remark; all three must be non-empty, and at least
     * one photo must be uploaded. It then posts a ThreeConseVo. On CODE_OK it shows the message
     * and closes the screen; otherwise it shows the message and stays open.
     */
    private fun doSubmit() {
        var treeName = findViewById<TextView>(R.id.tv_gsmc).text.trim().toString()
        var address = findViewById<TextView>(R.id.tv_dqdw).text.trim().toString()
        var remark = findViewById<EditText>(R.id.tv_yhnr).text.trim().toString()
        if (TextUtils.isEmpty(treeName) || TextUtils.isEmpty(address) || TextUtils.isEmpty(remark)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        // Only completed uploads count here, so a photo that is still uploading or failed to
        // upload does not satisfy this check.
        var photoPath = getImagePath()
        if (TextUtils.isEmpty(photoPath)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }

        val threeConseVo = ThreeConseVo()
        threeConseVo.setAddress(address)
        threeConseVo.setRemark(remark)
        threeConseVo.setPhotoPath(photoPath)
        threeConseVo.setTreeCode(code)
        threeConseVo.setTreeName(treeName)
        val hb = RequestHB<ThreeConseVo>(threeConseVo)
        var requestInfo = hb.getRequestInfo("https://203.0.113.10/api/business/reju", RequestHB.POST)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type = object : TypeToken<ResultMd?>() {}.type
                    val md: ResultMd = JsonHelper.parseObject(
                        responseInfo?.response,
                        type
                    )
                    if (ResultMd.CODE_OK == md.code) {
                        Util.toast(this@AddThreeStrongAct, md.msg)
                        finish()
                    } else {
                        Util.toast(this@AddThreeStrongAct, md.msg)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

        })
    }

    // Joins the uploaded file names with commas
    private fun getImagePath(): String {
        // An empty list yields "", which doSubmit treats as no photo.
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val sb = StringBuilder()
        for (bean in listPics) {
            sb.append(bean.getFileName()).append(",")
        }
        // Drops the trailing comma: uploads "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
        return sb.substring(0, sb.length - 1)
    }

    /**
     * Creates a fresh target file before launching the capture, so onActivityResult works on this
     * file.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * The sheet offers a single item, and that item starts a camera capture under CAMERA_PHOTO.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem(
                "照相机", ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { which -> takePhoto(CAMERA_PHOTO) }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Uses the controller returned by the viewer when present, otherwise keeps the current
            // one, then prunes listPics to match it.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            if (this::mPhotoFile.isInitialized) {
                // A successful capture is watermarked in place, with coordinates and the current
                // address text when a fix exists. A cancelled or failed capture has its file
                // deleted.
                if (resultCode == RESULT_OK) {
                    val imageUri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    if (this::curPosition.isInitialized) {
                        WaterUtil.makePhoto(
                            this, imageUri, mPhotoFile.getAbsolutePath(),
                            curPosition.getLatitude(),
                            curPosition.getLongitude(), findViewById<TextView>(R.id.tv_dqdw).text.toString()
                        )
                    } else {
                        WaterUtil.makePhoto(this, imageUri, mPhotoFile.getAbsolutePath())
                    }
                    addPhoto2SelectedList()
                } else {
                    mPhotoFile.delete()
                }
            }
        }
    }

    /**
     * The path is added to the controller before the upload starts, so the upload callback's
     * isSelected check finds it unless the user removes it meanwhile.
     */
    private fun addPhoto2SelectedList() {
        mPhotoController.addImage(mPhotoFile.getPath())
        uploadImage(mPhotoFile.getPath())
        imgAdapter.setPhotoController(mPhotoController)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationUtls.removeUpdate(this)
    }

    /**
     * Uploads one local file. On CODE_OK it stores the local path in the response and keeps the
     * response only if the photo is still selected. A non-OK code, a parse exception or a network
     * error each marks the photo as failed in the adapter.
     */
    private fun uploadImage(fileName: String) {
        val hb = RequestHB<Any>()
        val requestInfo: RequestInfo = hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type = object : TypeToken<UploadFileDataBean?>() {}.type
                    val md: UploadFileDataBean = JsonHelper.parseObject(
                        responseInfo?.response,
                        type
                    )
                    if (ResultMd.CODE_OK == md.code) {
                        md.filePath = fileName
                        if (mPhotoController.isSelected(fileName)) listPics.add(md)
                    } else {
                        imgAdapter.uploadFailed(fileName)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {}

            override fun onCancel(requestInfo: RequestInfo?) {}

        })
    }

    /**
     * Stores the fix and shows its converted address; this label is both the submitted address and
     * the text stamped on later photos.
     */
    override fun onLocationChanged(location: Location) {
        curPosition = location
        findViewById<TextView>(R.id.tv_dqdw).setText(
            LocationUtls.convertAddress(this, location)
        )
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {}

    override fun onProviderDisabled(provider: String?) {}
}
