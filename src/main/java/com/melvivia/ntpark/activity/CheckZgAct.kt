/*
 * Shows one record passed in the intent and, depending on its zgStatus, either displays stored
 * images and text read-only or lets the user take photos, upload them and submit a remark. Photos
 * move from an action sheet to the camera through WaterUtil, then come back in onActivityResult.
 * addPhoto2SelectedList adds each photo to mPhotoController and starts its upload, and a
 * successful upload appends to listPics. submitZg then sends the joined file names.
 * mPhotoController is shared by the grid adapter and the photo viewer, and onDelete keeps listPics
 * in step with it; the second grid, xcgv, has its own controller.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.KfBean
import com.melvivia.ntpark.bean.KhzgBean
import com.melvivia.ntpark.bean.ResultMd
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
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File

class CheckZgAct: BaseActivity(), AdapterView.OnItemClickListener,ImageWithAddAdapter.PickImageListener {

    /**
     * Read in onCreate from the "data" extra; the cast throws if the extra is missing or of
     * another type.
     */
    lateinit var data: KfBean
    /**
     * Both codes tell onActivityResult which viewer returned; only an IMAGE_DETAIL_CODE result is
     * read back.
     */
    private val IMAGE_DETAIL_CODE = 101
    private val IMAGE_VIEW_CODE = 102
    private lateinit var mPhotoController: PhotoController
    private lateinit var offPhotoController: PhotoController
    private var mGridItemWidth = 0
    lateinit var adapter: ShowImageAdapter
    lateinit var offAdapter: ShowImageAdapter
    /**
     * Created only in the editable branch of onCreate, which is why onActivityResult checks
     * isInitialized before using it.
     */
    lateinit var imgAdapter: ImageWithAddAdapter
    val CAMERA_PHOTO = 103
    /**
     * Assigned by takePhoto just before the camera starts; until then it is uninitialized, and
     * onActivityResult guards on that.
     */
    lateinit var mPhotoFile: File
    /**
     * Holds only upload results whose upload succeeded and whose path is still selected; created
     * only in the editable branch.
     */
    lateinit var listPics:ArrayList<UploadFileDataBean>

    override fun onPickImage() {
        getPicture()
    }

    /**
     * Removing by position from the controller and then keeping only beans whose filePath is still
     * selected stops a deleted photo's file name from being submitted.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.retainAll { mPhotoController.isSelected(it.filePath) }
    }

    /**
     * The grid's view id picks the controller, so positions index into the list that grid
     * displays.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent!!.id == R.id.gv) {
            PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
        } else {
            PhotoViewerActivity.runActivityForResult(this, offPhotoController, position, false, IMAGE_VIEW_CODE)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_kf_detail)

        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }

        val context = this
        data = intent.getSerializableExtra("data") as KfBean
        // Item width is a third of the screen width after 10dp of spacing, e.g. 1080px at density
        // 3 gives (1080 - 30) / 3 = 350.
        mGridItemWidth = ((Util.getDisplayMetrics(context).widthPixels
                - 10 * Util.getDisplayMetrics(context).density) / 3).toInt()

        findViewById<TextView>(R.id.tv_kfrq).text = DateUtil.formatDateStr(data.createTime)
        findViewById<TextView>(R.id.tv_kffz).text = data.deductPoints.toString() +""
        findViewById<TextView>(R.id.tv_kfsx).text = data.itemName

        adapter = ShowImageAdapter(context, R.layout.item_images);
        // The gv adapter is assigned per status below; this listener is set again after the
        // branch.
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        offAdapter = ShowImageAdapter(context, R.layout.item_images);
        findViewById<GridView4ScrollView>(R.id.xcgv).adapter = offAdapter
        findViewById<GridView4ScrollView>(R.id.xcgv).onItemClickListener = this


        mPhotoController = PhotoController(3)
        offPhotoController = PhotoController(3)
        // A badRecord of 1 selects the first label; every other value selects the second.
        if (1 == data.badRecord) {
            findViewById<TextView>(R.id.tv_bljl).text = "是"
        } else {
            findViewById<TextView>(R.id.tv_bljl).text = "否"
        }
        // Status 2 shows stored result images read-only, status 3 hides the result section and
        // gives gv no adapter, and any other status makes the form editable.
        if (data.zgStatus == 2) {
            findViewById<RelativeLayout>(R.id.rl_button).visibility = View.GONE
            findViewById<EditText>(R.id.tv_zgnr).isEnabled = false
            findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
            findViewById<TextView>(R.id.hint_pic).visibility = View.GONE
            updateZgImg(data.zgImg)
            findViewById<TextView>(R.id.tv_zgyq).text = data.content
            findViewById<TextView>(R.id.tv_zgzt).setText(R.string.str_yzg)
        } else if (data.zgStatus == 3) {
            findViewById<RelativeLayout>(R.id.rl_zg).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_button).visibility = View.GONE
            findViewById<EditText>(R.id.tv_zgnr).isEnabled = false
            findViewById<TextView>(R.id.tv_zgzt).setText(R.string.str_bzg)
        } else {
            imgAdapter = ImageWithAddAdapter(context, mGridItemWidth)
            imgAdapter.setPhotoController(mPhotoController)
            imgAdapter.setListener(this)
            findViewById<TextView>(R.id.tv_zgzt).setText(R.string.str_wzg)
            findViewById<TextView>(R.id.tv_zgyq).text = data.content
            listPics = ArrayList()
            findViewById<GridView4ScrollView>(R.id.gv).adapter = imgAdapter
        }
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        findViewById<EditText>(R.id.tv_zgnr).setText(data.remark)
        // The xcImg images are shown in every status.
        updateOffImg(data.xcImg)
        findViewById<NormalButton>(R.id.btn_submit).setOnClickListener { submitZg() }
    }


    /**
     * Sends the record id, the comma-joined uploaded file names and the trimmed remark as a POST.
     * A success code shows the message, sets RESULT_OK and closes; any other code only shows the
     * message.
     */
    private fun submitZg() {
        var bean = KhzgBean()
        bean.id = data.id
        bean.zgImg = getImagePath()
        bean.remark = findViewById<EditText>(R.id.tv_zgnr).text.toString().trim()
        var hb = RequestHB<KhzgBean>(bean)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/kh/commitZg", RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {}.type
                    // The !! throws when parsing yields null, and the catch below swallows that
                    // with only a stack trace.
                    val md = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == md.code) {
                        Util.toast(this@CheckZgAct, md.msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Util.toast(this@CheckZgAct, md.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            // Errors and cancels are ignored here, so a failed submit gives the user no feedback.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

        })
    }

    /**
     * Splits a comma-separated path string and adds each path to both the adapter and the
     * controller in the same order, so a grid position matches the viewer index; e.g.
     * "a.jpg,b.jpg" adds two entries, and null or empty input adds nothing.
     */
    private fun updateOffImg(offImgPath: String?) {
        if (!TextUtils.isEmpty(offImgPath)) {
            var arr: List<String> = offImgPath!!.split(",")
            offAdapter.list.addAll(arr)
            offAdapter.notifyDataSetChanged()
            for (path in arr) {
                offPhotoController.addImage(path)
            }
        }
    }

    /**
     * Same as updateOffImg but fills gv, and is called only for status 2.
     */
    private fun updateZgImg(zgImgPath: String?) {
        if (!TextUtils.isEmpty(zgImgPath)) {
            var arr: List<String> = zgImgPath!!.split(",")
            adapter.list.addAll(arr)
            adapter.notifyDataSetChanged()
            for (path in arr) {
                mPhotoController.addImage(path)
            }
        }
    }


    /**
     * Each call gets a new file and replaces mPhotoFile, so only the latest capture is tracked.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * The sheet has a single item, which starts the camera with CAMERA_PHOTO.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onClick(which: Int) {
                        takePhoto(CAMERA_PHOTO)
                    }
                }).show()
    }

    /**
     * Joins file names with commas and trims the trailing one, e.g. "x" and "y" build "x,y," and
     * return "x,y"; an empty list returns "".
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        val builder = StringBuilder()
        for (bean in listPics) {
            builder.append(bean.fileName)
            builder.append(",")
        }
        return builder.substring(0, builder.length - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // The viewer may hand back an edited controller under "photos"; if it is absent or of
            // another type, the current one is kept. resultCode is not checked.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            if (this::imgAdapter.isInitialized) imgAdapter.setPhotoController(mPhotoController)

        } else if (requestCode == CAMERA_PHOTO) {
            if (this::mPhotoFile.isInitialized) {
                if (resultCode == Activity.RESULT_OK) {
                    addPhoto2SelectedList()
                } else {
                    // A cancelled capture leaves an unused file, which is deleted here.
                    mPhotoFile.delete()
                }
            }
        }
    }

    private fun addPhoto2SelectedList() {
        // The path is added to the controller before uploading, so the isSelected check in the
        // upload callback passes unless the user deletes the photo meanwhile.
        mPhotoController.addImage(mPhotoFile.path)
        val path = mPhotoFile.path
        uploadImage(path)
        imgAdapter.setPhotoController(mPhotoController)
    }

    /**
     * On a success code the local path is stored as filePath so onDelete can match it, and the
     * bean is added only if the photo is still selected. A failure code, a parse exception or
     * onError marks the path as failed in the adapter.
     */
    private fun uploadImage(fileName: String) {
        var hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<UploadFileDataBean>() {}.type
                    val bean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response, type)!!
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
