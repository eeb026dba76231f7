/*
 * Displays one SjkclistBean record, lets the user fill in area fields and attach camera photos to
 * two image grids, and posts the result back. onCreate reads the record from the intent, builds
 * the photo controllers and adapters, and calls querySjDetail, which replaces data with the server
 * copy and calls updateUI; updateUI chooses grid adapters and whether fields are editable from
 * kcStatus. Each camera capture goes through takePhoto and onActivityResult into a PhotoController
 * and an upload, and successful uploads collect in listPics or listQzPics. Sub-form results are
 * read from CacheUtil under per-record keys when each sub-form activity returns, and doSubmit
 * joins everything into one POST.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.SjMmBean
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.SjldBean
import com.melvivia.ntpark.bean.SjssBean
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.enums.KcStatus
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
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import java.io.File
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Serves as the item-click listener for gv_xczp and gv_kczp and as the pick/delete listener for
 * the main add grid; the gv_qzzp grid gets its own anonymous listener in onCreate.
 */
class SjkcDetail : BaseActivity(), AdapterView.OnItemClickListener, ImageWithAddAdapter.PickImageListener {
    /**
     * Starts as the intent copy and is replaced by the server copy in querySjDetail;
     * onActivityResult writes sub-form lists and totals into it, and doSubmit copies them out.
     */
    lateinit var data: SjkclistBean
    lateinit var adapter: ShowImageAdapter
    lateinit var kcAdapter: ShowImageAdapter
    private lateinit var mPhotoController: PhotoController
    private lateinit var kcViewController: PhotoController

    lateinit var imgAdapter: ImageWithAddAdapter
    lateinit var imgQzAdapter: ImageWithAddAdapter
    lateinit var addPhotoController: PhotoController
    lateinit var addQzPhotoController: PhotoController
    /**
     * Width of one grid cell in pixels, computed once in onCreate and given to both add adapters.
     */
    private var mGridItemWidth: Int = 0
    /**
     * Upload results for the main add grid; doSubmit joins their fileName values, so only entries
     * still shown in addPhotoController should stay here.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>

    lateinit var listQzPics: ArrayList<UploadFileDataBean>
    /**
     * Shared by both camera flows: each takePhoto call overwrites it, and onActivityResult reads
     * it for whichever request code comes back.
     */
    lateinit var mPhotoFile: File

    /**
     * Called by imgAdapter when its add cell is tapped.
     */
    override fun onPickImage() {
        getPicture()
    }

    /**
     * Creates the target file first so onActivityResult can find the captured image at mPhotoFile.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * Offers a single camera item; CAMERA_QZ_PHOTO routes the result to the gv_qzzp controller and
     * list.
     */
    private fun getQzPicture() {
        ActionSheetDialog(this).builder().setCancelable(true)
            .setCanceledOnTouchOutside(true).addSheetItem(
                "照相机", ActionSheetDialog.SheetItemColor.Blue
            ) { takePhoto(CAMERA_QZ_PHOTO) }.show()
    }

    /**
     * Same dialog as getQzPicture, but CAMERA_PHOTO routes the result to addPhotoController and
     * listPics.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder().setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addSheetItem(
                "照相机", ActionSheetDialog.SheetItemColor.Blue
            ) { takePhoto(CAMERA_PHOTO) }.show()
    }

    /**
     * Removes the image from the controller, rebinds the adapter so the grid redraws, then prunes
     * listPics to match.
     */
    override fun onDelete(position: Int) {
        addPhotoController.removeImage(position)
        imgAdapter.setPhotoController(addPhotoController)
        // Uploaded beans carry the local filePath, while beans loaded by updateWTJImg only have
        // fileName, so the elvis operator lets both kinds match what the controller still holds.
        listPics.retainAll { addPhotoController.isSelected(it.filePath ?: it.fileName) }
    }

    /**
     * gv_xczp always opens a view-only viewer; gv_kczp opens an editable viewer only for the two
     * statuses where the add adapter is in use.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent!!.id == R.id.gv_xczp) {
            PhotoViewerActivity.runActivityForResult(
                this,
                mPhotoController,
                position,
                false,
                IMAGE_VIEW_CODE
            )
        } else if (parent.id == R.id.gv_kczp) {
            // IMAGE_DETAIL_CODE makes onActivityResult take back the edited controller and prune
            // listPics; the other branch uses IMAGE_VIEW_CODE, which onActivityResult does not
            // handle.
            if (data.kcStatus == KcStatus.EST_WTB.code || data.kcStatus == KcStatus.EST_YBC.code) {
                PhotoViewerActivity.runActivityForResult(
                    this,
                    addPhotoController,
                    position,
                    false,
                    IMAGE_DETAIL_CODE
                )
            } else {
                PhotoViewerActivity.runActivityForResult(
                    this,
                    kcViewController,
                    position,
                    false,
                    IMAGE_VIEW_CODE
                )
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_sjkc_detail)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // Display-only adapters: adapter always backs gv_xczp, and kcAdapter backs gv_kczp only
        // when the record is EST_YTB.
        adapter = ShowImageAdapter(this, R.layout.item_images)
        kcAdapter = ShowImageAdapter(this, R.layout.item_images)
        val mGridView = findViewById<GridView4ScrollView>(R.id.gv_xczp)
        mGridView.adapter = adapter
        findViewById<GridView4ScrollView>(R.id.gv_xczp).onItemClickListener = this
        findViewById<GridView4ScrollView>(R.id.gv_kczp).onItemClickListener = this
        data = intent.getSerializableExtra("data") as SjkclistBean
        // Screen width minus 10 dp, split three ways; for example 1080 px at density 3 gives (1080
        // - 30) / 3 = 350 px per cell.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels -
                10 * Util.getDisplayMetrics(this).density) / 3).toInt()
        listPics = ArrayList()
        listQzPics = ArrayList()
        // View-side controllers are filled by updateImg and updateKcImg; the two add controllers
        // get 6 instead of 3.
        mPhotoController = PhotoController(3)
        kcViewController = PhotoController(3)

        addPhotoController = PhotoController(6)

        addQzPhotoController = PhotoController(6)
        // Only records not yet EST_YTB get a submit button, and clearing their cache keys means
        // onActivityResult does not pick up a sub-form entry saved on an earlier visit.
        if (data.kcStatus != KcStatus.EST_YTB.code) {
            findViewById<ActionBarView>(R.id.ab_head).tv_right.setText(R.string.btn_submit)
            findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener { doSubmit() }
            // Clear cached sub-form entries for this record
            CacheUtil.cacheValue("cachesjlvdi_" + data.getId(), "")
            CacheUtil.cacheValue("cachesjmm_" + data.getId(), "")
            CacheUtil.cacheValue("cachesjss_" + data.getId(), "")
        }

        // Both add adapters are built here but attached to grids only in updateUI, after the
        // status is known.
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(addPhotoController)
        imgAdapter.setListener(this)

        imgQzAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgQzAdapter.setPhotoController(addQzPhotoController)
        // Mirrors onPickImage and onDelete for the gv_qzzp grid, working on addQzPhotoController
        // and listQzPics.
        imgQzAdapter.setListener(object : ImageWithAddAdapter.PickImageListener {
            override fun onPickImage() {
                getQzPicture()
            }

            override fun onDelete(position: Int) {
                addQzPhotoController.removeImage(position)
                imgQzAdapter.setPhotoController(addQzPhotoController)
                // Keeps only beans whose local filePath is still in the controller; entries in
                // listQzPics come only from uploadQzImage, which sets filePath.
                listQzPics.retainAll { addQzPhotoController.isSelected(it.filePath) }
            }
        })


        // Each sub-form receives the current record and has its own request code; onActivityResult
        // then reads the matching cache key, whatever the result code.
        findViewById<TextView>(R.id.tvLd).setOnClickListener {
            val intent = Intent(this, SjkcLdDetailAct::class.java)
            intent.putExtra("data", data)
            startActivityForResult(intent, KC_LVDI)
        }
        findViewById<TextView>(R.id.tvMm).setOnClickListener {
            val intent = Intent(this, SjkcMmDetailAct::class.java)
            intent.putExtra("data", data)
            startActivityForResult(intent, KC_MM)
        }
        findViewById<TextView>(R.id.tvSs).setOnClickListener {
            val intent = Intent(this, SjkcSsDetailAct::class.java)
            intent.putExtra("data", data)
            startActivityForResult(intent, KC_SS)
        }
        // Runs last so that the adapters and controllers that updateUI uses already exist.
        querySjDetail()
    }

    /**
     * Builds a fresh bean rather than sending data, copying only the id fields, the form inputs,
     * the two joined image lists and the sub-form lists and totals that onActivityResult stored in
     * data.
     */
    private fun doSubmit() {
        val sj = SjkclistBean()
        sj.kcTime = (DateUtil.getTodayDateTime())
        sj.blackMj = findViewById<EditText>(R.id.etHmcmj).text.toString().trim()
        sj.chMj = findViewById<EditText>(R.id.etChmj).text.toString().trim()
        sj.pzMj = findViewById<EditText>(R.id.etPzmj).text.toString().trim()
        sj.lhMj = findViewById<EditText>(R.id.etLhmj).text.toString().trim()
        sj.id = data.getId()
        sj.sjId = data.sjId
        sj.xcKcSm = findViewById<EditText>(R.id.etKcsm).text.toString().trim()
        // A submitted record is always sent as EST_YTB, the status that updateUI later shows
        // read-only.
        sj.kcStatus=KcStatus.EST_YTB.code
        // Joined from listPics, so a photo whose upload has not succeeded yet is left out.
        sj.xcKcImg= imagePath
        sj.djQzImg = qzImagePath
        // These values come from the last onActivityResult for each sub-form; if a sub-form was
        // never opened, they are whatever querySjDetail loaded.
        sj.lds = data.lds
        sj.ldMj =data.ldMj
        sj.mms= data.mms
        sj.mmNum = data.mmNum
        sj.sss= data.sss
        sj.ssNum=data.ssNum

        val requestHB = RequestHB<SjkclistBean>(sj)
        OKHttpHelper.sendRequest(
            requestHB.getRequestInfo(
                "https://203.0.113.10/api/sjgl/kcrwd/add", RequestHB.POST
            ),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val token = object : TypeToken<ResultTDataMd<SjkclistBean>>() {}.type
                        val resultBeans = JsonHelper.parseObject<ResultTDataMd<SjkclistBean>>(
                            responseInfo?.response, token
                        )
                        // On success the caller gets RESULT_OK and this screen closes; any other
                        // code only shows the server message and keeps the form open.
                        if (ResultMd.CODE_OK == resultBeans!!.code) {
                            Util.toast(this@SjkcDetail, resultBeans.msg)
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            Util.toast(this@SjkcDetail, resultBeans.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }

                override fun onCancel(requestInfo: RequestInfo?) {

                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                }
            })
    }

    /**
     * Loads the record by id and, on CODE_OK, replaces data completely, so sub-form values read
     * from the cache before this callback would be overwritten.
     */
    private fun querySjDetail() {
        val requestHB = RequestHB<Any>()
        OKHttpHelper.sendRequest(
            requestHB.getRequestInfo(
                "https://203.0.113.10/api/sjgl/kcrwd/" + data.getId(), RequestHB.GET
            ),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val token = object : TypeToken<ResultTDataMd<SjkclistBean>>() {}.type
                        val resultBeans = JsonHelper.parseObject<ResultTDataMd<SjkclistBean>>(
                            responseInfo?.response, token
                        )
                        if (ResultMd.CODE_OK == resultBeans!!.code) {
                            // Reassigning data before updateUI keeps onItemClick and the cache
                            // keys working from the server's status and id.
                            data = resultBeans.data as SjkclistBean
                            updateUI(data)
                        } else {
                            Util.toast(this@SjkcDetail, resultBeans.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                }

                override fun onCancel(requestInfo: RequestInfo?) {

                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                }
            })
    }

    /**
     * Fills the header fields, then configures the photo grid and the inputs by kcStatus; gv_xczp
     * is filled from xcImg in every case.
     */
    private fun updateUI(detail: SjkclistBean) {
        findViewById<TextView>(R.id.tv_bh).text = detail.filingNo
        findViewById<TextView>(R.id.tv_sjdz).text = detail.illegalAddress
        findViewById<TextView>(R.id.tv_sjlx).text = getType(detail.type)
        findViewById<TextView>(R.id.tv_kczt).text = KcStatus.getStatusByCode(detail.kcStatus)
        findViewById<TextView>(R.id.tv_fssj).text = detail.happenTime
        // EST_WTB: both add grids are attached, and the input fields are not filled from the
        // record.
        if (detail.kcStatus == KcStatus.EST_WTB.code) {
            findViewById<GridView4ScrollView>(R.id.gv_qzzp).adapter = imgQzAdapter
            findViewById<GridView4ScrollView>(R.id.gv_kczp).adapter = imgAdapter
            findViewById<TextView>(R.id.tv_kczt).setTextColor(resources.getColor(R.color.color_price_red))
        } else {
            // EST_YTB: inputs are disabled and gv_kczp shows stored images without an add cell.
            if (detail.kcStatus == KcStatus.EST_YTB.code) {
                findViewById<EditText>(R.id.etHmcmj).isEnabled = false
                findViewById<EditText>(R.id.etChmj).isEnabled = false
                findViewById<EditText>(R.id.etPzmj).isEnabled = false
                findViewById<EditText>(R.id.etLhmj).isEnabled = false
                findViewById<EditText>(R.id.etKcsm).isEnabled = false
                findViewById<GridView4ScrollView>(R.id.gv_kczp).adapter = kcAdapter
                updateKcImg(detail.xcKcImg)
                findViewById<TextView>(R.id.tv_kczt).setTextColor(resources.getColor(R.color.gray_666))

            } else {
                // Any other status, such as EST_YBC, keeps the editable grid but preloads the
                // stored images so they can be deleted or kept.
                findViewById<GridView4ScrollView>(R.id.gv_kczp).adapter = imgAdapter
                findViewById<TextView>(R.id.tv_kczt).setTextColor(resources.getColor(R.color.color_price_red))
                updateWTJImg(detail.xcKcImg)
            }

            // Runs for both non-EST_WTB branches, so read-only and resumed records both show
            // stored values.
            findViewById<EditText>(R.id.etHmcmj).setText(detail.blackMj)
            findViewById<EditText>(R.id.etChmj).setText(detail.chMj)
            findViewById<EditText>(R.id.etPzmj).setText(detail.pzMj)
            findViewById<EditText>(R.id.etLhmj).setText(detail.lhMj)
            findViewById<EditText>(R.id.etKcsm).setText(detail.xcKcSm)
        }

        findViewById<TextView>(R.id.tv_wzss).text = detail.illegalFact
        updateImg(detail.xcImg)
    }

    /**
     * Preloads stored images into the add grid and rebuilds listPics so that a resubmit keeps
     * them.
     */
    private fun updateWTJImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            // A comma-separated value such as "a.jpg,b.jpg" becomes the two entries "a.jpg" and
            // "b.jpg".
            val temp = imgPath!!.split(",")
                addPhotoController.removeAllImage()
                // removeAllImage first so that a repeated call does not duplicate entries in the
                // controller.
                addPhotoController.addAll(temp)
                imgAdapter.setPhotoController(addPhotoController)
            listPics.clear()
            // Only fileName is set here, which is why onDelete and the IMAGE_DETAIL_CODE branch
            // fall back to fileName when filePath is null.
            for(img in temp){
                val bean =UploadFileDataBean()
                bean.setFileName(img)
                listPics.add(bean)
            }
        }
    }

    /**
     * Fills the read-only gv_kczp grid and the controller that the view-only viewer opens from
     * onItemClick.
     */
    private fun updateKcImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val temp = imgPath!!.split(",")
            kcAdapter.list.clear()
            kcAdapter.list.addAll(temp)
            kcAdapter.notifyDataSetChanged()
            for(img in temp){
                kcViewController.addImage(img)
            }
        }
    }

    /**
     * Same pattern as updateKcImg for gv_xczp and mPhotoController; an empty or null path leaves
     * both unchanged.
     */
    private fun updateImg(imgPath: String?) {
        if (!TextUtils.isEmpty(imgPath)) {
            val temp = imgPath!!.split(",")
            adapter.list.clear()
            adapter.list.addAll(temp)
            adapter.notifyDataSetChanged()
            for(img in temp){
                mPhotoController.addImage(img)
            }
        }
    }

    /**
     * Joins fileName values with commas and then cuts the trailing comma, e.g. "a.jpg," + "b.jpg,"
     * becomes "a.jpg,b.jpg"; an empty list gives "".
     */
    private val imagePath: String
        get() {
            if (DataUtil.isEmpty(listPics)) {
                return ""
            }
            val sb = StringBuilder()
            for (bean in listPics) {
                sb.append(bean.fileName).append(",")
            }
            return sb.substring(0, sb.length - 1)
        }

    /**
     * Same join as imagePath, over listQzPics.
     */
    private val qzImagePath: String
        get() {
            if (DataUtil.isEmpty(listQzPics)) {
                return ""
            }
            val sb = StringBuilder()
            for (bean in listQzPics) {
                sb.append(bean.getFileName()).append(",")
            }
            return sb.substring(0, sb.length - 1)
        }
    /**
     * Each request code is distinct so that onActivityResult can tell viewer, camera and sub-form
     * results apart.
     */
    private val IMAGE_DETAIL_CODE = 101
    private val IMAGE_VIEW_CODE = 102
    val CAMERA_PHOTO = 103

    val CAMERA_QZ_PHOTO = 123

    val KC_LVDI = 104
    val KC_MM = 105
    val KC_SS = 106

    /**
     * Dispatches results by request code; only the camera branches check resultCode.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, idata: Intent?) {
        super.onActivityResult(requestCode, resultCode, idata)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Takes the controller the viewer returns under "photos"; if there is none, the
            // current controller is kept.
            addPhotoController = idata?.getSerializableExtra("photos") as? PhotoController ?: addPhotoController
            imgAdapter.setPhotoController(addPhotoController)
            // Drops uploaded or preloaded beans whose image was removed in the viewer, so doSubmit
            // does not send them.
            listPics.retainAll { addPhotoController.isSelected(it.filePath ?: it.fileName) }
        } else if (requestCode == CAMERA_PHOTO) {
            // Guards access, since reading an unassigned lateinit property throws.
            if (this::mPhotoFile.isInitialized) {
                if (resultCode != Activity.RESULT_OK) {
                    // A cancelled capture deletes the file that takePhoto created.
                    mPhotoFile.delete()
                } else {
                    val uri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    // Passes the captured file to WaterUtil.makePhoto before the path is
                    // registered and uploaded.
                    WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath)
                    addPhoto2SelectedList()
                }
            }
        } else if (requestCode == CAMERA_QZ_PHOTO) {
            if (this::mPhotoFile.isInitialized) {
                if (resultCode != Activity.RESULT_OK) {
                    mPhotoFile.delete()
                } else {
                    val uri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    WaterUtil.makePhoto(this, uri, mPhotoFile.absolutePath)
                    addQzPhoto2SelectedList()
                }
            }
        } else if (requestCode == KC_LVDI) {
            // Reads the list cached under this record's id; a non-empty value replaces data.lds
            // and marks the label as filled.
            val ldf = CacheUtil.getData("cachesjlvdi_" + data.id)
            if (!TextUtils.isEmpty(ldf)) {
                val token = object : TypeToken<ArrayList<SjldBean>>() {}.type
                val ldfs = JsonHelper.parseObject<MutableList<SjldBean>>(ldf, token)
                data.lds= ldfs
                // Sums mj with BigDecimal; entries of 1.5 and 2.25 give "3.75" in ldMj, and a list
                // that parses to null gives "0".
                var decimal = BigDecimal(0)
                if (ldfs!= null) {
                    for (bean in ldfs) {
                        decimal = decimal.add(BigDecimal(bean.mj))
                    }
                }
                data.ldMj = decimal.toString()
                findViewById<TextView>(R.id.tvLd).setText(R.string.str_ldytb)

            }else{
                // An empty cache restores the default label and leaves data.lds and ldMj
                // unchanged.
                findViewById<TextView>(R.id.tvLd).setText(R.string.str_lvdi)
            }
        } else if (requestCode == KC_MM) {
            val mm = CacheUtil.getData("cachesjmm_" + data.id)
            if (!TextUtils.isEmpty(mm)) {
                val token = object : TypeToken<ArrayList<SjMmBean>>() {}.type
                val mmxx = JsonHelper.parseObject<MutableList<SjMmBean>>(mm, token)
                  data.mms = mmxx
                // Integer total of num; entries of 2 and 3 set mmNum to 5.
                var sum = 0
                if (mmxx != null) {
                    for (bean in mmxx) {
                        sum += bean.num
                    }
                }
                data.mmNum = sum
                findViewById<TextView>(R.id.tvMm).setText(R.string.str_mmtb)

            }  else{
                findViewById<TextView>(R.id.tvMm).setText(R.string.str_mm)
            }
        } else if (requestCode == KC_SS) {
            // Same flow as KC_MM, filling data.sss and ssNum.
            val ss = CacheUtil.getData("cachesjss_" + data.id)
            if (!TextUtils.isEmpty(ss)) {
                val token = object : TypeToken<ArrayList<SjssBean>>() {}.type
                val ssxx = JsonHelper.parseObject<MutableList<SjssBean>>(ss, token)
                data.sss = ssxx
                var sum = 0
                if (ssxx != null) {
                    for (bean in ssxx) {
                        sum += bean.num
                    }
                }
                data.ssNum = sum
                findViewById<TextView>(R.id.tvSs).setText(R.string.str_sstb)

            } else{
                findViewById<TextView>(R.id.tvSs).setText(R.string.title_ssxx)
            }
        }
    }

    /**
     * Registers the local path before starting the upload so that the upload callback's isSelected
     * check passes for it.
     */
    private fun addPhoto2SelectedList() {
        addPhotoController!!.addImage(mPhotoFile.path)
        this@SjkcDetail.uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(addPhotoController)
    }

    private fun addQzPhoto2SelectedList() {
        addQzPhotoController!!.addImage(mPhotoFile.path)
        this@SjkcDetail.uploadQzImage(mPhotoFile.path)
        imgQzAdapter.setPhotoController(addQzPhotoController)
    }

    /**
     * Uploads one file; a bean is added to listPics only if its image is still selected when the
     * response arrives, so a photo deleted mid-upload is not submitted.
     */
    private fun uploadImage(fileName: String) {
        val requestHB = RequestHB<Any>()
        OKHttpHelper.sendRequest(
            requestHB.getRequestInfoByFile(
                "https://203.0.113.10/api/common/uploadImage", fileName
            ),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val token = object : TypeToken<UploadFileDataBean>() {}.type
                        val resultBeans = JsonHelper.parseObject<UploadFileDataBean>(
                            responseInfo?.response, token
                        )
                        if (ResultMd.CODE_OK == resultBeans!!.code) {
                            // Stores the local path on the bean so that later prunes can match it
                            // against the controller, which holds local paths.
                            resultBeans.filePath = fileName
                            if (addPhotoController.isSelected(fileName)) listPics.add(resultBeans)
                        } else {
                            // A non-OK code, a parse failure or a network error all mark this file
                            // as failed in the adapter, and it never enters listPics.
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

                override fun onCancel(requestInfo: RequestInfo?) {

                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                }
            })
    }

    /**
     * Same flow as uploadImage for addQzPhotoController, listQzPics and imgQzAdapter.
     */
    private fun uploadQzImage(fileName: String) {
        val requestHB = RequestHB<Any>()
        OKHttpHelper.sendRequest(
            requestHB.getRequestInfoByFile(
                "https://203.0.113.10/api/common/uploadImage", fileName
            ),
            object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                    try {
                        val token = object : TypeToken<UploadFileDataBean>() {}.type
                        val resultBeans = JsonHelper.parseObject<UploadFileDataBean>(
                            responseInfo?.response, token
                        )
                        if (ResultMd.CODE_OK == resultBeans!!.code) {
                            resultBeans.filePath = fileName
                            if (addQzPhotoController.isSelected(fileName)) listQzPics.add(resultBeans)
                        } else {
                            imgQzAdapter.uploadFailed(fileName)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        imgQzAdapter.uploadFailed(fileName)
                    }

                }

                override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                    imgQzAdapter.uploadFailed(fileName)
                }

                override fun onCancel(requestInfo: RequestInfo?) {

                }

                override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                }
            })
    }

    /**
     * Maps type codes 1 and 2 to fixed labels; any other code, such as 3, gives an empty string
     * and a blank tv_sjlx.
     */
    internal fun getType(i: Int): String {
        if (1 == i) {
            return "交通事故"
        } else if (2 == i) {
            return "巡查发现"
        }
        return ""
    }
}
