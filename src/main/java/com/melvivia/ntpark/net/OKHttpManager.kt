/*
 * Sends asynchronous requests and delivers each outcome to an ICallback on the main thread.
 * sendRequest files the call, callback and RequestInfo under the request key in three synchronized
 * maps, and ResponseCallback, cancelRequest and destroyRequests take them back out. Because
 * removing the callback is atomic, at most one of response, failure or cancellation reaches the
 * caller: whichever removes it first. The shared instance is created lazily.
 */
package com.melvivia.ntpark.net

import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.ParkApplication
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.net.entity.ErrorCode
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.JsonValidator
import com.melvivia.ntpark.util.SystemConfig
import com.melvivia.ntpark.util.ULog
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.util.Collections
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * okhttp3管理类
 */
class OKHttpManager private constructor() {
    private val mHttpEngine: OKHttpEngine = OKHttpEngine.instance
    private val mCallMap: MutableMap<String, Call> = Collections.synchronizedMap(HashMap())
    private val mCallbackMap: MutableMap<String, ICallback> =
        Collections.synchronizedMap(HashMap())
    private val mRequestInfoMap: MutableMap<String, RequestInfo> =
        Collections.synchronizedMap(HashMap())
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set by destroyRequests and never reset; while set, every result is dropped and cancelRequest
     * skips onCancel.
     */
    private var isCancelAllRequest = false

    fun sendRequest(
        requestInfo: RequestInfo?,
        callback: ICallback?
    ): String? {
        if (requestInfo == null) {
            if (SystemConfig.DEBUG) {
                throw IllegalArgumentException("RequestInfo == null")
            }
            return null
        }
        if (callback == null) {
            if (SystemConfig.DEBUG) {
                throw IllegalArgumentException("ICallback == null")
            }
            return null
        }
        // The key, headers, method and URL must be non-null, or the !! throws here before anything
        // is stored.
        val requestKey: String = requestInfo.key()!!
        val request = Request.Builder()
            .cacheControl(CacheControl.FORCE_NETWORK) // 强制走网络
            .headers(requestInfo.headers()!!)
            .method(requestInfo.method()!!, requestInfo.body())
            .url(requestInfo.url()!!)
            .tag(requestKey)
            .build()
        val call = mHttpEngine.createRequestCall(request)
        // A second send under a key still in flight overwrites these entries, so only the first of
        // the two results to arrive reaches the callback.
        mCallMap[requestKey] = call!!
        mCallbackMap[requestKey] = callback
        mRequestInfoMap[requestKey] = requestInfo
        mHttpEngine.request(call, ResponseCallback(requestKey))
        return requestKey
    }

    fun cancelRequest(requestKey: String) {
        val call = mCallMap.remove(requestKey)
        call?.cancel()
        val callback = mCallbackMap.remove(requestKey)
        if (callback != null) {
            if (!isCancelAllRequest) {
                // onCancel runs on the caller's thread, not posted; if OkHttp later reports that
                // call, ResponseCallback finds no callback and reports nothing.
                callback.onCancel(mRequestInfoMap.remove(requestKey))
            }
        }
    }

    fun destroyRequests() {
        isCancelAllRequest = true
        for (call in mCallMap.values) {
            call.cancel()
        }
        mCallMap.clear()
        mCallbackMap.clear()
        mRequestInfoMap.clear()
    }

    inner class ResponseCallback(private val mRequestKey: String) :
        Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (isCancelAllRequest) {
                return
            }
            // Removing the callback claims the result; a request already cancelled has none and is
            // dropped.
            val callback = mCallbackMap.remove(mRequestKey)
            if (callback != null) {
                mCallMap.remove(mRequestKey)
                mHandler.post { // UI线程
                    callback.onError(
                        mRequestInfoMap.remove(mRequestKey),
                        HttpException(ErrorCode.ERROR_CODE_CONNECTION)
                    )
                    e.printStackTrace()
                    ULog.error("onError:e=  $e")
                }
            }
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            if (isCancelAllRequest) {
                // Closing releases the connection, as no one reads this body.
                response.close()
                return
            }
            val callback = mCallbackMap.remove(mRequestKey)
            if (callback != null) {
                mCallMap.remove(mRequestKey)
                // The body is read here on the OkHttp thread, since string() does network I/O that
                // must not run on the main thread.
                val responseInfo = ResponseInfo(
                    response.headers,
                    response.body?.string(),
                    response.code,
                    response
                )
                val requestInfo = mRequestInfoMap.remove(mRequestKey)
                mHandler.post { // UI线程
                    // Only exactly 200 counts as success; any other status, say 204 or 404,
                    // reaches onError as an HttpException carrying that code.
                    if (HttpURLConnection.HTTP_OK == responseInfo.code) {
                        if (JsonValidator().validate(
                                responseInfo.response!!
                            )
                        ) {
                            // A valid body is also parsed as ResultMd; when its code equals
                            // TOKEN_MISSION the app is asked to log in again and the caller's
                            // callback gets neither onSuccess nor onError.
                            val type: Type = object : TypeToken<ResultMd>() {}.type
                            val md = JsonHelper.parseObject<Any>(responseInfo.response,type) as ResultMd
                            if(ResultMd.TOKEN_MISSION==md.code){
                              ParkApplication.getInstance()?.reLogin()
                            }else
                            callback.onSuccess(requestInfo, responseInfo)

                        } else {

                            val e = HttpException(ErrorCode.ERROR_CODE_PARSE_JSON)
                            callback.onError(requestInfo, e)
                            ULog.error("onError:e=   $e")
                        }
                        // This log runs for both the success and the parse-error branch.
                        ULog.error(
                            "onSuccess:responseInfo=  " + requestInfo?.url() + "=   " + responseInfo.toString()
                        )

                    } else {
                        val e = HttpException(responseInfo.code)
                        callback.onError(requestInfo, e)
                        e.printStackTrace()
                        ULog.error("onError:e=   " + responseInfo.response)
                    }
                }
            } else {
                // Cancelled: nobody reads this response, so its connection is released here.
                response.close()
            }
        }

    }

    /**
     * 单例模式
     *
     * @return HttpClient instance
     */
    companion object {
        /**
         * Built once on first access under a lock; every caller shares the same maps and flag.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OKHttpManager()
        }
    }
}
