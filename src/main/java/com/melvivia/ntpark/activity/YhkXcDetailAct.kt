/*
 * Shows one patrol-and-rectification record passed in the "data" intent extra, fetches its full
 * detail from the server, and lets a user with role code 2 submit rectification text and photos
 * for it. onCreate fills the header from the extra, sets up the image grids and starts
 * queryTreeDetail, whose callback fills the remaining fields through updateUI. The user's roles
 * decide whether the rectification grid is bound to the editable imgAdapter or the read-only
 * zgAdapter, and whether the submit row shows. Camera photos go into addPhotoController and are
 * uploaded one by one through uploadImage. Each successful upload is kept in listPics, whose file
 * names doSubmit joins into the PUT body.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.ThreeXczgBean
import com.melvivia.ntpark.bean.ThreeZgDetailBean
import com.melvivia.ntpark.bean.UploadFileDataBean
import com.melvivia.ntpark.bean.ZgResultModel
import com.melvivia.ntpark.bean.enums.RoleEnum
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
import com.melvivia.ntpark.util.FileProviderUtils
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.WaterUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ActionSheetDialog
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import java.io.File

class YhkXcDetailAct : BaseActivity(), AdapterView.OnItemClickListener, ImageWithAddAdapter.PickImageListener {

    /**
     * Request codes for the camera and the two photo viewer modes; onActivityResult tells the
     * results apart by them and ignores IMAGE_VIEW_CODE results.
     */
    private val CAMERA_PHOTO = 103
    private val IMAGE_DETAIL_CODE = 101
    private val IMAGE_VIEW_CODE = 102
    /**
     * Holds the photos the user has taken for the rectification; it is replaced wholesale when the
     * viewer returns an edited copy, so pass it to imgAdapter again after every change.
     */
    private lateinit var addPhotoController: PhotoController
    private lateinit var imgAdapter: ImageWithAddAdapter
    /**
     * The record from the intent extra; its sfzg and zgTime drive the visibility, colour and
     * editability choices in onCreate, onItemClick and updateZgImg.
     */
    lateinit var data: ThreeXczgBean
    /**
     * Shows the patrol images (xcImage) in gv, mirrored in mPhotoController so the viewer opens at
     * the tapped position.
     */
    lateinit var adapter: ShowImageAdapter
    /**
     * Shows rectification images already on the server, mirrored in zgPhotoController for
     * read-only viewing.
     */
    lateinit var zgAdapter: ShowImageAdapter
    private var mGridItemWidth: Int = 0
    private lateinit var mPhotoController: PhotoController
    private lateinit var zgPhotoController: PhotoController
    private lateinit var mPhotoFile: File
    /**
     * Set in onCreate's role loop; after the loop it holds the code of the last role in the user's
     * list, and onItemClick and updateZgImg read that value.
     */
    var roleCode = 0
    /**
     * Upload results for photos still selected in addPhotoController; filePath is the local path
     * used to match them, fileName is what the server receives.
     */
    lateinit var listPics: ArrayList<UploadFileDataBean>

    override fun onPickImage() {
        getPicture()
    }

    /**
     * Keeps the target file in mPhotoFile so onActivityResult can stamp or delete it when the
     * camera returns.
     */
    private fun takePhoto(requestCode: Int) {
        mPhotoFile = Helper.getCameraPhotoFile()
        WaterUtil.takePhoto(requestCode, this, mPhotoFile)
    }

    /**
     * The sheet has a single item, which opens the camera with CAMERA_PHOTO.
     */
    private fun getPicture() {
        ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                        ActionSheetDialog.OnSheetItemClickListener { takePhoto(CAMERA_PHOTO) })
                .show()
    }

    /**
     * Removing the photo from the controller alone is not enough: the adapter must be refreshed
     * and listPics pruned, or a deleted photo's upload would still be sent by doSubmit.
     */
    override fun onDelete(position: Int) {
        addPhotoController.removeImage(position)
        imgAdapter.setPhotoController(addPhotoController)
        listPics.retainAll { addPhotoController.isSelected(it.filePath) }
    }

    /**
     * Patrol images always open read-only; rectification images open in edit mode only in the same
     * state where onCreate bound imgAdapter, so the viewer works on the controller behind the
     * tapped grid.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (parent.id == R.id.gv) {
            PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_VIEW_CODE)
        } else if (parent.id == R.id.gvZg){
            // E.g. sfzg 1, empty zgTime and roleCode 2 open addPhotoController with
            // IMAGE_DETAIL_CODE, so deletions made in the viewer come back through
            // onActivityResult.
            if ((data.sfzg == null || data.sfzg != 0) && TextUtils.isEmpty(data.zgTime) && roleCode == 2){
                PhotoViewerActivity.runActivityForResult(this, addPhotoController, position, false, IMAGE_DETAIL_CODE)
            } else {
                PhotoViewerActivity.runActivityForResult(this, zgPhotoController, position, false, IMAGE_VIEW_CODE)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_xczg_detail)

        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // The cast throws if the extra is missing or of another type.
        data = intent.getSerializableExtra("data") as ThreeXczgBean
        adapter = ShowImageAdapter(this, R.layout.item_images)
        zgAdapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        findViewById<GridView4ScrollView>(R.id.gvZg).onItemClickListener = this
        // Item width is a third of the screen less 10 dp; on a 1080 px wide screen at density 3
        // that is (1080 - 30) / 3 = 350 px.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - 10 * Util.getDisplayMetrics(this).density) / 3).toInt()
        addPhotoController = PhotoController(3)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(addPhotoController)
        imgAdapter.setListener(this)
        listPics = ArrayList()
        findViewById<TextView>(R.id.tv_gsbh).setText("NO." + data.treeCode + " " + data.treeName)
        findViewById<TextView>(R.id.tv_dqdw).setText(data.address)
        findViewById<TextView>(R.id.tv_zgzt).setText(getZgZt(data.sfzg))
        // sfzg 0 is drawn in gray; null, 1 and any other non-zero value show the rectification
        // info row, with 2 in the theme colour and the rest in red, matching the three labels from
        // getZgZt.
        if (data.sfzg == null || data.sfzg != 0) {
            //有问题 待整改
            if (data.sfzg != null && data.sfzg == 2) {
                findViewById<RelativeLayout>(R.id.rl_zgxx).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.tv_sfzg)).setImageResource(R.mipmap.icon_on)
                findViewById<TextView>(R.id.tv_zgzt).setTextColor(resources.getColor(R.color.color_theme))
            } else {
                findViewById<RelativeLayout>(R.id.rl_zgxx).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.tv_sfzg)).setImageResource(R.mipmap.icon_on)
                findViewById<TextView>(R.id.tv_zgzt).setTextColor(resources.getColor(R.color.color_price_red))
            }
        } else {
            findViewById<TextView>(R.id.tv_zgzt).setTextColor(resources.getColor(R.color.gray_666))
        }

        mPhotoController = PhotoController(3)
        zgPhotoController = PhotoController(3)

        // The request runs asynchronously; updateUI fills the rest of the screen when the response
        // arrives.
        queryTreeDetail()

        val roleModels = TokenUtil.user.roles

        // Each role overwrites roleCode and applies its own visibility rules; codes other than 2
        // and 3 change nothing.
        for (model in roleModels) {
            roleCode = RoleEnum.getCodeByStatus(model.roleKey)
            // Role code 3 only reads: editing and submit are off, and the rectification section
            // shows server images unless sfzg is 0.
            if (roleCode == 3) {
                findViewById<EditText>(R.id.tv_zgnr).isEnabled = false
                findViewById<RelativeLayout>(R.id.rl_submit).visibility = View.GONE
                if (data.sfzg == null || data.sfzg != 0) {
                    findViewById<RelativeLayout>(R.id.rl_zg).visibility = View.VISIBLE


                    findViewById<GridView4ScrollView>(R.id.gvZg).adapter = zgAdapter
                } else {
                    findViewById<RelativeLayout>(R.id.rl_zg).visibility = View.GONE
                }
            } else if (roleCode == 2) {
                if (data.sfzg == null || data.sfzg != 0) {
                        // No rectification time yet means the record is still open, so the
                        // editable grid, text and submit button are shown.
                        if (TextUtils.isEmpty(data.zgTime)){
                            findViewById<RelativeLayout>(R.id.rl_zg).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_submit).visibility = View.VISIBLE

                            findViewById<GridView4ScrollView>(R.id.gvZg).adapter = imgAdapter
                        } else {

                            // Already rectified: the stored text and images are shown read-only.
                            findViewById<EditText>(R.id.tv_zgnr).isEnabled = false
                            findViewById<RelativeLayout>(R.id.rl_submit).visibility = View.GONE

                            findViewById<GridView4ScrollView>(R.id.gvZg).adapter = zgAdapter
                            findViewById<RelativeLayout>(R.id.rl_zg).visibility = View.VISIBLE
                        }

                } else {
                    // sfzg 0 needs no rectification; rl_zg visibility is left as the layout sets
                    // it.
                    findViewById<EditText>(R.id.tv_zgnr).isEnabled = false
                    findViewById<RelativeLayout>(R.id.rl_submit).visibility = View.GONE

                    findViewById<GridView4ScrollView>(R.id.gvZg).adapter = zgAdapter
                }
            }


        }

        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            doSubmit()
        }
    }

    /**
     * Requires non-empty trimmed text and at least one successfully uploaded photo; each failed
     * check shows its own toast and sends nothing.
     */
    private fun doSubmit() {
        val miaoshu = findViewById<EditText>(R.id.tv_zgnr).text.toString().trim()
        if (TextUtils.isEmpty(miaoshu)) {
            Util.toast(this, R.string.hint_data_ys)
            return
        }
        val image = getImagePath()
        if (TextUtils.isEmpty(image)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }
        val body = ThreeZgDetailBean()
        body.zgUser = TokenUtil.user.userName
        body.id = data.id
        body.zgms = miaoshu
        body.zgImage = image
        val requestHB = RequestHB(body)
        // The body is sent with PUT; on an OK code the toast shows the server message and the
        // screen closes, otherwise only the message is shown and the user can submit again.
        val requestInfo = requestHB.getRequestInfo("https://203.0.113.1/api/business/xczg", RequestHB.PUT)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {

                    }.type
                    // If parsing yields null, !! throws and the catch below only prints the stack
                    // trace.
                    var md:ResultMd = JsonHelper.parseObject<ResultMd>(responseInfo?.response,type)!!
                    if (ResultMd.CODE_OK == md.code){

                        Util.toast(this@YhkXcDetailAct,md.msg)
                        finish()
                    }else{
                        Util.toast(this@YhkXcDetailAct,md.msg)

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
     * Joins the server file names of listPics with commas, e.g. "a.jpg" and "b.jpg" give
     * "a.jpg,b.jpg"; an empty list gives an empty string, which doSubmit rejects.
     */
    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics)) {
            return ""
        }
        var builder = StringBuilder()

        listPics.forEach {
            builder.append(it.fileName)
            builder.append(",")
        }

        // Drops the comma appended after the last name.
        return builder.substring(0, builder.length - 1)
    }


    /**
     * Fetches the record detail by id with GET; on an OK code it hands md.data.xczg to updateUI,
     * otherwise it toasts the server message.
     */
    private fun queryTreeDetail() {
        val requestHB = RequestHB<Any>()
        val requestInfo = requestHB.getRequestInfo("https://203.0.113.1/api/business/xczg/" + data.id, RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<ZgResultModel>>() {

                    }.type
                    var md:ResultTDataMd<ZgResultModel> = JsonHelper.parseObject<ResultTDataMd<ZgResultModel>>(responseInfo?.response,type)!!
                    if (ResultMd.CODE_OK == md.code){
                        // This local data shadows the data field only inside this callback.
                        val data: ThreeZgDetailBean = md.data.xczg
                        updateUI(data)
                    }else{
                        Util.toast(this@YhkXcDetailAct,md.msg)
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
     * Fills the detail fields; the rectifier line is set only when zgUser is present, so an
     * unrectified record keeps the layout's text there.
     */
    private fun updateUI(data: ThreeZgDetailBean) {
        updateImg(data.xcImage)
        updateZgImg(data.zgImage)
        findViewById<EditText>(R.id.tv_zgnr).setText(data.zgms)
        findViewById<TextView>(R.id.tv_xcwt).setText(data.problem)
        findViewById<TextView>(R.id.tv_date).setText(data.findTime)
        findViewById<TextView>(R.id.tv_zgwt).setText(data.zgyq)
        findViewById<TextView>(R.id.tv_tbr).setText(data.findUser + " " + data.findUserRole)
        if (!TextUtils.isEmpty(data.zgUser)){
            findViewById<TextView>(R.id.tv_zgr).setText(data.zgUser + " " + data.zgUserRole + " " + data.zgTime  )
        }
        findViewById<TextView>(R.id.tv_zgjzrq).setText(data.closeTime)



    }

    /**
     * Adds each comma-separated name to both zgAdapter and zgPhotoController, so grid position and
     * viewer position stay aligned.
     */
    private fun updateZgImg(zgImage: String?) {
        if (!TextUtils.isEmpty(zgImage)) {
            // Skipped only when sfzg is 0 and roleCode is 2.
            if (data.sfzg == null || data.sfzg != 0 || roleCode != 2) {
                var list = zgImage!!.split(",")
                zgAdapter.list.addAll(list)
                zgAdapter.notifyDataSetChanged()
                list.forEach {
                    zgPhotoController.addImage(it)
                }
            }
        }
    }

    /**
     * Same split as updateZgImg for the patrol images, feeding gv and mPhotoController; an empty
     * or null string adds nothing.
     */
    private fun updateImg(xcImage: String?) {
        if (!TextUtils.isEmpty(xcImage)) {
            var list = xcImage!!.split(",")
            adapter.list.addAll(list)
            adapter.notifyDataSetChanged()
            list.forEach {
                mPhotoController.addImage(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // The viewer may return an edited controller under "photos"; if none comes back, the
            // current one is kept.
            addPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: addPhotoController
            imgAdapter.setPhotoController(addPhotoController)
            // Drops uploads whose local path is no longer selected, keeping listPics in step with
            // the grid.
            listPics.retainAll { addPhotoController.isSelected(it.filePath) }
        } else if (requestCode == CAMERA_PHOTO) {
            // mPhotoFile is lateinit and is set only by takePhoto, so this check avoids reading it
            // before a photo was requested.
            if (this::mPhotoFile.isInitialized) {
                // On success the photo is stamped in place and queued for upload; on any other
                // result the file is deleted.
                if (resultCode == Activity.RESULT_OK) {

                    val mPhotoUri = FileProviderUtils.uriFromFile(this, mPhotoFile)
                    WaterUtil.makePhoto(this, mPhotoUri, mPhotoFile.absolutePath)

                    addPhoto2SelectedList()
                } else {
                    // remove file
                    mPhotoFile.delete()
                }
            }
        }
    }

    /**
     * The photo appears in the grid at once, while its upload finishes later in uploadImage's
     * callback.
     */
    private fun addPhoto2SelectedList() {
        addPhotoController.addImage(mPhotoFile.path)
        uploadImage(mPhotoFile.path)
        imgAdapter.setPhotoController(addPhotoController)
    }
    /**
     * Uploads one local file; the response comes back asynchronously, so the photo may have been
     * deleted in the meantime.
     */
    private fun uploadImage(fileName: String) {
        val requestHB = RequestHB<Any>()
        val requestInfo = requestHB.getRequestInfoByFile("https://203.0.113.1/api/common/uploadImage", fileName)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

                try {
                    val type = object : TypeToken<UploadFileDataBean>() {

                    }.type
                    var md:UploadFileDataBean = JsonHelper.parseObject<UploadFileDataBean>(responseInfo?.response,type)!!
                    if (ResultMd.CODE_OK == md.code){
                        // Records the local path so onDelete and onActivityResult can match this
                        // result against addPhotoController.
                        md.filePath = fileName
                        // The result is kept only if the user has not removed the photo while the
                        // upload was running.
                        if (addPhotoController.isSelected(fileName)) listPics.add(md)
                    } else {
                        // A non-OK code, a parse error or a transport error each mark the image as
                        // failed in the adapter, and it is not added to listPics.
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


    /**
     * sfzg 0 gives the first label, null or 1 gives the second, and any other value, such as 2,
     * gives the third.
     */
    private fun getZgZt(sfzg: Int?): String {
        return if (sfzg == 0) "不需要整改" else if (sfzg == null || 1 == sfzg)  "未整改" else "已整改"
    }
}
