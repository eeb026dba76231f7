/*
 * Records an inspection for the tree whose code arrives in the "data" extra. It loads the tree's
 * name and address, then collects a problem text, an optional rectification requirement with a
 * close date, and camera photos. Each photo is uploaded as soon as it is taken. Two pieces of
 * state must stay in step: mPhotoController holds the local paths shown in the grid, and listPics
 * holds the upload results for those paths. Deleting, returning from the viewer and finishing an
 * upload each trim listPics to the paths the controller still holds. Submitting joins the uploaded
 * file names into the record, posts it, and closes the screen on success.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.PickDateBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.ThreeCodeVo
import com.melvivia.ntpark.bean.ThreeConseVo
import com.melvivia.ntpark.bean.ThreeZgDetailBean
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
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionSheetDialog
import kotlinx.android.synthetic.main.act_add_yhkxc.*
import java.io.File
import java.util.Calendar

/**
 * 养护卡巡查
 */
class YhkAddXcAct : BaseActivity(), ImageWithAddAdapter.PickImageListener,
    DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {
    /**
     * DatePicker reports a zero-based month and Calendar.set also expects one, so the values are
     * passed on unchanged; doSubmit later reads the resulting text as closeTime.
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val dateBean = PickDateBean()
        dateBean.setmYear(year)
        dateBean.setmMonth(month)
        dateBean.setmDay(dayOfMonth)
        tv_zgdate.text = mergeDate(dateBean)
    }

    /**
     * 组合时间
     * @param dateBean 时间bean
     */
    private fun mergeDate(dateBean: PickDateBean): String {
        // Only year, month and day are set, so the time-of-day fields keep the current time; the
        // text comes from DateUtil.getDate.
        val myCalendar = Calendar.getInstance()
        myCalendar.set(dateBean.getmYear(), dateBean.getmMonth(), dateBean.getmDay())
        return DateUtil.getDate(myCalendar)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The viewer gets the whole controller and the tapped position, and its result comes back
        // through IMAGE_DETAIL_CODE in onActivityResult.
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onPickImage() {
        getPicture()
    }

    override fun onDelete(position: Int) {
        // Handing the controller to the adapter again lets the grid reflect the removal.
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        // The uploads kept are those of the photos still in the controller, matched by local path.
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    /**
     * Request code for the photo viewer, distinct from CAMERA_PHOTO so onActivityResult can tell
     * the two results apart.
     */
    private val IMAGE_DETAIL_CODE: Int = 101
    /**
     * Width of one grid cell, set in onCreate from the screen width.
     */
    private var mGridItemWidth: Int = 0
    lateinit var code: String
    /**
     * 图片控制器
     */
    private lateinit var mPhotoController: PhotoController
    private lateinit var imgAdapter: ImageWithAddAdapter
    /**
     * File of the latest camera capture; takePhoto sets it before launching the camera, and
     * onActivityResult checks isInitialized before touching it.
     */
    private lateinit var mPhotoFile: File
    private val CAMERA_PHOTO = 103
    /**
     * Upload responses of successful uploads, each tagged with its local filePath so it can be
     * matched against the controller.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    lateinit var dateDlg: DatePickerDialog
    //转改状态
    val ZG_STATUS_ON = 0
    /**
     * The default is off (3); when on, doSubmit sends sfzg as 1 rather than this status value.
     */
    val ZG_STATUS_OFF = 3
    var zgStatus: Int = ZG_STATUS_OFF

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_yhkxc)
        ab_head.iv_left.setOnClickListener({ finish() })
        code = intent.getStringExtra("data")
        tv_bh.text = "NO.$code"
        // The display width minus ten density-scaled pixels, split into three; for example, 1080
        // px at density 3 gives (1080 - 30) / 3 = 350.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - 10 * Util
                .getDisplayMetrics(this).density) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        gv.adapter = imgAdapter
        listPics = ArrayList<UploadFileDataBean>()
        gv.setOnItemClickListener(this)
        btn_submit.setOnClickListener({ doSubmit() })
        // Turning rectification off hides the requirement row and clears the picked date, so a
        // stale date is not shown when it is turned back on.
        tv_sfzg.setOnClickListener {
            if (zgStatus == ZG_STATUS_OFF) {
                zgStatus = ZG_STATUS_ON
                tv_sfzg.setImageResource(R.mipmap.icon_on)
                rl_zgyq.visibility = View.VISIBLE
            } else {
                zgStatus = ZG_STATUS_OFF
                tv_sfzg.setImageResource(R.mipmap.icon_off)
                rl_zgyq.visibility = View.GONE
                tv_zgdate.text = ""
            }
        }
        dateDlg = DatePickerDialog(this)
        dateDlg.setOnDateSetListener(this)
        // The displayed date is today; the submitted findTime is taken separately at submit time.
        tv_date.text = DateUtil.getTodayDate()
        // Runs asynchronously; the name and address fields stay empty until the reply arrives.
        queryTreeDetail()
        tv_zgdate.setOnClickListener { dateDlg.show() }
    }

    /**
     * 获取树的详情
     */
    private fun queryTreeDetail() {
        val vo = ThreeCodeVo()
        vo.code = code
        val hb = RequestHB(vo)
        val requestInfo = hb.getRequestInfo("https://203.0.113.1/api/business/tree/getTreeByCodes", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ThreeConseVo>>() {

                    }.type
                    // A null body, bad JSON or a missing data field throws into the catch, which
                    // only prints; network errors and cancels are ignored as well.
                    val bean = JsonHelper.parseObject<ResultTDataMd<ThreeConseVo>>(responseInfo?.response, type!!)!!
                    if (ResultMd.CODE_OK == bean.code) {
                        val data = bean.data
                        tv_gsmc.text = data.treeName
                        tv_dqdw.text = data.address
                    } else {
                        // A non-OK reply shows the server's message and leaves the fields
                        // unchanged.
                        Util.toast(this@YhkAddXcAct, bean.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onCache(info: RequestInfo?, responseInfo: ResponseInfo?) {

            }

        })
    }

    /**
     * 提交数据
     */
    private fun doSubmit() {
        val problem = et_xcnr.text.toString().trim()
        val zgyq = et_zgyq.text.toString().trim()
        val closeTime = tv_zgdate.text.toString().trim()
        // Checks run in order: problem text first, then both requirement and date when
        // rectification is on, then at least one uploaded photo.
        if (TextUtils.isEmpty(problem)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        if (zgStatus == ZG_STATUS_ON && (TextUtils.isEmpty(zgyq) || TextUtils.isEmpty(closeTime))) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        // Only photos whose upload has already succeeded count, so a photo still uploading or one
        // that failed does not satisfy this check.
        if (TextUtils.isEmpty(getImagePath())) {
            Util.toast(this, R.string.hint_sczp)
            return
        }
        val bean = ThreeZgDetailBean()
        bean.findUser = TokenUtil.user.userName
        bean.findTime = DateUtil.getTodayDateTime()
        bean.treeCode = code
        bean.problem = problem
        // When rectification is off, zgyq, sfzg and closeTime keep whatever defaults the bean has.
        if (zgStatus == ZG_STATUS_ON) {
            bean.zgyq = zgyq
            bean.sfzg = 1
            bean.closeTime = closeTime
        }
        bean.xcImage = getImagePath()
        val hb = RequestHB(bean)
        val requestInfo = hb.getRequestInfo("https://203.0.113.1/api/business/xczg", RequestHB.POST)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {

                    }.type
                    // Success shows the message and closes the screen; a failure code shows the
                    // message and leaves the form for another try. Network errors are silent.
                    val bean = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type!!)!!
                    if (ResultMd.CODE_OK == bean.code) {
                        Util.toast(this@YhkAddXcAct, bean.msg)
                        finish()
                    } else {
                        Util.toast(this@YhkAddXcAct, bean.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onCache(info: RequestInfo?, responseInfo: ResponseInfo?) {

            }

        })
    }

    /**
     * 图片地址
     */
    private fun getImagePath(): String {
        // The empty check also guards the substring below, which would otherwise end at -1.
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val sb = StringBuilder()
        for (bean in listPics) {
            sb.append(bean.fileName).append(",")
        }
        // Drops the trailing comma; for example, names a.jpg and b.jpg build "a.jpg,b.jpg," and
        // return "a.jpg,b.jpg".
        return sb.substring(0, sb.length - 1)
    }

    /**
     * 点击拍照按钮，启动拍照
     *
     * @param requestCode 请求代码
     */
    private fun takePhoto(requestCode: Int) {
        // The target file is stored before the camera starts so the result handler knows which
        // file to read or delete.
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * 弹出拍照选项
     */
    private fun getPicture() {
        // The sheet offers the camera as its single choice.
        ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { takePhoto(CAMERA_PHOTO) }
                ).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // If the viewer returns no "photos" extra, as when it is left without a result, the
            // current controller is kept.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            // Drops uploads for photos removed in the viewer.
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {// 照相机请求码
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    // WaterUtil.makePhoto gets the file's content URI and path before the photo is
                    // listed and uploaded.
                    WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath)
                    addPhoto2SelectedList()
                } else {
                    // A cancelled or failed capture deletes the file that was prepared for it.
                    mPhotoFile.delete()
                }
            }
        }
    }

    /**
     * 拍照完成后添加至照片集合并刷新界面
     */
    private fun addPhoto2SelectedList() {
        // The path is added before the upload starts because the upload callback keeps its result
        // only while isSelected(path) is true.
        mPhotoController.addImage(mPhotoFile.path)
        val filePath = mPhotoFile.path
        // 上传图片
        uploadImage(filePath)
        imgAdapter.setPhotoController(mPhotoController)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * 上传图片
     */
    private fun uploadImage(path: String) {
        // The form is built from the file at path alone; no other fields are attached.
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.1/api/common/uploadImage", path),
                object : ICallback {
                    override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                        try {
                            val type = object : TypeToken<UploadFileDataBean>() {

                            }.type
                            val bean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type!!)!!
                            if (ResultMd.CODE_OK == bean.code) {
                                // Tagging the result with its local path lets the retainAll calls
                                // in onDelete and onActivityResult find it.
                                bean.filePath = path
                                // If the photo was deleted before the reply arrived, the upload
                                // result is discarded.
                                if (mPhotoController.isSelected(path)) listPics.add(bean)
                            } else {
                                // A non-OK code, a parse failure or a network error all mark this
                                // path as failed in the grid, and its photo stays out of listPics.
                                imgAdapter.uploadFailed(path)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            imgAdapter.uploadFailed(path)
                        }
                    }

                    override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                        imgAdapter.uploadFailed(path)
                    }

                    override fun onCancel(requestInfo: RequestInfo?) {

                    }

                    override fun onCache(info: RequestInfo?, responseInfo: ResponseInfo?) {

                    }

                })
    }
}
