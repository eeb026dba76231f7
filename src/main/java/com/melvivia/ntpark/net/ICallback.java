/*
 * Each callback receives the RequestInfo of its call, so one listener can serve several requests.
 * A cached response arrives through onCache, not onSuccess.
 */
package com.melvivia.ntpark.net;

import com.melvivia.ntpark.net.entity.HttpException;
import com.melvivia.ntpark.net.entity.RequestInfo;
import com.melvivia.ntpark.net.entity.ResponseInfo;

/**
 * 网络回调
 */
public interface ICallback {
    /**
     * 请求成功响应
     */
    void onSuccess(
        RequestInfo requestInfo,
        ResponseInfo responseInfo
    );

    /**
     * 请求失败响应
     */
    void onError(
        RequestInfo requestInfo,
        HttpException e
    );

    /**
     * 缓存中成功响应
     */
    void onCache(
        RequestInfo requestInfo,
        ResponseInfo responseInfo
    );

    /**
     * Reports a cancelled request; implementations may leave it empty.
     */
    void onCancel(RequestInfo requestInfo);
}
