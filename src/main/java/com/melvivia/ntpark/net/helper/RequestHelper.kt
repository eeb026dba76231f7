/*
 * Turns a request descriptor and a payload object into a RequestInfo ready to send.
 * createRequestInfo picks a branch by the descriptor's serviceMethod. GET converts the object to
 * JSON, reads it back as a JSONObject and appends each field to the URL as a query pair. POST and
 * PUT send the JSON text as the body, and POST_FORM sends the fields as key=value pairs joined by
 * "&". The URL is baseUrl plus serviceName, with "/" and serviceAction added in every branch
 * except a GET whose action is empty.
 */
package com.melvivia.ntpark.net.helper

import android.text.TextUtils
import com.melvivia.ntpark.net.entity.IRequestParameter
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.util.ULog
import okhttp3.RequestBody
import org.json.JSONObject

object RequestHelper {

    /**
     * When true, a null descriptor throws instead of making createRequestInfo return null.
     */
    val sysDebug = true

    //-------------------------------------------------------------------------
    //                       Public Methods
    //-------------------------------------------------------------------------
    fun createRequestInfo(baseUrl: String, parameter: IRequestParameter?, obj: Any): RequestInfo? {
        // While sysDebug is true the call throws here, so callers only see null when the flag is
        // off.
        if (parameter == null) {
            if (sysDebug) {
                throw IllegalArgumentException("RequestHelper.createRequest() ; parameter == null")
            }
            return null
        }
        val serviceMethod = parameter.serviceMethod

        // A serviceMethod other than the four constants makes the call return null.
        when {
            serviceMethod == IRequestParameter.GET -> {
                // Converting the object to JSON text and back gives a JSONObject whose fields can
                // be walked as key/value pairs.
                val objJsonString = JsonHelper.toJSONString(obj)
                val objJson = JsonHelper.parseObject(objJsonString)
                // TextUtils.isEmpty covers both null and empty, so no "/action" segment is added.
                // For example, base "h/api/" and name "user" give "h/api/user?...".
                val getURL = if (TextUtils.isEmpty(parameter.serviceAction)) {
                    appendParams(baseUrl + parameter.serviceName, objJson)
                } else {
                    appendParams(baseUrl + parameter.serviceName + "/" + parameter.serviceAction, objJson)
                }
                val getRequestInfo = RequestInfo.Builder().url(getURL).build()
                ULog.error("---get,url=$getURL")
                return getRequestInfo
            }
            serviceMethod == IRequestParameter.POST -> {
                // The body is the object's JSON text, sent with the JSON media type.
                val requestBody = RequestBody.create(MediaTypeHelper.APPLICATION_JSON, JsonHelper.toJSONString(obj))
                val postRequestInfo = RequestInfo.Builder().url(baseUrl + parameter.serviceName + "/" + parameter.serviceAction).post(requestBody).build()

                ULog.error("---post,url=" + postRequestInfo.url())
                ULog.error("---post,body=" + JsonHelper.toJSONString(obj))
                return postRequestInfo
            }
            serviceMethod == IRequestParameter.POST_FORM -> {
                val objJsonString = JsonHelper.toJSONString(obj)
                val objJson = JsonHelper.parseObject(objJsonString)
                // Sends the same pairs a GET would put in its query, but as a form-urlencoded
                // body. getParams runs again below only to log the body.
                val postRequestBody = RequestBody.create(MediaTypeHelper.APPLICATION_FORM_URLENCODED, getParams(objJson))
                val postRequestInfo = RequestInfo.Builder().url(baseUrl + parameter.serviceName + "/" + parameter.serviceAction).post(postRequestBody).build()
                ULog.error("---post,url=" + postRequestInfo.url())
                ULog.error("---post,body=" + getParams(objJson))
                return postRequestInfo
            }
            serviceMethod == IRequestParameter.PUT -> {
                val requestBody = RequestBody.create(MediaTypeHelper.APPLICATION_JSON, JsonHelper.toJSONString(obj))
                val putRequestInfo = RequestInfo.Builder().url(baseUrl + parameter.serviceName + "/" + parameter.serviceAction).put(requestBody).build()
                ULog.error("---put,url=" + putRequestInfo.url())
                ULog.error("---put,body=" + JsonHelper.toJSONString(obj))
                return putRequestInfo
            }
            else -> return null
        }
    }

    /**
     * Always writes "?" and then key=value& for each field, in JSONObject.keys() order. Deleting
     * the last character removes the trailing "&", or the lone "?" when there are no fields. For
     * example, {a:1,b:2} on "u" gives "u?a=1&b=2".
     */
    private fun appendParams(url: String, params: JSONObject): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("$url?")
        if (params.length() != 0) {
            val param = params.keys()
            while (param.hasNext()) {
                val key = param.next()
                stringBuilder.append(key).append("=").append(params.get(key)).append("&")
            }
        }
        stringBuilder.deleteCharAt(stringBuilder.length - 1)
        return stringBuilder.toString()
    }

    /**
     * Builds the same key=value pairs joined by "&" but with no prefix, so an object with no
     * fields gives an empty string.
     */
    private fun getParams(params: JSONObject): String {
        val stringBuilder = StringBuilder()
        if (params.length() != 0) {
            val param = params.keys()
            while (param.hasNext()) {
                val key = param.next()
                stringBuilder.append(key).append("=").append(params.get(key)).append("&")
            }
        }
        // Drop the trailing "&" only when something was appended
        if (stringBuilder.isNotEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }
        return stringBuilder.toString()
    }
}
