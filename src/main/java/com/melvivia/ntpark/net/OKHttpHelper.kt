/*
 * Static entry point that forwards each call to the shared OKHttpManager; the key sendRequest
 * returns is what cancelRequest takes, and destroyRequests stops delivery of all pending results.
 */
package com.melvivia.ntpark.net

import com.melvivia.ntpark.net.entity.RequestInfo

object OKHttpHelper {

    /**
     * 使用okhttp3发送请求
     *
     * @param requestInfo 请求参数
     * @param callback 请求回调
     */
    fun sendRequest(
        requestInfo: RequestInfo,
        callback: ICallback
    ): String? {
        return OKHttpManager.instance.sendRequest(
            requestInfo,
            callback
        )
    }

    /**
     * 取消单个请求
     *
     * @param requestKey 请求Key
     */
    fun cancelRequest(requestKey: String) {
        OKHttpManager.instance.cancelRequest(requestKey)
    }

    /**
     * 取消所有请求
     */
    fun destroyRequests() {
        OKHttpManager.instance.destroyRequests()
    }
}
