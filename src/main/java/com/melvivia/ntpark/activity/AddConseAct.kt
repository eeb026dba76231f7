/*
 * Records a field entry: the screen shows the user's tender name and today's date, lets the user
 * choose a type and a position from two dialogs, and fills an address from location updates. Each
 * camera photo gets a watermark (with coordinates and address once a location is known), is added
 * to mPhotoController for the grid, and is uploaded at once. Only successful uploads whose local
 * path is still selected go into listPics. On submit, the server file names in listPics are joined
 * and posted with the form fields as a YhRecordVo, so a location must have arrived before
 * submitting.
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
import com.melvivia.ntpark.dialog.YhlxDlg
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
import java.lang.reflect.Type

/**
 * Acts as the listener for the photo grid's add and delete actions, for both dialogs' dismissal,
 * for location updates and for grid item taps.
 */
class AddConseAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, OnDisListener, LocationListener, AdapterView.OnItemClickListener {
    lateinit var yhlxDlg: YhlxDlg
    lateinit var positionDlg: TenderPostionDlg
    /**
     * onDismiss compares the dialog id it receives with these two values to tell which dialog
     * closed.
     */
    private val dlg_yhlx = 100
    private val dlg_position = 101
    /**
     * Assigned only in onLocationChanged; onActivityResult checks isInitialized before reading it,
     * but doSubmit reads it directly.
     */
    lateinit var curPosition: Location
    private lateinit var mPhotoController: PhotoController
    /**
     * Replaced on every takePhoto, so a camera result is always applied to the most recent capture
     * file.
     */
    private lateinit var mPhotoFile: File
    private val CAMERA_PHOTO = 103
    private val IMAGE_DETAIL_CODE = 101
    private lateinit var imgAdapter: ImageWithAddAdapter
    /**
     * Server upload results for photos that are still selected; each entry's filePath holds the
     * local path so it can be matched against mPhotoController.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    private var mGridItemWidth: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_conse)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // Screen width minus 10 dp, split into three columns; for example, 1080 px at density 3
        // gives (1080 - 30) / 3 = 350 px per item.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.photoController = mPhotoController
        imgAdapter.listener = this
        var gv = findViewById<GridView4ScrollView>(R.id.gv)
        gv.adapter = imgAdapter
        listPics = ArrayList()
        var gv1 = findViewById<GridView4ScrollView>(R.id.gv)
        gv1.onItemClickListener = this
        yhlxDlg = YhlxDlg(this)
        yhlxDlg.setOndissmissListener(this)
        positionDlg = TenderPostionDlg(this)
        positionDlg.setOndissmissListener(this)
        var btn_submit = findViewById<NormalButton>(R.id.btn_submit)
        btn_submit.setOnClickListener { doSubmit() }
        var tv_yhlx = findViewById<TextView>(R.id.tv_yhsx)
        tv_yhlx.setOnClickListener { yhlxDlg.show() }
        var tv_position = findViewById<TextView>(R.id.tv_yhdw)
        tv_position.setOnClickListener { positionDlg.show() }
        // The warning stays visible only while location permission is missing.
        if (LocationUtls.hasLocationPermission(this)) {
            var lay_warn = findViewById<View>(R.id.lay_warn)
            lay_warn.visibility = View.GONE
        }
        // Starts updates with this activity as the LocationListener; onDestroy removes them.
        LocationUtls.initLocalLibView(this, this)
        var tv_date = findViewById<TextView>(R.id.tv_date)
        tv_date.text = DateUtil.getTodayDate()
        var tv_bid = findViewById<TextView>(R.id.tv_bid)
        tv_bid.text = TokenUtil.userTenderBean.tenderName
    }

    /**
     * Checks the photos first and then the text fields, so a form with no uploaded photo shows
     * only the photo hint.
     */
    private fun doSubmit() {
        var bidName = findViewById<TextView>(R.id.tv_bid).text.toString().trim()
        var yhLx = findViewById<TextView>(R.id.tv_yhsx).text.toString().trim()
        var yhDw = findViewById<TextView>(R.id.tv_yhdw).text.toString().trim()
        var yhdd = findViewById<TextView>(R.id.tv_dqdw).text.toString().trim()
        var strimgPath = getImagePath()
        if (TextUtils.isEmpty(strimgPath)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }
        // tv_dqdw is filled only by onLocationChanged, so this check also fails until a location
        // has arrived.
        if (TextUtils.isEmpty(bidName) || TextUtils.isEmpty(yhLx) || TextUtils.isEmpty(yhDw) || TextUtils.isEmpty(yhdd)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        var vo = YhRecordVo()
        vo.address = yhdd
        var et_content = findViewById<EditText>(R.id.tv_yhnr)
        vo.content = et_content.text.toString().trim()
        vo.createBy = (TokenUtil.user.userName)
        vo.deptId = (TokenUtil.user.dept.deptId)
        vo.imgPath = (strimgPath)
        // Reading the lateinit curPosition throws if no location has arrived yet, so this line
        // depends on the tv_dqdw check above.
        vo.latitude = (curPosition!!.latitude.toString())
        vo.longitude = (curPosition!!.longitude.toString())
        // Both ids come from the dialogs' current selections, the same values onDismiss copied
        // into the two TextViews.
        vo.positionId = (positionDlg.select.id)
        vo.tenderId = (TokenUtil.userTenderBean.tenderId)
        vo.yhType = (yhlxDlg.select.typeId)
        var hb = RequestHB(vo)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/yh", RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var type: Type = object : TypeToken<ResultMd>() {

                    }.type
                    var resultMd: ResultMd = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    // Either way the server's message is shown, but the screen closes only when
                    // the code equals CODE_OK; a parse failure is only printed, and the user sees
                    // nothing.
                    if (ResultMd.CODE_OK == resultMd.code) {
                        Util.toast(this@AddConseAct, resultMd.msg)
                        finish()
                    } else {
                        Util.toast(this@AddConseAct, resultMd.msg)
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

    /**
     * Joins the server file names with commas and drops the trailing comma, so ["a.jpg", "b.jpg"]
     * becomes "a.jpg,b.jpg". An empty list returns "", which doSubmit treats as no photo.
     */
    private fun getImagePath(): String {

        if (DataUtil.isEmpty(listPics))
            return ""
        var sb: StringBuilder = StringBuilder()
        listPics.forEach {
            sb.append(it.fileName)
            sb.append(",")
        }
        return sb.substring(0, sb.length - 1)
    }


    /**
     * The code argument is ignored; only the dialog id decides which label gets refreshed.
     */
    override fun onDismiss(code: Int, dlg_id: Int) {
        if (dlg_id == dlg_yhlx) {
            var tv_yhlx = findViewById<TextView>(R.id.tv_yhsx)
            tv_yhlx.text = yhlxDlg.select.typeName
        } else if (dlg_id == dlg_position) {
            var tv_position = findViewById<TextView>(R.id.tv_yhdw)
            tv_position.text = positionDlg.select.name
        }
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }

    /**
     * A null location fails at the !! before curPosition or the address label changes.
     */
    override fun onLocationChanged(location: Location?) {
        curPosition = location!!
        var tv_position = findViewById<TextView>(R.id.tv_dqdw)
        tv_position.text = LocationUtls.convertAddress(this, location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onPickImage() {
        getPicture()
    }

    /**
     * Removes the image from the controller, then trims listPics to the paths still selected, so
     * an uploaded photo deleted here is not submitted.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.photoController = mPhotoController
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    /**
     * Keeps the target file in mPhotoFile because onActivityResult reads it when the camera
     * returns.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }


    private fun getPicture() {
        // The sheet offers only the camera entry, so every pick goes through takePhoto with
        // CAMERA_PHOTO.
        ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue) {
                    takePhoto(CAMERA_PHOTO)
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // The viewer may return a changed controller under "photos"; if that extra is missing
            // or has another type, the current controller is kept.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            // Drops uploaded entries whose photos were removed in the viewer.
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            // Skips the result when no capture file was ever created, such as a result that
            // arrives with no takePhoto call before it.
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val imageUri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    val absolutePath = mPhotoFile.absolutePath
                    // The coordinates and the address text are passed for the watermark only when
                    // a location is known; otherwise the plain overload is used.
                    if (this::curPosition.isInitialized) {
                        var lat = curPosition.latitude
                        var lng = curPosition.longitude
                        var dd = findViewById<TextView>(R.id.tv_dqdw)
                        WaterUtil.makePhoto(this, imageUri, absolutePath, lat, lng, dd.text.toString())
                    } else {
                        WaterUtil.makePhoto(this, imageUri, absolutePath)
                    }
                    // Runs after the watermark call, so the upload reads the file at the same path
                    // after makePhoto has run.
                    addPhoto2SelectedList()
                } else {
                    // A cancelled or failed capture leaves an unused file, which is deleted here.
                    mPhotoFile.delete()
                }
            }
        }
    }

    private fun addPhoto2SelectedList() {
        // The path is added to the controller before the upload starts, so the isSelected check in
        // the upload callback can match it.
        mPhotoController.addImage(mPhotoFile.path)
        var path = mPhotoFile.path
        uploadImage(path)
        imgAdapter.photoController = mPhotoController
    }

    /**
     * Stops the updates registered in onCreate so that the listener is not kept after the activity
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocationUtls.removeUpdate(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The tapped grid position is passed as the starting index; the result returns under
        // IMAGE_DETAIL_CODE.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    /**
     * fileName is the local path; the upload result is kept or the adapter is told that the upload
     * failed.
     */
    private fun uploadImage(fileName: String) {
        var hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    var type: Type = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    var resultMd: UploadFileDataBean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == resultMd.code) {
                        // The local path is stored so that the retainAll calls in onDelete and
                        // onActivityResult can match this entry.
                        resultMd.filePath = fileName
                        // If the photo was deleted while the upload was running, the result is
                        // dropped so that it is not submitted.
                        if (mPhotoController.isSelected(fileName)) listPics.add(resultMd)
                    } else {
                        // A non-OK code, a parse error and a network error all mark this path as
                        // failed in the adapter.
                        imgAdapter.uploadFailed(fileName)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

        })
    }
}
