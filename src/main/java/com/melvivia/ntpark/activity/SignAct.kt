/*
 * Shows a drawing surface for a signature, uploads the saved image file and returns the server's
 * file name to the calling activity as its result. On entry the caller's "data" extra fills the
 * name label. Pressing OK saves the bitmap, uploads the file at the canvas's photo path and, on a
 * success code, finishes with that name under the same "data" key.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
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
import kotlinx.android.synthetic.main.act_sign.*

class SignAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_sign)
        ab_head.iv_left.setOnClickListener {
            finish()
        }

        val data = intent.getStringExtra("data")

        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.text = getString(R.string.str_qzr, data)

        // Clearing only resets the canvas and sends nothing.
        nbClear.setOnClickListener {
            conve.clearBmp()
        }

        // saveBmp runs before the path is read, so the upload starts only after the save step has
        // returned.
        nbOk.setOnClickListener {
            conve.saveBmp()
            uploadImage(conve.mPhotoFile.path)
        }
    }

    // Builds a file-upload request for the given path and sends it; only a parsed reply whose code
    // equals ResultMd.CODE_OK ends the activity.
    private fun uploadImage(fileName: String) {
        val requestInfo = RequestHB<Any>().getRequestInfoByFile("https://203.0.113.10/api/common/uploadImage", fileName)
        val callback = object : ICallback {
            override fun onSuccess(request: RequestInfo, response: ResponseInfo?) {
                try {
                    val resultType = object : TypeToken<UploadFileDataBean>() {}.type
                    // If parsing gives null, the !! throws and the catch below swallows it, so the
                    // screen stays open and OK can be pressed again.
                    val result = JsonHelper.parseObject<UploadFileDataBean>(response?.response, resultType)!!
                    if (ResultMd.CODE_OK == result.code) {
                        // Reuses this activity's own launch intent and overwrites its "data"
                        // extra, so the caller reads the file name under the key it sent the label
                        // text in.
                        setResult(Activity.RESULT_OK, intent.putExtra("data", result.fileName))
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Errors, cache hits and cancels do nothing here, so after a failed upload the screen
            // stays as it was.
            override fun onError(requestInfo: RequestInfo, e: HttpException) {

            }

            override fun onCache(requestInfo: RequestInfo, response: ResponseInfo?) {

            }

            override fun onCancel(requestInfo: RequestInfo) {

            }
        }
        OKHttpHelper.sendRequest(requestInfo, callback)
    }

}
