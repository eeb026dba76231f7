package com.melvivia.ntpark.net

import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo

/**
 * 网络回调
 */
interface ICallback {
    /**
     * 请求成功响应
     */
    fun onSuccess(
        requestInfo: RequestInfo?,
        responseInfo: ResponseInfo
    )

    /**
     * 请求失败响应
     */
    fun onError(
        requestInfo: RequestInfo?,
        e: HttpException
    )

    /**
     * 缓存中成功响应
     */
    fun onCache(
        requestInfo: RequestInfo?,
        responseInfo: ResponseInfo
    )

    /**
     * OKHttpManager calls this only for a single-request cancel, never after destroyRequests has
     * run.
     */
    fun onCancel(requestInfo: RequestInfo?)
}
