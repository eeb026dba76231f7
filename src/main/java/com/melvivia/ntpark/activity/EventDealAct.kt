/*
 * Shows the details of an event passed in through the intent, lets the user capture watermarked
 * camera photos that upload as soon as they are taken, and posts a handling description together
 * with the uploaded file names. A photo goes from the camera result into mPhotoController, starts
 * an upload, and joins listPics only when the server accepts it and the photo is still selected.
 * getImagePath then turns listPics into the image field of the submit request. Deleting a photo or
 * returning from the viewer filters listPics by mPhotoController so the two stay in sync. Location
 * updates start in onCreate, only fill address and curPosition, and stop in onDestroy.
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
import com.melvivia.ntpark.bean.EDealVo
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.SjCzYsDetailBean
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.enums.EventStatus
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
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File

/**
 * The activity is itself the grid's pick and delete listener, the grid item click listener and the
 * location listener, so the callbacks below are called by those components.
 */
class EventDealAct: BaseActivity(), ImageWithAddAdapter.PickImageListener,
    AdapterView.OnItemClickListener, LocationListener // 处理
{
    private val CAMERA_PHOTO = 103
    private val IMAGE_DETAIL_CODE = 101
    private lateinit var mPhotoController: PhotoController
    private lateinit var mPhotoFile: File
    private lateinit var imgAdapter: ImageWithAddAdapter
    private var mGridItemWidth = 0
    // Holds the server responses of finished uploads; their order follows when uploads succeed,
    // which can differ from the order the photos were taken.
    lateinit var listPics: ArrayList<UploadFileDataBean>
    var address = ""
    lateinit var curPosition:Location;
    lateinit var data:EventVo;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_event_deal)
        // The "data" extra is required: if it is missing or not an EventVo, the !! throws and the
        // screen fails to open.
        data = (intent.getSerializableExtra("data") as EventVo?)!!
        findViewById<ActionBarView>(R.id.ab_head)
            .iv_left.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }

            })
        findViewById<NormalButton>(R.id.btn_submit).setOnClickListener {
            realSubmit()
        }
        (findViewById<TextView>(R.id.tv_bh)).text=data.filingNo
        (findViewById<TextView>(R.id.tv_date)).text=data.createTime
        (findViewById<TextView>(R.id.tv_wzdd)).text=data.illegalAddress
        (findViewById<TextView>(R.id.tv_status)).text=EventStatus.getStatusByCode(data.status);

        // Each grid cell is a third of the screen width minus 10dp, for example (1080 - 3 * 10) /
        // 3 = 350 pixels on a 1080px screen with density 3.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels
                - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        (findViewById<GridView4ScrollView>(R.id.gv)).adapter=imgAdapter
        listPics= ArrayList()
        (findViewById<GridView4ScrollView>(R.id.gv)).onItemClickListener=this

        // Pairs with removeUpdate in onDestroy; without that call, updates would keep arriving
        // after the activity is gone.
        LocationUtls.initLocalLibView(this, this)



    }


    // Joins the file names with commas, for example a.jpg and b.jpg give "a.jpg,b.jpg". The early
    // return on an empty list also avoids substring(0, -1) on an empty builder.
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics))
            return ""
        val builder = StringBuilder()
        for (bean in listPics){
            builder.append(bean.fileName).append(",")
        }

        return builder.substring(0, builder.length-1)
    }
    // The target file is kept in a field because the capture result arrives later in
    // onActivityResult, which needs the same file.
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile);
    }
    // The action sheet offers a single camera entry, so picking an image always means taking a new
    // photo.
    private fun getPicture() {
        ActionSheetDialog(this).builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem("照相机",
                ActionSheetDialog.SheetItemColor.Blue,
                ActionSheetDialog.OnSheetItemClickListener { takePhoto(CAMERA_PHOTO) })
            .show()
    }

    // Hands the controller to the viewer. Any changes made there come back through
    // onActivityResult with IMAGE_DETAIL_CODE.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this,
            mPhotoController,
            position,
            false,
            IMAGE_DETAIL_CODE
        );
    }

    override fun onPickImage() {
        getPicture()
    }

    // Filtering listPics after the removal keeps the deleted photo's uploaded name out of the
    // submit request.
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position);
        imgAdapter.setPhotoController(mPhotoController);
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    // A null location throws here. The address is recomputed on every update and overwrites the
    // previous one.
    override fun onLocationChanged(location: Location?) {
        curPosition=location!!
        address = LocationUtls.convertAddress(this, curPosition)

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onProviderDisabled(provider: String?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // If the viewer returns no intent or no controller, the current controller is kept
            // rather than replaced with null.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            // If no photo file was prepared in this instance, reading the lateinit field would
            // throw, so the result is ignored.
            if (!this::mPhotoFile.isInitialized)
                return
            if (resultCode == Activity.RESULT_OK) {
                val mImageUri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                // Writes the watermark into the captured file before it is added and uploaded, so
                // the uploaded file carries it.
                WaterUtil.makePhoto(this, mImageUri, mPhotoFile.absolutePath);
                addPhoto2SelectedList()
            } else {
                // A cancelled capture leaves an unused file behind, so it is deleted.
                mPhotoFile.delete();
            }
        }

    }
    private fun addPhoto2SelectedList() {
        // The path joins the controller before the upload starts. That way the isSelected check in
        // the upload callback is true unless the user deletes the photo while it is still
        // uploading.
        mPhotoController.addImage(mPhotoFile.path)
        uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(mPhotoController)
    }
    override fun onDestroy() {
        super.onDestroy()
        LocationUtls.removeUpdate(this)
    }

    // On success with CODE_OK, the local path is stored in the bean so the retainAll filters can
    // match it against the controller. The bean is added only if the photo is still selected. A
    // non-OK code, a parse failure or a network error marks the tile as failed instead.
    private fun uploadImage(fileName: String) {
        val hb = RequestHB<Any?>()
        val url = "https://203.0.113.10/api/common/uploadImage"
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile(url, fileName), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type =
                        object : TypeToken<UploadFileDataBean?>() {}.type
                    val obj: UploadFileDataBean =
                        JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == obj.code) {
                        obj.filePath = fileName
                        // An upload that finishes after its photo was deleted is dropped here, so
                        // it never reaches the submit request.
                        if (mPhotoController.isSelected(fileName)) listPics.add(obj)
                    } else {
                        imgAdapter.uploadFailed(fileName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

            override fun onCancel(requestInfo: RequestInfo?) {}

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }

    // Needs a non-blank description and stops with a hint toast otherwise. Photos are optional:
    // with none, czImg is sent as "".
    private fun realSubmit() {
        val strSss = findViewById<EditText>(R.id.tv_wzss).text.toString().trim()
        if (TextUtils.isEmpty(strSss)){
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        val vo = EDealVo()
        // The event id goes in sjId, while the request's own id comes from the event's czYs
        // record.
        vo.sjId = data.id;
        var czYs: SjCzYsDetailBean = data.czYs
        vo.id = czYs.id;
        vo.czsm=strSss;
        vo.czImg=getImagePath();
        val hb = RequestHB(vo)
        val url = "https://203.0.113.10/api/sjgl/sj/appXccz"
        OKHttpHelper.sendRequest(hb.getRequestInfo(url, RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type =
                        object : TypeToken<ResultMd?>() {}.type
                    val md =
                        JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    // Only CODE_OK returns RESULT_OK and closes the screen. Any other code shows
                    // the server message and leaves the form open for another try.
                    if (ResultMd.CODE_OK == md.code) {
                        Util.toast(this@EventDealAct, md.msg)
                        setResult(RESULT_OK)
                        this@EventDealAct.finish()
                    } else {
                        Util.toast(this@EventDealAct, md.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {}

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {}
        })

    }
}
