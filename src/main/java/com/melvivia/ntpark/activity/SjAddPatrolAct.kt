/*
 * Collects an event report from text fields, a type choice, two optional handler entries, the
 * device location and photos, then posts it as one request. Photos taken with the camera or chosen
 * in the gallery are uploaded one at a time as soon as they are picked. A successful upload is
 * added to listPics only if mPhotoController still selects that path, and listPics is trimmed
 * whenever that selection shrinks. Location fixes fill curPosition and the address field and are
 * used to stamp camera photos. doSubmit reads all of this shared state and sends the uploaded file
 * names as one comma-separated field.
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
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.bean.PoliceManageBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.PoliceManageDlg
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.Helper
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoPickerActivity
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionSheetDialog

import kotlinx.android.synthetic.main.act_add_sjpatrol.*

import java.io.File

class SjAddPatrolAct : BaseActivity(), ImageWithAddAdapter.PickImageListener
    ,LocationListener,AdapterView.OnItemClickListener, PoliceManageDlg.DismissListener {

    // Request codes that onActivityResult uses to tell its three result sources apart, so each
    // value must be distinct.
    private val CAMERA_PHOTO = 103
    val IMAGE_REQUEST_CODE = 102
    private val IMAGE_DETAIL_CODE = 101

    // Pixel width of one grid cell: the screen width minus 10 dp, split into three columns. For
    // example, 1080 px at density 3 gives (1080 - 30) / 3 = 350.
    private var mGridItemWidth: Int = 0
    private lateinit var mPhotoController: PhotoController
    // Set by takePhoto just before the camera starts; onActivityResult checks isInitialized
    // because it stays unset until the first capture.
    private lateinit var mPhotoFile: File
    private lateinit var imgAdapter: ImageWithAddAdapter
    // Latest fix from onLocationChanged; while unset, doSubmit sends 0.0 coordinates and camera
    // photos are stamped without a position.
    lateinit var curPosition : Location
    // Server results for finished uploads that are still selected; filePath holds the local path
    // matched against mPhotoController, and fileName is the value sent on submit.
    lateinit var listPics :ArrayList<UploadFileDataBean>

    // Set only through onDismiss; if the dialog is never confirmed they stay uninitialized and
    // doSubmit leaves the related event fields unset.
    lateinit var manageBean : PoliceManageBean
    lateinit var policeBean : PoliceManageBean
    lateinit var dlgPoliceManage : PoliceManageDlg

    // mode picks which slot bean fills, and any mode other than MODE_CG goes to policeBean; the
    // button text changes to show that an entry now exists.
    override fun onDismiss(mode: Int, bean: PoliceManageBean) {
        if (mode==PoliceManageDlg.MODE_CG) {
            this.manageBean = bean
            btn_cg.setText(R.string.btn_cg_tb)
        } else {
            this.policeBean = bean
            btn_ga.setText(R.string.btn_ga_tb)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_sjpatrol)

        ab_head.iv_left.setOnClickListener {
            finish()
        }

        mGridItemWidth =
            ((Util.getDisplayMetrics(this).widthPixels - 10 * Util.getDisplayMetrics(this).density) / 3).toInt()
        mPhotoController = PhotoController(3)
        dlgPoliceManage = PoliceManageDlg(this)
        dlgPoliceManage.setDismissListener(this)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        gv.adapter = imgAdapter
        listPics = ArrayList()

        // Tapping a photo opens the viewer; adding a photo comes through the adapter's onPickImage
        // callback instead.
        gv.onItemClickListener = this

        btn_cg.setOnClickListener {
            addCg()
        }

        btn_ga.setOnClickListener {
            addGa()
        }

        btn_submit.setOnClickListener {
            doSubmit()
        }

        // The warning banner is hidden only when permission is already granted; otherwise it stays
        // visible.
        if (LocationUtls.hasLocationPermission(this)) {
            lay_warn.visibility = View.GONE
        }
        // Registers this activity as the LocationListener; onDestroy removes it again.
        LocationUtls.initLocalLibView(this,this)

        tv_date.text = DateUtil.getTodayDateTime()
    }

    // Checks the fact address, then the fact text, then the tender; the first failure marks the
    // field or shows a toast and returns without sending anything.
    private fun doSubmit() {
        var wzss = tv_wzss.text.toString().trim()
        var wzdd = tv_wzdd.text.toString().trim()
        if (TextUtils.isEmpty(wzdd)) {
            tv_wzdd.setError()
            return
        }

        if (TextUtils.isEmpty(wzss)) {
            tv_wzss.setError()
            return
        }

        if (TokenUtil.userTenderBean==null) {
            Util.toast(this,R.string.str_no_bid)
            return
        }

        var sj = EventVo()
        sj.happenTime = tv_date.text.toString()
        sj.address = tv_dz.text.toString().trim()
        sj.contactPhone = tv_lxfs.text.toString().trim()
        sj.illegalTarget = tv_dwmc.text.toString().trim()
        sj.illegalAddress = wzdd
        sj.illegalFact = wzss

        // Type 1 when rb_jt is checked, otherwise 2, which also covers the case where neither
        // button is checked.
        if (rb_jt.isChecked) {
            sj.type = 1
        } else {
            sj.type = 2
        }

        if (this::curPosition.isInitialized) {
            sj.latitude = curPosition.latitude
            sj.longitude = curPosition.longitude
        }else {
            sj.latitude = 0.0
            sj.longitude = 0.0
        }

        // Not null here because of the check above.
        val tenderBean = TokenUtil.userTenderBean
        sj.tenderId = tenderBean.tenderId

        if (this::manageBean.isInitialized) {
            sj.cgHandle = manageBean.content
            sj.cgName = manageBean.name
            sj.cgPhone = manageBean.phone
        }

        if (this::policeBean.isInitialized) {
            sj.gaHandle = policeBean.content
            sj.gaName = policeBean.name
            sj.gaPhone = policeBean.phone
        }

        //选择的图片集合
        val imagePath = getImagePath()
        // Only uploads that have already succeeded appear here; a photo whose upload is still
        // running or has failed is not included.
        sj.xcImg = imagePath

        val help = RequestHB<EventVo>(sj)
        val requestInfo = help.getRequestInfo("https://203.0.113.10/api/sjgl/sj/add",RequestHB.POST)

        // A CODE_OK reply shows its msg and closes the screen, while any other code shows msg and
        // keeps the form open. A parse failure, including a null body hitting !!, is only logged,
        // and the error and cancel callbacks do nothing.
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {

                    }.type
                    var bean = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == bean.code) {
                        val info = bean.msg
                        Util.toast(this@SjAddPatrolAct, info)
                        finish()
                    } else {
                        val info = bean.msg
                        Util.toast(this@SjAddPatrolAct, info)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }
        })
    }

    // Reopens the shared dialog with the stored entry so it can be edited, or opens it empty the
    // first time.
    private fun addGa() {
        if (this::policeBean.isInitialized)
            dlgPoliceManage.show(PoliceManageDlg.MODE_GA,policeBean)
        else
            dlgPoliceManage.show(PoliceManageDlg.MODE_GA)
    }

    private fun addCg() {
        if (this::manageBean.isInitialized)
            dlgPoliceManage.show(PoliceManageDlg.MODE_CG,manageBean)
        else
            dlgPoliceManage.show(PoliceManageDlg.MODE_CG)
    }

    // Joins every fileName with commas and cuts the trailing comma, so entries a and b give "a,b";
    // an empty list gives "".
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics))
            return ""
        else {
            var sb = StringBuilder()
            for (item in listPics) {
                sb.append(item.fileName).append(",")
            }
            return sb.substring(0, sb.length - 1)
        }
    }

    // Each capture gets a new file and replaces mPhotoFile, so onActivityResult always handles the
    // latest capture.
    private fun takePhoto(code: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()

        WaterUtil.takePhoto(code, this, mPhotoFile)
    }

    // Passes the controller in so the picker shows the current selection; the picker returns the
    // updated controller under the same key.
    private fun getGalleryPicture(code: Int) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
        intent.putExtra("photos", mPhotoController)
        startActivityForResult(intent, code)
    }

    // The first sheet item starts the camera and the second opens the gallery picker.
    private fun getPicture() {
        ActionSheetDialog(this).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        takePhoto(CAMERA_PHOTO)
                    }
                })
            .addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue,
                object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        getGalleryPicture(IMAGE_REQUEST_CODE)
                    }
                })
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The viewer may have deselected photos. If no controller comes back, the current one is
        // kept, and listPics is trimmed to what is still selected; resultCode is not checked here.
        if (requestCode == IMAGE_DETAIL_CODE) {
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == IMAGE_REQUEST_CODE) {
            // The selection changes only when the picker answers with IMAGE_RESULT_CODE and data.
            if (resultCode == PhotoPickerActivity.IMAGE_RESULT_CODE && data != null) {
                mPhotoController =
                        data.getSerializableExtra("photos") as PhotoController
                // With nothing uploaded yet, every selected path is uploaded.
                if (listPics.isEmpty()) {
                    var selectedPhotoList = mPhotoController.getSelectedPhotoList()
                    selectedPhotoList.forEach {
                        uploadImage(it)
                    }
                }else {
                    // Uploads only paths that have no listPics entry and drops entries no longer
                    // selected. For example, listPics {a, b} with selection {b, c} uploads c and
                    // removes a.
                    var selectedPhotoList = mPhotoController.getSelectedPhotoList()
                    var resPic = ArrayList<String>()
                    selectedPhotoList.forEach {
                        if (listPics.none { bean -> bean.filePath == it }) {
                            resPic.add(it)
                        }
                    }

                    listPics.retainAll { selectedPhotoList.contains(it.filePath) }
                    resPic.forEach {
                        uploadImage(it)
                    }
                }


                imgAdapter.setPhotoController(mPhotoController)
            }
        } else if (requestCode == CAMERA_PHOTO) {
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    // With a known fix, the watermark includes the coordinates and the current
                    // address text; otherwise it is made from the file alone.
                    if (this::curPosition.isInitialized) {
                        val uriTemp = FileProviderUtils.uriFromFile(this, mPhotoFile)
                        WaterUtil.makePhoto(this,uriTemp,mPhotoFile.absolutePath,this.curPosition.latitude,this.curPosition.longitude,tv_wzdd.text.toString())
                    }else {
                        val uriTemp = FileProviderUtils.uriFromFile(this, mPhotoFile)
                        WaterUtil.makePhoto(this,uriTemp,mPhotoFile.absolutePath)

                    }

                    addPhoto2SelectedList()

                } else {
                    // A cancelled capture deletes the file that was reserved for it.
                    mPhotoFile.delete()
                }
            }

        }
    }

    // The path is added to the controller before the upload starts, so the isSelected check in the
    // upload callback passes for it.
    private fun addPhoto2SelectedList() {
        mPhotoController.addImage(mPhotoFile.path)

        val filePath = mPhotoFile.path
        uploadImage(filePath)

        imgAdapter.setPhotoController(mPhotoController)
    }

    override fun onPickImage() {
        getPicture()
    }

    // Removes the photo by grid position, then drops its upload result so the photo is not
    // submitted.
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates so that no fixes arrive after the activity is destroyed.
        LocationUtls.removeUpdate(this)
    }

    override fun onProviderDisabled(provider: String?) {

    }

    override fun onLocationChanged(location: Location) {
        this.curPosition = location
        // Every fix overwrites tv_wzdd, replacing any text the user typed there.
        tv_wzdd.setText(LocationUtls.convertAddress(this,location))
    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    // Uploads the file at this local path. On CODE_OK, the local path is stored in the result,
    // which is kept only if the photo is still selected, so a photo removed during its upload is
    // not submitted. A non-OK code, a parse failure or a network error marks the photo as failed
    // in the adapter.
    private fun uploadImage(fileName : String) {
        val hb = RequestHB<Any>()
        val requestInfo = hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage",fileName)
        OKHttpHelper.sendRequest(requestInfo,object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    var bean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == bean.code) {
                        bean.filePath = fileName
                        if (mPhotoController.isSelected(fileName)) listPics.add(bean)
                    } else {
                        imgAdapter.uploadFailed(fileName)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

        })
    }

    // Opens the viewer at the tapped position; its result comes back under IMAGE_DETAIL_CODE.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this,
            mPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        )
    }
}
