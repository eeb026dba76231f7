/*
 * Collects and posts a record built from a chosen tender, a position under that tender, an
 * optional deduction item, a bad-record toggle, a rectification toggle with its due date, free
 * text and camera photos. The tender, position and deduction dialogs report back through onDismiss
 * by dialog id, and doSubmit reads each dialog's current selection only when the user submits.
 * Each photo is watermarked, with the current location when one has arrived, then added to
 * mPhotoController, which drives the grid, and uploaded at once. Uploads that succeed land in
 * listPics, whose server file names go into the request. listPics is filtered by file path against
 * mPhotoController after deletes and after returning from the viewer, so removed photos are not
 * submitted.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.AddDailyKhBean
import com.melvivia.ntpark.bean.PickDateBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.KfDialog
import com.melvivia.ntpark.dialog.TenderDialog
import com.melvivia.ntpark.dialog.TenderToPosDialog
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
import com.melvivia.ntpark.util.ULog
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton

import java.io.File
import java.util.Calendar

class AddKhAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, OnDisListener, DatePickerDialog.OnDateSetListener,
    LocationListener, AdapterView.OnItemClickListener {

    /**
     * Cell width in pixels, computed once in onCreate and handed to the adapter's constructor.
     */
    private var mGridItemWidth: Int = 0
    lateinit var imgAdapter: ImageWithAddAdapter
    /**
     * Holds only photos whose upload returned CODE_OK; each carries the server fileName plus
     * filePath set to the local path, which is the key used to match it against mPhotoController.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>
    lateinit var mPhotoController: PhotoController
    lateinit var dateDlg: DatePickerDialog
    lateinit var positionDlg: TenderToPosDialog
    lateinit var bidDlg: TenderDialog
    /**
     * Assigned only in onLocationChanged, so onActivityResult checks isInitialized before reading
     * it.
     */
    lateinit var curPosition: Location
    lateinit var kfDlg: KfDialog
    /**
     * Dialog ids are compared only in onDismiss and request codes only in onActivityResult, so
     * dlg_position and CAMERA_PHOTO sharing 103 don't collide.
     */
    private val dlg_position = 103
    private val dlg_tender = 102
    private val dlg_kf = 104
    val IMAGE_DETAIL_CODE = 101
    val CAMERA_PHOTO = 103

    /**
     * The flag toggled by the tv_bljl icon; doSubmit sends it as badRecord, "0" or "1".
     */
    public  val STATUS_OFF = 0
    val STATUS_ON = 1
    var status = STATUS_OFF

    /**
     * ON is 0 and OFF is 3, and the screen starts with OFF, so an untouched form sends zgStatus
     * "3".
     */
    public  val ZG_STATUS_ON = 0
    val ZG_STATUS_OFF = 3
    var zgStatus = ZG_STATUS_OFF


    /**
     * DatePicker months are zero-based like Calendar's, so they pass straight through: picking
     * March gives month 2.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val dateBean = PickDateBean()
        dateBean.mYear = year
        dateBean.mMonth = month
        dateBean.mDay = dayOfMonth
        val dateStr = mergeDate(dateBean)
        val tv: TextView = findViewById(R.id.tv_zgdate)
        tv.setText(dateStr)
    }

    /**
     * Calendar.set keeps the current time of day, but the output format is whatever
     * DateUtil.getDate produces; doSubmit appends its own " 00:00:00".
     */
    private fun mergeDate(dateBean: PickDateBean): String {
        val ca = Calendar.getInstance()
        ca.set(dateBean.mYear, dateBean.mMonth, dateBean.mDay)
        return DateUtil.getDate(ca)
    }


    /**
     * Opens the viewer on the tapped photo; any changes return in onActivityResult under
     * IMAGE_DETAIL_CODE.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(
            this, mPhotoController, position, false,
            IMAGE_DETAIL_CODE
        )
    }


    /**
     * code is ignored; only the dialog id decides which field is refreshed.
     */
    override fun onDismiss(code: Int, dlg_id: Int) {
        if (dlg_id == dlg_position) {
            val tv: TextView = findViewById(R.id.tv_yhdw)
            val bean = positionDlg.getSelect()
            tv.setText(bean.name)
        } else if (dlg_id == dlg_tender) {
            val tv2: TextView = findViewById(R.id.tv_bid)
            val bean2 = bidDlg.getSelect()
            tv2.setText(bean2.tenderName)
            val tv1: TextView = findViewById(R.id.tv_yhdw)
            tv1.setText("")
            if (positionDlg.getSelect() != null) positionDlg.setData(null)
        } else if (dlg_id == dlg_kf) {
            val bean3 = kfDlg.getSelect()
            val tv3: TextView = findViewById(R.id.tv_kfsx)
            // Shows type, name and point value; for type A, name B and value 5 the text reads "A-B
            // 5分".
            tv3.setText(bean3.type + "-" + bean3.name + " " + bean3.value + "分")
        }

    }

    /**
     * A null location throws here, because of the !! assertion.
     */
    override fun onLocationChanged(location: Location?) {
        curPosition = location!!
        ULog.error("AddCleanAct test:" + curPosition.latitude)
        val textInfo: TextView = findViewById(R.id.tv_dqdw)
        // The address shown in tv_dqdw is read again in onActivityResult as watermark text.
        val address = LocationUtls.convertAddress(this, location!!)
        textInfo.text = address
    }

    override fun onPickImage() {
        getPicture()
    }

    /**
     * The grid is refreshed from the controller, and listPics then drops any uploaded photo whose
     * local path is no longer selected.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    lateinit var mPhotoFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_add_kh)
        val head: ActionBarView = findViewById(R.id.ab_head)
        head.iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // three grid columns across the screen width, less 10dp of spacing
        mGridItemWidth =
            (((Util.getDisplayMetrics(this).widthPixels - (10 * Util.getDisplayMetrics(this).density)) / 3).toInt())
        // One controller instance is shared by the adapter, the viewer and the upload callbacks,
        // and it is replaced after the viewer returns.
        mPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        val gv: GridView4ScrollView = findViewById(R.id.gv)
        gv.adapter = imgAdapter
        listPics = ArrayList()

        positionDlg = TenderToPosDialog(this)
        positionDlg.setOndissmissListener(this)

        bidDlg = TenderDialog(this)
        bidDlg.setOndissmissListener(this)

        dateDlg = DatePickerDialog(this)
        dateDlg.setOnDateSetListener(this)

        kfDlg = KfDialog(this)
        kfDlg.setOndissmissListener(this)

        val gridView4ScrollView: GridView4ScrollView = findViewById(R.id.gv)
        gridView4ScrollView.onItemClickListener = this

        // The warning row is hidden only when permission is already held; nothing here shows it
        // again.
        if (LocationUtls.hasLocationPermission(this)) {
            val warnView: View = findViewById(R.id.lay_warn)
            warnView.setVisibility(View.GONE)
        }
        // Registers this activity for location updates; onDestroy removes it.
        LocationUtls.initLocalLibView(this, this)

        val btnSubmit: NormalButton = findViewById(R.id.btn_submit)

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doSubmit()
            }
        })
        val tvDate: TextView = findViewById(R.id.tv_zgdate)
        tvDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dateDlg.show()
            }

        })
        val tvBid: TextView = findViewById(R.id.tv_bid)
        tvBid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                bidDlg.show()
            }

        })
        val tvKf: TextView = findViewById(R.id.tv_kfsx)
        tvKf.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                kfDlg.show()
            }

        })

        val tvBljl: ImageView = findViewById(R.id.tv_bljl)
        tvBljl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips status and swaps the icon to match.
                if (status == STATUS_OFF) {
                    status = STATUS_ON
                    findViewById<ImageView>(R.id.tv_bljl).setImageResource(R.mipmap.icon_on)
                } else {
                    status = STATUS_OFF
                    findViewById<ImageView>(R.id.tv_bljl).setImageResource(R.mipmap.icon_off)
                }
            }

        })

        val sfzg: ImageView = findViewById(R.id.tv_sfzg)
        sfzg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Turning it on reveals the due-date row. Turning it off hides the row and clears
                // the picked date, so a stale date is not submitted.
                if (zgStatus == ZG_STATUS_OFF) {
                    zgStatus = ZG_STATUS_ON
                    findViewById<ImageView>(R.id.tv_sfzg).setImageResource(R.mipmap.icon_on)

                    findViewById<RelativeLayout>(R.id.rl_zgrq).visibility = View.VISIBLE
                } else {
                    zgStatus = ZG_STATUS_OFF
                    findViewById<ImageView>(R.id.tv_sfzg).setImageResource(R.mipmap.icon_off)
                    findViewById<RelativeLayout>(R.id.rl_zgrq).visibility = View.GONE
                    val tv: TextView = findViewById(R.id.tv_zgdate)
                    tv.setText("")
                }
            }

        })

        val tvYHdw: TextView = findViewById(R.id.tv_yhdw)
        tvYHdw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Positions come from the selected tender's list, so a tender must be chosen
                // first.
                if (bidDlg.getSelect() == null) {
                    Util.toast(this@AddKhAct, R.string.tender_no_select)
                    return
                }
                positionDlg.show()
                positionDlg.setData(bidDlg.getSelect().list)
            }

        })

        val tvDq: TextView = findViewById(R.id.tv_date)
        // Shown for display only; doSubmit stamps khDate with the current date-time instead.
        tvDq.setText(DateUtil.getTodayDate())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with initLocalLibView in onCreate so location updates stop when the screen goes
        // away.
        LocationUtls.removeUpdate(this)
    }

    /**
     * Tender and position are required and stop the submit with a toast. The deduction item is
     * optional, and without it deductPoints and itemId are left as the bean sets them.
     */
    private fun doSubmit() {
        val tenderBean = bidDlg.getSelect()
        val positionBean = positionDlg.getSelect()
        val deductBean = kfDlg.getSelect()
        if (tenderBean == null) {
            Util.toast(this, R.string.empty_bid)
            return
        }
        if (positionBean == null) {
            Util.toast(this, R.string.empty_dw)
            return
        }
        val requestBean = AddDailyKhBean()
        requestBean.areaId = tenderBean.areaId
        requestBean.tenderId = tenderBean.id
        requestBean.positionId = positionBean.id
        requestBean.content = findViewById<EditText>(R.id.tv_yhnr).text.toString().trim()
        requestBean.khDate = DateUtil.getTodayDateTime()
        requestBean.badRecord = status.toString() + ""
        if (deductBean != null) {
            requestBean.deductPoints = deductBean.value
            requestBean.itemId = deductBean.id
        }
        requestBean.zgStatus = zgStatus.toString() + ""
        // The picked date text with a midnight time part appended.
        requestBean.expiryDate = findViewById<TextView>(R.id.tv_zgdate).text.toString().trim() + " 00:00:00"
        // Only photos whose upload has already succeeded are named here; one still uploading is
        // not included.
        requestBean.xcImg = getImagePath()

        val req = RequestHB(requestBean)
        val info = req.getRequestInfo("https://203.0.113.10/api/daily/kh/add", RequestHB.POST)
        // CODE_OK shows the server message and closes the screen. Any other code shows the message
        // and keeps the form. A parse failure is only logged.
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, resp: ResponseInfo?) {
                try {
                    val typeOfT = object : TypeToken<ResultMd>() {

                    }.type
                    val bean: ResultMd =
                        JsonHelper.parseObject<ResultMd>(resp?.response, typeOfT)
                    if (ResultMd.CODE_OK == bean.code) {
                        Util.toast(this@AddKhAct, bean.msg)
                        finish()
                    } else {
                        Util.toast(this@AddKhAct, bean.msg)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(requestInfo: RequestInfo?, ex: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, cache: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

      /**
       * mPhotoFile is set before the camera launches because onActivityResult reads it to
       * watermark, add or delete the shot.
       */
      private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    private fun getPicture() {
        // The sheet has a single camera item, so the which index is not consulted.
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
     * Joins the server file names with commas. For a.jpg and b.jpg the builder holds
     * "a.jpg,b.jpg," and the substring cuts the last comma, giving "a.jpg,b.jpg". An empty list
     * returns "".
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val stBuilder = StringBuilder()
        for (name in listPics) {
            stBuilder.append(name.fileName).append(",")
        }
        return stBuilder.substring(0, stBuilder.length - 1)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Falls back to the current controller when the extra is missing or not a
            // PhotoController, so a cancelled viewer keeps the photos as they were.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            listPics.retainAll { mPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO && this::mPhotoFile.isInitialized) {
            if (resultCode == Activity.RESULT_OK) {
                // With a location fix, the watermark gets latitude, longitude and the displayed
                // address; without one, the shorter makePhoto overload is used.
                if (this::curPosition.isInitialized) {
                    WaterUtil.makePhoto(
                        this,
                        FileProviderUtils.uriFromFile(this, mPhotoFile),
                        mPhotoFile.getAbsolutePath(),
                        curPosition.getLatitude(),
                        curPosition.getLongitude(),
                        findViewById<TextView>(R.id.tv_dqdw).text.toString()
                    )
                } else {
                    WaterUtil.makePhoto(this, FileProviderUtils.uriFromFile(this, mPhotoFile), mPhotoFile.getAbsolutePath())
                }
                addPhoto2SelectedList()
            } else {
                // A cancelled capture leaves nothing to keep, so the prepared file is removed.
                mPhotoFile.delete()
            }
        }
    }
    private fun addPhoto2SelectedList() {
        // The path is added to the controller before the upload starts, so the isSelected check in
        // the upload callback passes unless the photo is deleted meanwhile.
        mPhotoController.addImage(mPhotoFile.getPath())
        uploadImage(mPhotoFile.getPath())
        imgAdapter.setPhotoController(mPhotoController)
    }

    /**
     * Uploads one local file. A CODE_OK reply is stored with its local path, and only if that path
     * is still selected, since the user may delete it while the upload runs. A non-OK code, a
     * parse failure or a network error marks the file as failed in the adapter.
     */
    private fun uploadImage(fileName: String) {
        val req = RequestHB<Any>()
        val info = req.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, resp: ResponseInfo?) {
                try {
                    val typeOfT = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    val bean: UploadFileDataBean =
                        JsonHelper.parseObject<UploadFileDataBean>(resp?.response, typeOfT)

                    if (ResultMd.CODE_OK == bean.code) {
                        bean.filePath = fileName
                        if (mPhotoController.isSelected(fileName)) listPics.add(bean)
                    } else {
                        imgAdapter.uploadFailed(fileName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgAdapter.uploadFailed(fileName)
                }

            }

            override fun onError(requestInfo: RequestInfo?, ex: HttpException?) {
                imgAdapter.uploadFailed(fileName)
            }

            override fun onCache(requestInfo: RequestInfo?, cache: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    /**
     * These provider callbacks are required by LocationListener and do nothing here.
     */
    override fun onProviderDisabled(provider: String?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }


}
