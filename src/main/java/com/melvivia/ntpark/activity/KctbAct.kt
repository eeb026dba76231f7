/*
 * Collects a survey report for the KcdwBean passed in the intent and posts it as a KctbBean. The
 * report combines a name, a remark, camera photos and three lists that are filled on separate
 * child screens. Each of the three child screens is started for a result with the record id; on
 * return, the matching list is read back from CacheUtil as JSON, stored in tbBean, and summed into
 * area or count totals on tbBean.kcKcd. Photos pass through PhotoController, which holds the
 * selection the grid adapter shows, while listPics keeps the server upload results of photos still
 * selected. doSubmit checks the inputs, builds the image and signature path strings, and closes
 * the screen with RESULT_OK when the server answers CODE_OK.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.KcdxxBean
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.LdkcBean
import com.melvivia.ntpark.bean.MmkcBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.SskcBean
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
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.MEditText
import com.melvivia.ntpark.view.NormalButton
import java.io.File
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * Serves as its own listener: the adapter calls onPickImage and onDelete, and the grid calls
 * onItemClick when a photo is tapped.
 */
class KctbAct : BaseActivity(), ImageWithAddAdapter.PickImageListener,
    AdapterView.OnItemClickListener {
    /**
     * Request code for the camera; it must differ from IMAGE_DETAIL_CODE (101) and the KC_* codes
     * because onActivityResult picks its branch by requestCode alone.
     */
    val CAMERA_PHOTO = 103

    /**
     * Request codes for child screens; KC_LVDI, KC_MM and KC_SS are started from onCreate and each
     * selects its own branch in onActivityResult.
     */
    val KC_LVDI = 104
    val KC_MM = 105
    val KC_SS = 106
    val KC_JYWQZ = 107
    val KC_LHCQZ = 108
    val KC_JLQZ = 109
    val KC_YHQZ = 110

    /**
     * Upload results for photos that are still selected, each carrying its local filePath so it
     * can be matched against mPhotoController; getImagePath joins their server file names.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    private var mGridItemWidth: Int = 0
    lateinit var mPhotoController: PhotoController
    /**
     * Target file of the current camera shot, set just before the camera starts and read when its
     * result returns, which is why the result path checks isInitialized.
     */
    lateinit var mPhotoFile: File
    lateinit var imgAdapter: ImageWithAddAdapter
    /**
     * Record passed in as the "data" extra; its id is handed to the child screens and builds their
     * cache keys.
     */
    lateinit var bean: KcdwBean
    /**
     * Payload posted by doSubmit; onActivityResult fills its ld, mm and ss lists and the totals on
     * kcKcd.
     */
    lateinit var tbBean: KctbBean
    val IMAGE_DETAIL_CODE = 101
    /**
     * These four are joined in this order into qzdjPath at submit.
     */
    var jldqz: String = ""
    var lhcqz: String = ""
    var jlqz: String = ""
    var yhdwqz: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kctb)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        bean = intent.getSerializableExtra("data") as KcdwBean
        tbBean = KctbBean()
        // Splits the screen width less 10dp into three columns; for example, 1080 px at density 3
        // gives (1080 - 30) / 3 = 350 px per cell.
        mGridItemWidth =
                        ((Util.getDisplayMetrics(this).widthPixels - (10 * Util.getDisplayMetrics(this).density)) / 3).toInt()
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        // The adapter draws from the controller's selection, so setPhotoController is called again
        // after every change to refresh the grid.
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        var gridView: GridView4ScrollView = findViewById(R.id.gv)
        gridView.adapter = imgAdapter
        listPics = ArrayList()
        gridView.onItemClickListener = this
        // Each of the three list buttons starts a child screen with bean.id; its result arrives in
        // onActivityResult under the matching request code.
        findViewById<NormalButton>(R.id.nbLd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@KctbAct, AddldAct::class.java)
                intent.putExtra("data", bean.id)
                startActivityForResult(intent, KC_LVDI)
            }
        })
        findViewById<NormalButton>(R.id.nbmm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@KctbAct, AddMmAct::class.java)
                intent.putExtra("data", bean.id)
                startActivityForResult(intent, KC_MM)
            }
        })
        findViewById<NormalButton>(R.id.nbss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@KctbAct, AddSsAct::class.java)
                intent.putExtra("data", bean.id)
                startActivityForResult(intent, KC_SS)
            }
        })
        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                doSubmit()
            }
        })
    }

    /**
     * Validates in order and stops at the first gap: empty name, empty remark, then each of the
     * three lists, which stay empty until the matching child screen returns data. Only after all
     * checks pass are the text, image names and signature paths copied onto tbBean.kcKcd and the
     * whole tbBean posted.
     */
    private fun doSubmit() {
        var dwmc = findViewById<MEditText>(R.id.tv_dwmc).text.toString().trim()
        var kcsm = findViewById<MEditText>(R.id.et_kcsm).text.toString().trim()
        var kcImages = getImagePath()
        var kcKcd: KcdxxBean = tbBean.kcKcd
        // Set before validation, so it is already on kcKcd even when submission stops early.
        kcKcd.jbdRyId = bean.id
        if (TextUtils.isEmpty(dwmc)) {
            findViewById<MEditText>(R.id.tv_dwmc).setError()
            return
        }
        if (TextUtils.isEmpty(kcsm)) {
            findViewById<MEditText>(R.id.et_kcsm).setError()
            return
        }
        // The same hint is shown for whichever of the three lists is missing.
        if (DataUtil.isEmpty(tbBean.ld.ldList)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        if (DataUtil.isEmpty(tbBean.mm.mmList)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        if (DataUtil.isEmpty(tbBean.ss.ssList)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        kcKcd.kcRemark = kcsm
        kcKcd.name = dwmc
        kcKcd.kcImage = kcImages
        // Four signature paths joined by commas in a fixed order, so each one is identified by its
        // position.
        kcKcd.qzdjPath = jldqz + "," + lhcqz + "," + jlqz + "," + yhdwqz
        var hb: RequestHB<KctbBean> = RequestHB<KctbBean>(tbBean)
        OKHttpHelper.sendRequest(
                        hb.getRequestInfo(
                                        "https://203.0.113.10/api/jjyf/kcd",
                                        RequestHB.POST
                        ), object : ICallback {
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            // Parses the body as ResultTDataMd; a null parse result fails the !! and lands in the
            // catch, which only prints the trace, so the screen stays open.
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type = object : TypeToken<ResultTDataMd<SjkclistBean>>() {}.type
                    var md: ResultTDataMd<SjkclistBean> =
                                        JsonHelper.parseObject<ResultTDataMd<SjkclistBean>>(responseInfo?.response, type)!!
                    when (md.code) {
                        ResultMd.CODE_OK -> {
                            var msg: String = md.msg
                            Util.toast(this@KctbAct, msg)
                            // RESULT_OK tells the caller the report was saved before this screen
                            // closes; any other code only shows the server message and keeps the
                            // form for another try.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        else -> {
                            var msg: String = md.msg
                            Util.toast(this@KctbAct, msg)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

        })
    }

    /**
     * Joins the server file names of listPics with commas; for example, names a.jpg and b.jpg give
     * "a.jpg,b.jpg", because the substring drops the comma after the last name. An empty list
     * returns early, before the builder is used.
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        var builder = StringBuilder()
        listPics.forEach {
            builder.append(it.getFileName()).append(",")
        }
        return builder.substring(0, builder.length - 1)
    }

    override fun onPickImage() {
        getPicture()
    }

    /**
     * Removes the photo from the controller first, then refreshes the grid and prunes listPics to
     * the paths the controller still holds, so a deleted photo's upload result is not submitted.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    /**
     * Stores the new file in mPhotoFile before the camera starts, so the result handler knows
     * which file was written.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * Shows an action sheet with a single camera item; choosing it starts the camera under
     * CAMERA_PHOTO.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(
                                        "照相机",
                                        ActionSheetDialog.SheetItemColor.Blue,
                                        object : ActionSheetDialog.OnSheetItemClickListener {
                                            override fun onClick(which: Int) {
                                                takePhoto(CAMERA_PHOTO)
                                            }
                                        }
                        )
                        .show()
    }

    /**
     * Opens the viewer on the tapped photo with the current controller; the viewer's answer
     * returns under IMAGE_DETAIL_CODE.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
                        this,
                        mPhotoController,
                        position,
                        false,
                        IMAGE_DETAIL_CODE
        )
    }

    /**
     * Only RESULT_OK results are handled; a cancelled child screen or camera leaves the form as it
     * was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == IMAGE_DETAIL_CODE) {
                    // 从图片浏览界面回传可能修改过的图片列表数据
                    mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
                    imgAdapter.setPhotoController(mPhotoController)
                    listPics.retainAll { mPhotoController.isSelected(it.filePath) }
                } else when (requestCode) {
                    CAMERA_PHOTO // 拍照
                    -> if (resultCode == Activity.RESULT_OK && this::mPhotoFile.isInitialized) {
                        // Converts the photo file to a content URI through FileProviderUtils and
                        // hands it, with the absolute path, to WaterUtil.makePhoto before the
                        // photo is added to the selection.
                        var uri: Uri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                        WaterUtil.makePhoto(
                                        this,
                                        uri,
                                        mPhotoFile.absolutePath
                        )
                        addPhoto2SelectedList()
                    } else if (this::mPhotoFile.isInitialized)
                        mPhotoFile.delete()
                    KC_LVDI -> {
                        findViewById<NormalButton>(R.id.nbLd).setText(R.string.str_ytbld)
                        // The child screen was given bean.id, and the list is read from the cache
                        // under a key built from that same id; an empty entry leaves tbBean
                        // unchanged.
                        var listData =
                                        CacheUtil.getData("cachelvdi_${bean.getId()}")
                        if (!TextUtils.isEmpty(listData)) {
                            val type: Type =
                                            object : TypeToken<ArrayList<LdkcBean>>() {}.type
                            var list: ArrayList<LdkcBean>? =
                                            JsonHelper.parseObject(listData, type)
                            // Stored before summing, so doSubmit's check sees the returned list.
                            tbBean.ld.ldList = list
                            // Keeps two sets of totals: entries whose type equals the literal
                            // below go to the *_shiyong sums and then the ls* fields, and all
                            // others go to the plain sums. For example, two other-type entries
                            // with areas 1.5 and 2.5 give yjLdMj 4.0 while lsLdMj stays 0.
                            var lhmj: BigDecimal = BigDecimal(0)
                            var hmcmj: BigDecimal = BigDecimal(0)
                            var chmj: BigDecimal = BigDecimal(0)
                            var pzmj: BigDecimal = BigDecimal(0)
                            var lhmj_shiyong: BigDecimal = BigDecimal(0)
                            var hmcmj_shiyong: BigDecimal = BigDecimal(0)
                            var chmj_shiyong: BigDecimal = BigDecimal(0)
                            var pzmj_shiyong: BigDecimal = BigDecimal(0)
                            var area_shiyong: BigDecimal = BigDecimal(0)
                            var area: BigDecimal = BigDecimal(0)
                            if (list != null) {
                                for (i in list!!) {
                                    if ("临时占用".equals(i.getType())) {
                                        lhmj_shiyong = lhmj_shiyong.add(BigDecimal(i.getLhmj()))
                                        hmcmj_shiyong = hmcmj_shiyong.add(BigDecimal(i.getHmcmj()))
                                        chmj_shiyong = chmj_shiyong.add(BigDecimal(i.getChmj()))
                                        pzmj_shiyong = pzmj_shiyong.add(BigDecimal(i.getPzmj()))
                                        area_shiyong = area_shiyong.add(BigDecimal(i.getArea()))
                                    } else {
                                        lhmj = lhmj.add(BigDecimal(i.getLhmj()))
                                        hmcmj = hmcmj.add(BigDecimal(i.getHmcmj()))
                                        chmj = chmj.add(BigDecimal(i.getChmj()))
                                        pzmj = pzmj.add(BigDecimal(i.getPzmj()))
                                        area = area.add(BigDecimal(i.getArea()))
                                    }
                                }
                            }
                            // The totals overwrite earlier values, so returning from this child
                            // screen again recomputes them from the full cached list instead of
                            // adding to them.
                            var kcKcd: KcdxxBean = tbBean.kcKcd
                            kcKcd.lsBlackMj = hmcmj_shiyong
                            kcKcd.lsLhMj = lhmj_shiyong
                            kcKcd.lsPzMj = pzmj_shiyong
                            kcKcd.lsChMj = chmj_shiyong
                            kcKcd.lsLdMj = area_shiyong
                            kcKcd.blackMj = hmcmj
                            kcKcd.lhMj = lhmj
                            kcKcd.pzMj = pzmj
                            kcKcd.chMj = chmj
                            kcKcd.yjLdMj = area
                        }
                    }
                    // Same flow for the second list, summing integer counts: entries of the
                    // matching type add to lsMmNum and the rest to mmNum, so counts 3 and 2 of
                    // other types give mmNum 5.
                    KC_MM -> {
                        findViewById<NormalButton>(R.id.nbmm).setText(R.string.str_ytbmm)
                        var listData =
                                        CacheUtil.getData("cachemm_${bean.getId()}")
                        if (!TextUtils.isEmpty(listData)) {
                            val type: Type =
                                            object : TypeToken<ArrayList<MmkcBean>>() {}.type
                            var list: ArrayList<MmkcBean>? =
                                            JsonHelper.parseObject(listData, type)
                            tbBean.mm.mmList = list
                            if (list != null) {
                                var num: Int = 0
                                var num_shiyong: Int = 0
                                for (i in list!!) {
                                    if ("临时占用".equals(i.getType()))
                                        num_shiyong += i.getNum()
                                    else
                                        num += i.getNum()
                                }
                                var kcKcd: KcdxxBean = tbBean.kcKcd
                                kcKcd.lsMmNum = num_shiyong
                                kcKcd.mmNum = num
                            }
                        }
                    }
                    // Same flow for the third list, filling lsSsNum and ssNum; a null parse result
                    // still sets ssList but leaves the earlier counts in place.
                    KC_SS -> {
                        findViewById<NormalButton>(R.id.nbss).setText(R.string.str_ytbss)
                        var listData =
                                        CacheUtil.getData("cachess_${bean.getId()}")
                        if (!TextUtils.isEmpty(listData)) {
                            val type: Type =
                                            object : TypeToken<ArrayList<SskcBean>>() {}.type
                            var list: ArrayList<SskcBean>? =
                                            JsonHelper.parseObject(listData, type)
                            tbBean.ss.ssList = list
                            if (list != null) {
                                var num: Int = 0
                                var num_shiyong: Int = 0
                                for (i in list!!) {
                                    if ("临时占用".equals(i.getType()))
                                        num_shiyong += i.getNum()
                                    else
                                        num += i.getNum()
                                }
                                var kcKcd: KcdxxBean = tbBean.kcKcd
                                kcKcd.lsSsNum = num_shiyong
                                kcKcd.ssNum = num
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the path to the controller before uploading, because the upload callback keeps the
     * result only if the path is still selected.
     */
    private fun addPhoto2SelectedList() {
        mPhotoController.addImage(mPhotoFile.path)
        uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(mPhotoController)
    }

    /**
     * Posts the local file and, on CODE_OK, records the server result in listPics; a non-OK code,
     * a parse error or a network error each mark the file as failed in the adapter.
     */
    private fun uploadImage(fileName: String) {
        var hb: RequestHB<Any> = RequestHB<Any>()
        OKHttpHelper.sendRequest(
                        hb.getRequestInfoByFile(
                                        "https://203.0.113.10/api/common/uploadImage",
                                        fileName
                        ), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type = object : TypeToken<UploadFileDataBean>() {}.type
                    var bean: UploadFileDataBean =
                                        JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
                    when (bean.code) {
                        ResultMd.CODE_OK -> {
                            // Stores the local path on the result so that retainAll, in onDelete
                            // and in the viewer result, can match it against the controller.
                            bean.filePath = fileName
                            // The user may delete the photo while the upload runs; in that case
                            // the result is dropped.
                            if (mPhotoController.isSelected(fileName)) listPics.add(bean)
                        }
                        else -> imgAdapter.uploadFailed(fileName)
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
