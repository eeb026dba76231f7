/*
 * Builds the screen for recording one patrol of a tree whose code comes in the "data" intent
 * extra. On creation it shows that code and today's date, starts location updates and asks the
 * server for the tree's details to fill the name line. Each camera photo is watermarked with the
 * current position when one is known, added to mPhotoController for display and uploaded at once,
 * and every successful upload of a still-selected photo adds its server record to listPics.
 * Deleting a photo or returning from the viewer prunes listPics to the paths the controller still
 * holds. Submitting posts the comma-joined uploaded file names with the name, address and remark
 * text, and a success response closes the screen.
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

/**
 * 新建巡场 页面
 */
class AddPatrolAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, LocationListener, AdapterView.OnItemClickListener {


    /**
     * 位置信息
     */
    lateinit var curPosition: Location
    /**
     * Request code for the camera; it differs from IMAGE_DETAIL_CODE so onActivityResult can tell
     * the two results apart.
     */
    private val CAMERA_PHOTO = 103
    /**
     * Assigned in takePhoto just before the camera starts and read when its result returns;
     * onActivityResult checks isInitialized so a camera result with no photo started is ignored.
     */
    private lateinit var mPhotoFile: File
    private val IMAGE_DETAIL_CODE = 101

    /**
     * Upload records for photos still selected, in the order their uploads finished rather than
     * the order they were taken; getImagePath builds the submitted list from it.
     */
    lateinit var  listPics :ArrayList<UploadFileDataBean>
    /**
     * 顺序存放图片的控制器
     */
    private lateinit var mPhotoController: PhotoController

    /**
     * GridView Item宽高
     */
    private var mGridItemWidth: Int = 0
    private lateinit var imgAdapter: ImageWithAddAdapter

    /**
     * Opens the viewer at the tapped position; it returns under IMAGE_DETAIL_CODE and may carry
     * back a changed controller.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(this@AddPatrolAct, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    /**
     * Each fix replaces curPosition and rewrites the address line. That text is sent as the
     * address on submit and stamped on later photos, so submit is refused until a first fix has
     * filled it.
     */
    override fun onLocationChanged(location: Location) {
        curPosition = location
        val tvQywz = findViewById<TextView>(R.id.tv_dqdw)
        tvQywz.text = LocationUtls.convertAddress(this@AddPatrolAct, location)
    }


    override fun onPickImage() {
        getPicture()
    }

    /**
     * The photo is removed from the controller first, so the retainAll below drops the upload
     * record whose filePath is no longer selected.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)

        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    /**
     * 古树编号
     */
    lateinit var code: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_patrol)


        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }

        // The !! throws if the screen is started without the "data" extra.
        code = intent.getStringExtra("data")!!

        val tvBh = findViewById<TextView>(R.id.tv_bh)
        tvBh.text = "NO.$code"


        // Grid 宽高
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this@AddPatrolAct, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)

        val gvImg = findViewById<GridView4ScrollView>(R.id.gv)
        gvImg.adapter = imgAdapter
        listPics = ArrayList()

        // The same grid is looked up again only to attach the item click handler.
        val mgv = findViewById<GridView4ScrollView>(R.id.gv)
        mgv.onItemClickListener = this

        // 提交
        findViewById<NormalButton>(R.id.btn_submit).setOnClickListener {
            doSubmit()
        }

        // 初始化定位
        if (LocationUtls.hasLocationPermission(this))
            findViewById<View>(R.id.lay_warn).visibility = View.GONE

        LocationUtls.initLocalLibView(this, this)


        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = DateUtil.getTodayDate()

        queryTreeDetail()

    }


    /**
     * 加载古树详情
     */
    private fun queryTreeDetail() {

        val data = ThreeCodeVo()
        data.code = code
        val hb = RequestHB<ThreeCodeVo>(data)
        // GET with the tree code; the reply is parsed as ResultTDataMd wrapping a ThreeConseVo.
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.1/api/business/tree/getTreeByCodes", RequestHB.GET), object : ICallback {

            override fun onCancel(request: RequestInfo?) {

            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {

                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {

                    }.type

                    // A null or unparsable reply makes this throw; the catch below only prints it,
                    // so the name line stays empty.
                    val responseResult = (JsonHelper.parseObject(response?.response, type) as ResultTDataMd<ThreeConseVo>?)!!

                    val data = responseResult.data

                    if (ResultMd.CODE_OK == responseResult.code) {
                        val tvGsmc = findViewById<TextView>(R.id.tv_gsmc)
                        // Joined with hyphens, so family "A", name "B" and grade "C" show as
                        // "A-B-C". doSubmit sends this whole text as treeName.
                        tvGsmc.text = "${data.familyType}-${data.treeName}-${data.gradeType}"

                    } else {
                        Util.toast(this@AddPatrolAct, responseResult.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {

            }

            // Network errors are ignored, leaving the name line empty, which later blocks submit.
            override fun onError(request: RequestInfo?, ex: HttpException?) {

            }
        })

    }


    /**
     * Name, address and remark are trimmed and all must be non-empty, otherwise only the
     * hint_data_ys toast is shown.
     */
    private fun doSubmit() {
        val tvGsmc = findViewById<TextView>(R.id.tv_gsmc)
        val gsmc = tvGsmc.text.toString().trim()
        val tvDqdz = findViewById<TextView>(R.id.tv_dqdw)
        val dqdz = tvDqdz.text.toString().trim()
        val tvYhnr = findViewById<EditText>(R.id.tv_yhnr)
        val yhnr = tvYhnr.text.toString().trim()
        if (!TextUtils.isEmpty(gsmc) && !TextUtils.isEmpty(dqdz) && !TextUtils.isEmpty(yhnr)) {
            // At least one finished upload is required; photos still uploading or failed are not
            // in listPics, so they neither count nor get sent.
            val photoStr = getImagePath()
            if (TextUtils.isEmpty(photoStr)) {
                Util.toast(this@AddPatrolAct, R.string.hint_sczp)
                return
            }

            // 上传添加巡场记录
            val data = ThreeConseVo()

            data.address = dqdz
            data.remark = yhnr
            data.photoPath = photoStr
            data.treeCode = code
            data.treeName = gsmc
            val hb = RequestHB<ThreeConseVo>(data)
            OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.1/api/business/patrol", RequestHB.POST), object : ICallback {

                override fun onCancel(request: RequestInfo?) {

                }

                override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<ResultMd>() {

                        }.type
                        val responseResult = (JsonHelper.parseObject(response?.response, type) as ResultMd?)!!
                        if (ResultMd.CODE_OK == responseResult.code) {
                            Util.toast(this@AddPatrolAct, responseResult.msg)

                            // The screen closes only on a success code; any other code just shows
                            // the server message.
                            finish()

                        } else {
                            Util.toast(this@AddPatrolAct, responseResult.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCache(request: RequestInfo?, response: ResponseInfo?) {

                }

                override fun onError(request: RequestInfo?, ex: HttpException?) {

                }
            })
        } else
            Util.toast(this@AddPatrolAct, R.string.hint_data_ys)

    }

    private fun getImagePath(): String{

        // No uploads yields an empty string, which doSubmit treats as missing photos.
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val sb = StringBuilder()
        for (data in listPics) {
            sb.append(data.fileName)
            sb.append(",")
        }
        // Drops the trailing comma: uploads named "a.jpg" and "b.jpg" give "a.jpg,b.jpg," and then
        // "a.jpg,b.jpg".
        return sb.substring(0, sb.length - 1)
    }

    private fun takePhoto(cameraPhoto: Int) {

        // A fresh file is assigned each time, so onActivityResult works on the file for the latest
        // shot.
        mPhotoFile = Helper.getCameraPhotoFile()

        WaterUtil.takePhoto(cameraPhoto, this@AddPatrolAct, mPhotoFile)
    }

    private fun getPicture() {

        // The sheet offers only the camera item; cancelling leaves the photos unchanged.
        ActionSheetDialog(this@AddPatrolAct).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue) { takePhoto(CAMERA_PHOTO) }.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // If the viewer returns no controller, the current one is kept.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            // Upload records are pruned against the controller the viewer returned.
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO && this::mPhotoFile.isInitialized) {

            // On a cancelled or failed capture, the file prepared in takePhoto is deleted.
            if (Activity.RESULT_OK == resultCode) {
                val uri = FileProviderUtils.uriFromFile(this@AddPatrolAct, mPhotoFile)

                var fileName: String? = mPhotoFile.absolutePath

                // The watermark gets coordinates and the address text only when a fix has arrived;
                // otherwise the plain overload is used.
                if (this::curPosition.isInitialized) {
                    WaterUtil.makePhoto(this@AddPatrolAct, uri, fileName, curPosition.latitude, curPosition.longitude,
                            findViewById<TextView>(R.id.tv_dqdw).text.toString())
                } else {
                    WaterUtil.makePhoto(this@AddPatrolAct, uri, fileName)
                }
                addPhoto2SelectedList()
            } else
                mPhotoFile.delete()

        }
    }

    private fun addPhoto2SelectedList() {
        // The path enters the controller before the upload starts, so uploadImage's isSelected
        // check passes unless the photo is deleted while it is still uploading.
        mPhotoController.addImage(mPhotoFile.path)


        val fileName = mPhotoFile.path
        uploadImage(fileName)

        imgAdapter.setPhotoController(mPhotoController)

    }

    override fun onProviderDisabled(provider: String?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates started in onCreate so this activity stops receiving fixes.
        LocationUtls.removeUpdate(this)
    }

    /**
     * 上传图片
     *
     * @param fileName 图片路径
     */
    private fun uploadImage(fileName: String) {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.1/api/common/uploadImage", fileName), object : ICallback {
            override fun onCache(request: RequestInfo?, response: ResponseInfo?) {

            }

            override fun onSuccess(request: RequestInfo?, response: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    val responseResult = (JsonHelper.parseObject(response?.response, type) as UploadFileDataBean?)!!
                    if (ResultMd.CODE_OK == responseResult.code) {
                        // The local path is stored on the server record so the isSelected-based
                        // retainAll calls can match it later.
                        responseResult.filePath = fileName
                        // A photo removed before its upload finished is not added.
                        if (mPhotoController.isSelected(fileName)) listPics.add(responseResult)
                    } else {
                        // Marks this path's cell as failed in the adapter; the same happens on a
                        // parse error or a network error.
                        imgAdapter.uploadFailed(fileName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }
            }

            override fun onCancel(request: RequestInfo?) {
            }

            override fun onError(request: RequestInfo?, ex: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }
        })
    }


}
