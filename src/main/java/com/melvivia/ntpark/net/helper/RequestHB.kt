/*
 * Turns an optional payload of type T into a RequestInfo for PUT, POST, form POST or GET, and
 * separately builds a multipart file upload. Every path starts from toString(), which yields an
 * empty string for a null body, the raw text of a String or boxed primitive, and Gson JSON for any
 * other object. The form and GET paths re-parse that text with org.json to walk its keys. Each
 * request gets an authorization header holding TokenUtil.token whenever that token is non-empty.
 */
package com.melvivia.ntpark.net.helper

import android.text.TextUtils
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.util.OKHttpFileUtils
import com.melvivia.ntpark.util.ULog
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

/**
 *请求辅助类，根据请求类型，获取RequestInfo
 */
class RequestHB<T> {

    /**
     * getRequestInfo compares only PUT, POST and POST_FORM explicitly, so GET and any other value
     * take the query-string branch.
     */
    companion object {
        /**
         * POST请求
         */
        val POST = 0x001
        /**
         * GET请求
         */
        val GET = 0x002
        /**
         * POST_FORM 请求
         */
        val POST_FORM = 0x003
        /**
         * PUT 请求
         */
        val PUT = 0x004
    }


    /**
     * A null body gives an empty PUT/POST body, no form fields, and a bare URL for GET.
     */
    var body: T? = null


    constructor(body: T) {
        this.body = body
    }

    constructor()


    /**
     * For example, a Map body of a to 1 becomes {"a":1}, while an Int 5 or the String "5" both
     * become 5.
     */
    override fun toString(): String {
        if (this.body == null) {
            return ""
        }
        if (isObject()) {
            return JsonHelper.toJSONString(body!!)
        }
        return body!!.toString()
    }

    /**
     *是否是JavaBeen类
     */
    private fun isObject(): Boolean {
        if (this.body == null) {
            return false
        }
        // Boxed primitives and a String print as themselves; anything else is serialized with
        // Gson.
        return body !is Void && body !is Int && body !is Float && body !is Long
                && body !is Boolean && body !is Double && body !is Short
                && body !is Byte && body !is String
    }


    /**
     * mediaType is applied only to PUT and POST; the form and GET branches ignore it.
     */
    fun getRequestInfo(url: String, method: Int, mediaType: MediaType? = MediaTypeHelper.APPLICATION_JSON): RequestInfo {
        val requestBuilder: RequestInfo.Builder
        if (method == PUT) {
            // A String body is sent as-is, so it must already match mediaType.
            val body: RequestBody = toString().toRequestBody(mediaType)
            ULog.info("url:$url send data: ${toString()}")
            ULog.info("mediaType:$mediaType")
            // The token is sent unchanged, with no scheme prefix; an empty token sends no header.
            if (!TextUtils.isEmpty(TokenUtil.token)) {
                requestBuilder = RequestInfo.Builder().url(url).put(body)
                requestBuilder.header("authorization", TokenUtil.token)
            } else
                requestBuilder = RequestInfo.Builder().url(url).put(body)
        } else if (method == POST) {
            val body: RequestBody = toString().toRequestBody(mediaType)
            ULog.info("url:$url send data: ${toString()}")
            ULog.info("mediaType:$mediaType")
            if (!TextUtils.isEmpty(TokenUtil.token)) {
                requestBuilder = RequestInfo.Builder().url(url).post(body)
                requestBuilder.header("authorization", TokenUtil.token)
            } else
                requestBuilder = RequestInfo.Builder().url(url).post(body)
        } else if (method == POST_FORM) {
            //post请求使用表单传参
            val bodyForm = FormBody.Builder()
            // The serialized body must be JSON object text, or JSONObject throws; a String body
            // therefore has to hold such text.
            if (!TextUtils.isEmpty(toString())) {
                val jsonObject: JSONObject = JsonHelper.parseObject(toString())
                for (key in jsonObject.keys()) {
                    // Nested objects or arrays become their JSON text, so {"a":1,"b":{"c":2}}
                    // gives the fields a=1 and b={"c":2}.
                    bodyForm.add(key, jsonObject[key].toString())
                }
            }
            ULog.info("url:$url send data: ${toString()}")
            if (!TextUtils.isEmpty(TokenUtil.token)) {
                requestBuilder = RequestInfo.Builder().url(url).post(bodyForm.build())
                requestBuilder.header("authorization", TokenUtil.token)
            } else
                requestBuilder = RequestInfo.Builder().url(url).post(bodyForm.build())
        } else {
            if (this.body != null) {
                //使用Get请求
                val param = StringBuilder()
                if (isObject()) {
                    val jsonObject: JSONObject = JsonHelper.parseObject(toString())
                    for (key in jsonObject.keys()) {
                        // With page=1 and size=20 this builds page=1&size=20& before the trailing
                        // & is removed.
                        param.append(key).append("=")
                            .append(jsonObject[key]).append("&")
                    }
                } else {
                    // Non-object bodies are appended verbatim, so a String such as /12 or ?id=5
                    // must carry its own separator.
                    param.append(body)
                }
                val str = if (param.isNotEmpty() && param.last().toString() == "&")
                    param.substring(0, param.length - 1)
                else
                    param.toString()
                // Only these seven characters are escaped; spaces, & or = inside values are left
                // as they are.
                val newStr = str.replace("\"", "%22").replace(":", "%3A")
                    .replace("[", "%5B").replace("]", "%5D")
                    .replace("}", "%7D").replace("{", "%7B").replace(",", "%2C")
                // For example, url /list with an object body gives /list?page=1&size=20.
                val finalUrl = if (isObject()) "$url?$newStr" else url + newStr
                if (!TextUtils.isEmpty(TokenUtil.token)) {
                    requestBuilder = RequestInfo.Builder().url(finalUrl).get()
                    requestBuilder.header("authorization", TokenUtil.token)
                } else
                    requestBuilder = RequestInfo.Builder().url(finalUrl).get()
            } else {
                if (!TextUtils.isEmpty(TokenUtil.token)) {
                    requestBuilder = RequestInfo.Builder().url(url).get()
                    requestBuilder.header("authorization", TokenUtil.token)
                } else
                    requestBuilder = RequestInfo.Builder().url(url).get()
            }
        }
        return requestBuilder.build()
    }

    /**
     * fileName is a file path; the upload holds a file part named file, with its content type
     * taken from the extension, and a constant id field.
     */
    fun getRequestInfoByFile(url: String, fileName: String): RequestInfo {

        val builder = MultipartBody.Builder()

        // The file is read only when the body is written, so a missing path fails when the request
        // is sent, not here.
        val file = File(fileName)
        ULog.error("upload file name:${file.name}")
        val fileType: String = OKHttpFileUtils.getMimeType(file.name)

        val fileBody: RequestBody = file.asRequestBody(fileType.toMediaTypeOrNull())
        builder.addFormDataPart(
            "file",
            file.name,
            fileBody
        )
        builder.addFormDataPart("id","216")
        // Overrides the default multipart/mixed type of MultipartBody.Builder.
        builder.setType(MediaTypeHelper.MULTIPART_FORM_DATA!!)


        return if (!TextUtils.isEmpty(TokenUtil.token)) {
            val body: RequestBody = builder.build()
            val requestBuilder = RequestInfo.Builder().url(url).post(body)
            requestBuilder.header("authorization", TokenUtil.token)
            requestBuilder.build()
        } else
            RequestInfo.Builder().url(url).post(builder.build()).build()
    }
}
