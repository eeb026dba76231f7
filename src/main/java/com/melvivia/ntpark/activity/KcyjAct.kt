/*
 * Collects images returned by SignAct, shows them in a grid and posts their paths, joined by
 * commas, together with the id of the KcdwBean passed in the "data" extra. Two stores hold the
 * images side by side: mPhotoController feeds the grid and the viewer, and listPics is what gets
 * submitted. Each add, delete and viewer return updates both stores and then hands the controller
 * back to the adapter. A response with CODE_OK sets RESULT_OK and closes the screen.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImageWithAddAdapter
import com.melvivia.ntpark.bean.KcQzBean
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton

class KcyjAct : BaseActivity(), ImageWithAddAdapter.PickImageListener, AdapterView.OnItemClickListener {
    val CAMERA_PHOTO = 103
    val IMAGE_DETAIL_CODE = 101
    lateinit var imgAdapter: ImageWithAddAdapter
    private var mGridItemWidth: Int = 0
    /**
     * Kept in the same order as the controller's images, because onDelete removes the same index
     * from both.
     */
    lateinit var listPics: ArrayList<String>
    lateinit var mPhotoController: PhotoController
    lateinit var data: KcdwBean
    /**
     * Opens the viewer at the tapped position; its result comes back under IMAGE_DETAIL_CODE.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
    }

    override fun onPickImage() {
        getPicture()
    }

    private fun getPicture() {
        // Images come from SignAct rather than the camera, despite the request code's name; the
        // string it returns in "data" becomes the added path.
        val intent = Intent(this, SignAct::class.java)
        intent.putExtra("data", "四方代表")
        startActivityForResult(intent, CAMERA_PHOTO)
    }

    /**
     * The position indexes both the controller and listPics, so the two must not drift apart.
     */
    override fun onDelete(position: Int) {
        mPhotoController.removeImage(position)
        imgAdapter.setPhotoController(mPhotoController)
        listPics.removeAt(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kcyj)
        //标题栏
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }

        // The cast throws if the extra is missing or of another type.
        data = intent.getSerializableExtra("data") as KcdwBean


        // The screen width minus 10dp, split three ways; for example, 1080px at density 3 gives
        // (1080 - 30) / 3 = 350px per cell.
        mGridItemWidth = ((Util.getDisplayMetrics(this).widthPixels - 10 * Util.getDisplayMetrics(this).density) / 3).toInt()
        mPhotoController = PhotoController(4)
        imgAdapter = ImageWithAddAdapter(this, mGridItemWidth)
        imgAdapter.setPhotoController(mPhotoController)
        imgAdapter.setListener(this)
        findViewById<GridView4ScrollView>(R.id.gv).adapter = imgAdapter
        listPics = arrayListOf()
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            doSubmit()
        }
    }

    private fun getImagePath(): String {
        if (DataUtil.isEmpty(listPics))
            return ""
        val builder = StringBuilder()
        listPics.forEach {
            builder.append(it).append(",")
        }
        // Drops the trailing comma, so ["a", "b"] builds "a,b," and returns "a,b".
        return builder.substring(0, builder.length - 1)
    }

    private fun doSubmit() {
        val imagePaths = getImagePath()

        // An empty list yields "", so the request is never sent without at least one image.
        if (TextUtils.isEmpty(imagePaths)) {
            Util.toast(this, R.string.hint_sczp)
            return
        }
        val id = data.id
        val qzBean = KcQzBean(id, imagePaths)

        val hb = RequestHB(qzBean)

        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/qzzp", RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {}.type
                    val resultMd = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)!!
                    // Both branches show the server's msg; only CODE_OK reports success to the
                    // caller and closes the screen.
                    if (ResultMd.CODE_OK == resultMd.code) {

                        Util.toast(this@KcyjAct, resultMd.msg)

                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Util.toast(this@KcyjAct, resultMd.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_DETAIL_CODE) {
            // Replaces the controller with the one the viewer returns (kept when it returns no
            // intent); the grid and listPics follow it.
            mPhotoController = data?.getSerializableExtra("photos") as? PhotoController ?: mPhotoController
            imgAdapter.setPhotoController(mPhotoController)
            // Keeps only the paths the returned controller still reports as selected, so removals
            // made in the viewer also leave the submitted list.
            listPics.retainAll { mPhotoController.isSelected(it) }
        } else if (requestCode == CAMERA_PHOTO && resultCode == Activity.RESULT_OK) {
            val sign = data!!.getStringExtra("data")
            addPhoto2SelectedList(sign)
        }
    }

    private fun addPhoto2SelectedList(sign: String) {
        mPhotoController.addImage(sign)
        listPics.add(sign)
        imgAdapter.setPhotoController(mPhotoController)
    }
}
