/*
 * Shows one record's details, lets the user edit it and submits it. The record arrives as the
 * "data" and "kcdw" intent extras, and the full record is then fetched from the server by kcDwId.
 * Three buttons open LdDetailAct, MmDetailAct and SsDetailAct, each with the current tbBean. When
 * one returns, this screen reads that editor's list from CacheUtil under a key built from kcDwId,
 * stores it in tbBean and writes per-type totals into tbBean.kcKcd. Images are tracked two ways.
 * mPhotoController holds the selected paths shown in the grid, and listPics holds the entries
 * whose server names are joined into kcImage when the record is submitted. A picked photo enters
 * listPics only after its upload succeeds and only if it is still selected.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.KcdDetailBean
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.LdkcBean
import com.melvivia.ntpark.bean.LdtbBean
import com.melvivia.ntpark.bean.MmkcBean
import com.melvivia.ntpark.bean.MmtbBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.SskcBean
import com.melvivia.ntpark.bean.SstbBean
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
import com.melvivia.ntpark.photoup.PhotoPickerActivity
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
import java.math.BigDecimal

/**
 * The value of dwbean.kctb decides the image mode in onCreate. Above 1, images are read-only in a
 * ShowImageAdapter; otherwise an ImageWithAddAdapter calls back into onPickImage and onDelete.
 */
class KcDetailAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, AdapterView.OnItemClickListener {
    /**
     * Called by the editable grid's add cell; it opens the chooser between camera and gallery.
     */
    override fun onPickImage() {
        getPicture()
    }

    /**
     * Removes the image from the controller and redraws the grid, then drops every listPics entry
     * whose key is no longer selected. The key is the local path for uploaded entries, or the
     * server name for entries loaded from kcImage (filePath null).
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath ?: it.fileName) }
    }

    lateinit var imgAdapter: ImageWithAddAdapter
    lateinit var mPhotoController: PhotoController
    /**
     * Three columns across the screen width minus 10 dp. For example, 1080 px at density 3 gives
     * (1080 - 30) / 3 = 350 px.
     */
    private var mGridItemWidth = 0
    /**
     * The request codes send each result to its own branch in onActivityResult; IMAGE_DETAIL_CODE
     * (101) is declared further down.
     */
    val IMAGE_REQUEST_CODE = 102
    val CAMERA_PHOTO = 103
    val KC_LVDI = 104
    val KC_MM = 105
    val KC_SS = 106
    val KC_JYWQZ = 107
    val KC_LHCQZ = 108
    val KC_JLQZ = 109
    val KC_YHQZ = 110
    /**
     * Set only by takePhoto; the camera branch of onActivityResult checks isInitialized before
     * reading it.
     */
    lateinit var mPhotoFile: File
    lateinit var bean: KcdDetailBean
    lateinit var dwbean: KcdwBean
    lateinit var adapter: ShowImageAdapter
    /**
     * 照相机照相
     */
    private fun takePhoto(requestCode: Int) {
        // The target file is created before the camera starts, so the result handler knows where
        // the picture was written.
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * 从图库获取图片
     */
    private fun getGalleryPicture(code: Int) {
        val intent = Intent(this, PhotoPickerActivity::class.java)
        // Passes the current selection into the picker, which sends an updated controller back
        // under the same "photos" key.
        intent.putExtra("photos", mPhotoController)
        startActivityForResult(intent, code)
    }

    //判断获取图片的方式
    private fun getPicture() {
        ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { takePhoto(CAMERA_PHOTO) })
                .addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { getGalleryPicture(IMAGE_REQUEST_CODE) }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kctb)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // Both extras must be present and of these types, or the casts throw.
        bean = intent.getSerializableExtra("data") as KcdDetailBean
        dwbean = intent.getSerializableExtra("kcdw") as KcdwBean
        // A placeholder, so the buttons have a bean to pass before queryDwDetail replaces it.
        tbBean = KctbBean()
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - Util.getDisplayMetrics(this).density * 10) / 3).toInt()
        mPhotoController = PhotoController(3)
        // In read-only mode the button row is hidden and imgAdapter stays uninitialized, so later
        // code that uses imgAdapter assumes the editable mode.
        if (dwbean.kctb > 1) {
            findViewById<RelativeLayout>(R.id.rl_btn).visibility = View.GONE
            adapter = ShowImageAdapter(this, R.layout.item_images)
            findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        } else {
            imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
            imgAdapter.setPhotoController(mPhotoController)
            imgAdapter.setListener(this)
            findViewById<GridView4ScrollView>(R.id.gv).adapter = imgAdapter
        }
        // listPics must exist before the kcImage loop below and before any upload callback adds to
        // it.
        listPics = ArrayList()
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        findViewById<MEditText>(R.id.tv_dwmc).setText(bean.name)
        findViewById<MEditText>(R.id.et_kcsm).setText(bean.kcRemark)
        // kcImage is a comma-separated list of server names. Each name becomes an entry with only
        // fileName set and is also marked selected in the controller, so "a.jpg,b.jpg" yields two
        // entries and two selected images.
        if (!TextUtils.isEmpty(bean.kcImage)) {
            val list = bean.kcImage.split(",")
            for (src in list) {
                val da = UploadFileDataBean()
                da.fileName = src
                listPics.add(da)
                mPhotoController.addImage(src)
            }
            if (dwbean.kctb > 1) {
                adapter.list.addAll(list)
            } else {
                imgAdapter.setPhotoController(mPhotoController)
            }
        }
        // Each editor gets the current tbBean and the unchanged "yfkc" extra; its request code
        // chooses which cache is read on return.
        findViewById<NormalButton>(R.id.nbLd).setOnClickListener {
            val i = Intent(this@KcDetailAct, LdDetailAct::class.java)
            i.putExtra("data", tbBean)
            i.putExtra("yfkc", intent.getSerializableExtra("yfkc"))
            startActivityForResult(i, KC_LVDI)
        }
        findViewById<NormalButton>(R.id.nbmm).setOnClickListener {
            val i = Intent(this@KcDetailAct, MmDetailAct::class.java)
            i.putExtra("data", tbBean)
            i.putExtra("yfkc", intent.getSerializableExtra("yfkc"))
            startActivityForResult(i, KC_MM)
        }
        findViewById<NormalButton>(R.id.nbss).setOnClickListener {
            val i = Intent(this@KcDetailAct, SsDetailAct::class.java)
            i.putExtra("data", tbBean)
            i.putExtra("yfkc", intent.getSerializableExtra("yfkc"))
            startActivityForResult(i, KC_SS)
        }
        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener { doSubmit() }
        // The query is asynchronous, so until it answers tbBean is still the empty placeholder.
        queryDwDetail()
    }

    /**
     * Fetches the full record by kcDwId. Only a CODE_OK reply replaces tbBean; other codes,
     * errors, cancels and parse exceptions leave it as it was.
     */
    private fun queryDwDetail() {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.1/api/jjyf/kcd/" + bean.kcDwId, RequestHB.GET), object : ICallback {
            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val collectionType = object : TypeToken<ResultTDataMd<KctbBean>>() {
                    }.type
                    val response = JsonHelper.parseObject<ResultTDataMd<KctbBean>>(responseInfo?.response, collectionType)
                    if (ResultMd.CODE_OK == response!!.code) {
                        tbBean = response.data
                        // a part the point has no rows of may come as null; it starts empty, as in a new KctbBean
                        if (tbBean.ld == null) tbBean.ld = LdtbBean()
                        if (tbBean.mm == null) tbBean.mm = MmtbBean()
                        if (tbBean.ss == null) tbBean.ss = SstbBean()
                        // Runs after the null parts are filled, so updateUI sees a complete bean.
                        updateUI()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

        })
    }

    /**
     * Only ever switches a button to its "filled" label when the matching list is non-empty; it
     * never switches a label back.
     */
    private fun updateUI() {
        if (tbBean.ld != null) {
            val ld = tbBean.ld
            if (!DataUtil.isEmpty(ld.getLdList())) {
                findViewById<NormalButton>(R.id.nbLd).setText(R.string.str_ytbld)
            }
        }
        if (tbBean.mm != null) {
            val mm = tbBean.mm
            if (!DataUtil.isEmpty(mm.getMmList())) {
                findViewById<NormalButton>(R.id.nbmm).setText(R.string.str_ytbmm)
            }
        }
        if (tbBean.ss != null) {
            val ss = tbBean.ss
            if (!DataUtil.isEmpty(ss.getSsList())) {
                findViewById<NormalButton>(R.id.nbss).setText(R.string.str_ytbss)
            }
        }
    }

    /**
     * The checks run in order: name, then remark, then at least one of the three lists non-empty.
     * The first failure marks the field or shows a toast and stops.
     */
    private fun doSubmit() {
        val dwmc = findViewById<MEditText>(R.id.tv_dwmc).getText().toString().trim()
        val kcsm = findViewById<MEditText>(R.id.et_kcsm).getText().toString().trim()
        // The image string is built before validation, from listPics as it stands; uploads still
        // in flight are not included.
        val image = getImagePath()
        if (TextUtils.isEmpty(dwmc)) {
            findViewById<MEditText>(R.id.tv_dwmc).setError()
            return
        }
        if (TextUtils.isEmpty(kcsm)) {
            findViewById<MEditText>(R.id.et_kcsm).setError()
            return
        }
        if (DataUtil.isEmpty(tbBean.ld.getLdList()) && DataUtil.isEmpty(tbBean.mm.getMmList()) && DataUtil.isEmpty(tbBean.ss.getSsList())) {
            Util.toast(this@KcDetailAct, R.string.hint_data_ys)
            return
        }
        // The form values and the ids from the incoming bean are copied into kcKcd, and the whole
        // tbBean is then posted.
        tbBean.kcKcd.kcRemark = kcsm
        tbBean.kcKcd.name = dwmc
        tbBean.kcKcd.kcImage = image
        tbBean.kcKcd.kcDwId = bean.kcDwId
        tbBean.kcKcd.jbdRyId = bean.jbdRyId
        val hb = RequestHB<Any>(tbBean)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.1/api/jjyf/kcd", RequestHB.POST), object : ICallback {
            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val collectionType = object : TypeToken<ResultTDataMd<SjkclistBean>>() {

                    }.type
                    val response = JsonHelper.parseObject<ResultTDataMd<SjkclistBean>>(responseInfo?.response, collectionType)
                    // On success the screen returns RESULT_OK and closes. On any other code it
                    // shows the server message and stays open for another try.
                    if (ResultMd.CODE_OK == response!!.code) {
                        Util.toast(this@KcDetailAct, response.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Util.toast(this@KcDetailAct, response.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

        })
    }

    /**
     * Joins every fileName with commas and trims the trailing comma. Entries a and b give "a,b",
     * and an empty list gives "". Uploaded entries appear in the order their uploads finished.
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val sb = StringBuilder()
        for (src in listPics) {
            sb.append(src.fileName).append(",")
        }
        return sb.substring(0, sb.length - 1)
    }

    /**
     * Opens the viewer on the tapped image; changes to the selection come back through
     * IMAGE_DETAIL_CODE.
     */
    override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position,
                false, IMAGE_DETAIL_CODE)
    }

    val IMAGE_DETAIL_CODE = 101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts RESULT_OK or the picker's own result code; any other result returns before any
        // branch runs.
        if (resultCode != Activity.RESULT_OK && resultCode != PhotoPickerActivity.IMAGE_RESULT_CODE) {
            return
        }
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Keeps the old controller if none is returned, then prunes listPics by the same rule
            // as onDelete.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            if (this::imgAdapter.isInitialized) imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath ?: it.fileName) }
        } else if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == PhotoPickerActivity.IMAGE_RESULT_CODE && data != null) {
                mPhotoController = data.getSerializableExtra("photos") as PhotoController
                // With nothing listed yet, every selected path is uploaded.
                if (listPics.isEmpty()) {
                    for (localPath in mPhotoController.getSelectedPhotoList()!!) {
                        uploadImage(localPath)
                    }
                } else {
                    // Otherwise only paths that match no entry by filePath or fileName are
                    // uploaded. Uploaded entries whose path was deselected are dropped, and
                    // entries loaded from kcImage (filePath null) are kept. Example: listPics
                    // holds uploaded /x and loaded a.jpg, and the picker returns [/x, /y]. Then
                    // only /y is uploaded, and /x and a.jpg stay.
                    val list = ArrayList<String>()
                    for (localPath in mPhotoController.getSelectedPhotoList()!!) {
                        if (listPics.none { it.filePath == localPath || it.fileName == localPath }) {
                            list.add(localPath)
                        }
                    }
                    listPics.retainAll { it.filePath == null || mPhotoController.getSelectedPhotoList()!!.contains(it.filePath) }
                    for (path in list) {
                        uploadImage(path)
                    }
                }
                imgAdapter.setPhotoController(mPhotoController)
            }
        } else if (requestCode == CAMERA_PHOTO) {
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = FileProviderUtils.uriFromFile(this,
                            mPhotoFile)
                    // The picture is watermarked in place at its own path before it is added and
                    // uploaded.
                    WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath)
                    addPhoto2SelectedList()
                } else {
                    mPhotoFile.delete()
                }
            }
        } else if (requestCode == KC_LVDI) {
            // The label changes whether or not the editor left data in the cache.
            findViewById<NormalButton>(R.id.nbLd).setText(R.string.str_ytbld)
            // The cache key is built from kcDwId, so each record has its own cached list.
            val cache = CacheUtil.getData("cachelvdi_" + tbBean.kcKcd.kcDwId)
            if (!TextUtils.isEmpty(cache)) {
                val collectionType = object : TypeToken<ArrayList<LdkcBean>>() {

                }.type
                val list = JsonHelper.parseObject<ArrayList<LdkcBean>>(cache, collectionType)
                tbBean.ld.ldList = list
                var lsLhMj = BigDecimal(0)
                var lsBlackMj = BigDecimal(0)
                var lsChMj = BigDecimal(0)
                var lsPzMj = BigDecimal(0)
                var lhMj = BigDecimal(0)
                var blackMj = BigDecimal(0)
                var chMj = BigDecimal(0)
                var pzMj = BigDecimal(0)
                var lsLdMj = BigDecimal(0)
                var yjLdMj = BigDecimal(0)
                // Splits every entry by type: entries whose type equals the fixed label add to the
                // ls* totals, all others to the plain totals. Two entries with area "1.5" (fixed
                // label) and "2" (other) give lsLdMj 1.5 and yjLdMj 2. If parsing yields null, all
                // ten totals are written as zero.
                list?.forEach {
                    if ("临时占用" == it.type) {
                        lsLhMj = lsLhMj.add(BigDecimal(it.lhmj))
                        lsBlackMj = lsBlackMj.add(BigDecimal(it.hmcmj))
                        lsChMj = lsChMj.add(BigDecimal(it.chmj))
                        lsPzMj = lsPzMj.add(BigDecimal(it.pzmj))
                        lsLdMj = lsLdMj.add(BigDecimal(it.area))
                    } else {
                        lhMj = lhMj.add(BigDecimal(it.lhmj))
                        blackMj = blackMj.add(BigDecimal(it.hmcmj))
                        chMj = chMj.add(BigDecimal(it.chmj))
                        pzMj = pzMj.add(BigDecimal(it.pzmj))
                        yjLdMj = yjLdMj.add(BigDecimal(it.area))
                    }
                }
                tbBean.kcKcd.lsBlackMj = lsBlackMj
                tbBean.kcKcd.lsLhMj = lsLhMj
                tbBean.kcKcd.lsPzMj = lsPzMj
                tbBean.kcKcd.lsChMj = lsChMj
                tbBean.kcKcd.lsLdMj = lsLdMj

                tbBean.kcKcd.blackMj = blackMj
                tbBean.kcKcd.lhMj = lhMj
                tbBean.kcKcd.pzMj = pzMj
                tbBean.kcKcd.chMj = chMj
                tbBean.kcKcd.yjLdMj = yjLdMj
            }
        } else if (requestCode == KC_MM) {
            findViewById<NormalButton>(R.id.nbmm).setText(R.string.str_ytbmm)
            val cache = CacheUtil.getData("cachemm_" + tbBean.kcKcd.kcDwId)
            if (!TextUtils.isEmpty(cache)) {
                val collectionType = object : TypeToken<ArrayList<MmkcBean>>() {

                }.type
                val list = JsonHelper.parseObject<ArrayList<MmkcBean>>(cache, collectionType)
                // Unlike the LD branch, a null parse sets mmList to null and leaves both counts in
                // kcKcd untouched.
                tbBean.mm.mmList = list
                var lsmms = 0
                var mms = 0
                if (list != null) {
                    list.forEach {
                        // The counts are summed as Ints, split by the same fixed type label used
                        // for the areas.
                        if ("临时占用" == it.type) {
                            lsmms += it.num
                        } else {
                            mms += it.num
                        }
                    }
                    tbBean.kcKcd.lsMmNum = lsmms
                    tbBean.kcKcd.mmNum = mms
                }
            }
        } else if (requestCode == KC_SS) {
            findViewById<NormalButton>(R.id.nbss).setText(R.string.str_ytbss)
            val cache = CacheUtil.getData("cachess_" + tbBean.kcKcd.kcDwId)
            if (!TextUtils.isEmpty(cache)) {
                val collectionType = object : TypeToken<ArrayList<SskcBean>>() {

                }.type
                val list = JsonHelper.parseObject<ArrayList<SskcBean>>(cache, collectionType)
                // Mirrors the MM branch: null sets ssList null and leaves the counts unchanged.
                tbBean.ss.ssList = list
                var lsSsNum = 0
                var ssNum = 0
                if (list != null) {
                    list.forEach {
                        if ("临时占用" == it.type) {
                            lsSsNum += it.num
                        } else {
                            ssNum += it.num
                        }
                    }
                    tbBean.kcKcd.lsSsNum = lsSsNum
                    tbBean.kcKcd.ssNum = ssNum
                }
            }
        }
    }

    /**
     * 把照相图片添加到列表
     */
    private fun addPhoto2SelectedList() {
        // The path must be selected before the upload starts, because uploadImage only keeps
        // results for paths that are still selected.
        mPhotoController.addImage(mPhotoFile.path)
        val localPath = mPhotoFile.path
        uploadImage(localPath)
        imgAdapter.setPhotoController(mPhotoController)
    }

    /**
     * Holds the entries whose fileName forms kcImage; filePath links an uploaded entry back to its
     * local image.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    /**
     * Sends the file asynchronously. On CODE_OK the entry gets its local path and is added only if
     * the image is still selected, so images removed during upload are not added. A non-OK code,
     * an exception or a network error instead marks the image as failed in the grid.
     */
    private fun uploadImage(localPath: String) {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.1/api/common/uploadImage", localPath), object : ICallback {
            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val collectionType = object : TypeToken<UploadFileDataBean>() {
                    }.type
                    val bean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, collectionType)
                    if (ResultMd.CODE_OK == bean!!.code) {
                        bean.filePath = localPath
                        if (mPhotoController.isSelected(localPath)) listPics.add(bean)
                    } else {
                        imgAdapter.uploadFailed(localPath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(localPath)
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                imgAdapter.uploadFailed(localPath)
            }

        })
    }

    /**
     * Starts as the placeholder and is replaced by queryDwDetail; kcKcd collects the totals and
     * form fields that doSubmit posts.
     */
    lateinit var tbBean: KctbBean
}
