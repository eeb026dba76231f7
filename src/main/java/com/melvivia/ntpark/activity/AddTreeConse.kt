/*
 * Records a conservation entry for a tree whose code comes from the launching Intent. On creation
 * it fetches the tree's details to fill the name and summary fields, and it starts location
 * updates that fill the address field. Each camera photo is watermarked, added to the
 * PhotoController and uploaded at once. Successful uploads collect in listPics, which is pruned to
 * match the controller whenever photos are removed. Submitting checks the name, the address and
 * the uploaded photos, then posts them with the care text and closes the screen on success.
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
import com.melvivia.ntpark.view.ActionSheetDialog
import kotlinx.android.synthetic.main.act_add_three_conse.*
import java.io.File

/**
 * Serves as the image adapter's pick and delete listener, the location listener and the grid's
 * item click listener, so all photo and position events come back here.
 */
class AddTreeConse : BaseActivity(), ImageWithAddAdapter.PickImageListener, LocationListener,
    AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell a return from the photo viewer apart from a
     * return from the camera.
     */
    private val IMAGE_DETAIL_CODE = 101
    private val CAMERA_PHOTO = 103

    /**
     * For a screen 1080 px wide at density 3, this is (1080 - 3 * 10) / 3 = 350 px.
     */
    private var mGridItemWidth: Int = 0   //九宫格照片的宽度

    private lateinit var mPhotoController: PhotoController
    private lateinit var imgAdapter: ImageWithAddAdapter

    /**
     * Set only in onLocationChanged; the camera result checks isInitialized before reading it,
     * since no fix may have arrived yet.
     */
    lateinit var curPosition: Location

    lateinit var code: String

    /**
     * Overwritten by each takePhoto call, so only the most recent capture is handled when the
     * camera returns.
     */
    private lateinit var mPhotoFile: File //原始的包含地址的文件

    /**
     * Each entry is a server upload response whose filePath has been set to the local path, so it
     * can be matched against the PhotoController.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean> // 已上传的图片

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_three_conse)
        ab_head.iv_left.setOnClickListener { finish() }
        // This code is sent both to the detail query and as treeCode on submit.
        code = intent.getStringExtra("data")
        tv_bh.text = "NO.$code"

        mGridItemWidth =
            ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()

        //九宫格照片配置
        mPhotoController = PhotoController(3)

        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)

        imgAdapter.setListener(this)
        gv.adapter = imgAdapter

        listPics = ArrayList()

        gv.onItemClickListener = this

        btn_submit.setOnClickListener { doSubmit() }

        //初始化定位
        if (LocationUtls.hasLocationPermission(this)) {
            // The warning stays visible when location permission has not been granted yet.
            lay_warn.visibility = View.GONE   //如果已授权则隐藏
        }

        LocationUtls.initLocalLibView(this, this)

        tv_date.text = DateUtil.getTodayDate()

        queryTreeDetail()  //获取到古树的详情
    }

    /**
     * Sends a GET with the tree code. On CODE_OK it fills the name and summary; otherwise it
     * toasts the server message. Network errors and cancels are ignored, and parse failures are
     * only printed. doSubmit reads the name back from tv_gsmc, so the name it submits comes from
     * this response.
     */
    private fun queryTreeDetail() {
        var vo = ThreeCodeVo()
        vo.code = code
        var hb = RequestHB(vo)
        OKHttpHelper.sendRequest(
            hb.getRequestInfo("https://203.0.113.10/api/business/tree/getTreeByCodes", RequestHB.GET),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {}.type
                        val md: ResultTDataMd<ThreeConseVo> =
                            JsonHelper.parseObject(responseInfo?.response, type)
                        if (ResultMd.CODE_OK == md.code) {
                            val data: ThreeConseVo = md.data
                            // For familyType "A", treeName "B" and gradeType "C", the field shows
                            // "A-B-C".
                            tv_gsmc.text =
                                "${data.familyType}-${data.treeName}-${data.gradeType}"
                            tv_gsjj.text = data.remark
                        } else {
                            Util.toast(this@AddTreeConse, md.msg)
                        }
                    } catch (e: Exception) {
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
     * Validates the form, builds a ThreeConseVo and POSTs it. The screen closes only when the
     * server answers with CODE_OK.
     */
    private fun doSubmit() {
        var name = tv_gsmc.text.toString().trim()
        var address = tv_dqdw.text.toString().trim()

        //校验
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }

        var pic = getImagePath()

        // Photos that are still uploading or that failed are not in listPics, so they do not count
        // here.
        if (TextUtils.isEmpty(pic)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }

        var vo = ThreeConseVo()
        vo.address = address
        // The care text is not validated and may be sent empty.
        vo.conservation = tv_yhnr.text.toString().trim()
        vo.photoPath = pic
        vo.treeCode = code
        vo.treeName = name

        var hb = RequestHB(vo)
        OKHttpHelper.sendRequest(
            hb.getRequestInfo("https://203.0.113.10/api/business/conserve", RequestHB.POST),
            object : ICallback {
                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                }

                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<ResultMd>() {}.type
                        val md: ResultMd =
                            JsonHelper.parseObject(responseInfo?.response, type)
                        if (ResultMd.CODE_OK == md.code) {
                            Util.toast(this@AddTreeConse, md.msg)
                            // The activity closes only on success; on a non-OK code the toast is
                            // shown and the form stays open for another try.
                            finish()
                        } else {
                            Util.toast(this@AddTreeConse, md.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }

                override fun onCancel(requestInfo: RequestInfo?) {
                }
            })
    }

    /**
     * Joins the server fileName of every uploaded photo with commas: "a.jpg" and "b.jpg" give
     * "a.jpg,b.jpg". The early return for an empty list keeps the trailing-comma trim from being
     * called with a negative end index.
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }

        var sb: StringBuilder = StringBuilder()

        for (bean in listPics) {
            sb.append(bean.fileName).append(",")
        }

        return sb.substring(0, sb.length - 1)
    }

    override fun onLocationChanged(location: Location?) {
        // A null location makes this assertion throw.
        curPosition = location!!
        tv_dqdw.text = LocationUtls.convertAddress(this, location)
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    /**
     * Called by the image adapter when its add cell is tapped.
     */
    override fun onPickImage() {
        getPicture()
    }

    /**
     * The sheet offers a single camera item; choosing it starts a capture with CAMERA_PHOTO as the
     * request code.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
            .addSheetItem(
                "照相机",
                ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                    takePhoto(CAMERA_PHOTO)
                }).show()
    }

    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this@AddTreeConse, mPhotoFile)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The viewer gets the current controller and returns its edited copy under
        // IMAGE_DETAIL_CODE.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    /**
     * After removing the photo from the controller, upload records whose local path is no longer
     * selected are dropped, so they are left out of the submitted path list.
     */
    override fun onDelete(position: Int) {

        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            IMAGE_DETAIL_CODE -> {
                // When there is no result data or the extra is not a PhotoController, the current
                // controller is kept.
                mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
                imgAdapter.setPhotoController(mPhotoController)
                // Applies the same pruning as onDelete, in case photos were removed in the viewer.
                listPics.retainAll { mPhotoController.isSelected(it.filePath) }
            }
            CAMERA_PHOTO -> {
                // mPhotoFile is unset if no capture was started by this activity instance; reading
                // it would throw.
                if (this::mPhotoFile.isInitialized) {
                    if (resultCode == Activity.RESULT_OK) {
                        val fileUri = FileProviderUtils.uriFromFile(this@AddTreeConse, mPhotoFile)
                        val imagePath = mPhotoFile.absolutePath

                        // Without a location fix, the watermark is made by the overload that takes
                        // no coordinates or address.
                        if (this::curPosition.isInitialized) {
                            val desLatitude = curPosition.latitude
                            val desLongitude = curPosition.longitude

                            WaterUtil.makePhoto(
                                this@AddTreeConse,
                                fileUri,
                                imagePath,
                                desLatitude,
                                desLongitude,
                                tv_dqdw.text.toString()
                            )
                        } else {
                            WaterUtil.makePhoto(this@AddTreeConse, fileUri, imagePath)
                        }

                        // Runs after the watermark call, so the file that is added and uploaded is
                        // the watermarked one.
                        addPhoto2SelectedList()
                    } else {
                        // A cancelled or failed capture deletes the file that was prepared for it.
                        mPhotoFile.delete()
                    }
                }
            }
        }
    }

    /**
     * The photo is added to the controller before the upload starts, so the upload callback's
     * isSelected check passes. If the photo is deleted before the response arrives, the result is
     * discarded.
     */
    private fun addPhoto2SelectedList() {
        //最终需要上传到服务器的
        mPhotoController.addImage(mPhotoFile.path)

        //进行上传
        uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(mPhotoController)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location updates that were started in onCreate.
        LocationUtls.removeUpdate(this)
    }

    /**
     * Uploads the file at this local path. On success the response is kept only if the photo is
     * still selected. Any failure, including a parse error, is reported to the adapter through
     * uploadFailed.
     */
    private fun uploadImage(fileName: String) {
        var hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(
            hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<UploadFileDataBean>() {}.type
                        val md: UploadFileDataBean =
                            JsonHelper.parseObject(responseInfo?.response, type)
                        if (ResultMd.CODE_OK == md.code) {
                            // The local path is stored so that onDelete and the viewer result can
                            // match this record against the controller.
                            md.filePath = fileName
                            if (mPhotoController.isSelected(fileName)) listPics.add(md)
                        } else {
                            // A non-OK code is treated the same way as a network error.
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

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                }

                override fun onCancel(requestInfo: RequestInfo?) {

                }
            })

    }
}
