/*
 * Holds app-wide constants: the API base URL built from the host, the network timeout in
 * milliseconds, the debug flag and the default log tag.
 */
package com.melvivia.ntpark.util

/**
 * 系统配置常量静态类
 */
class SystemConfig {
    companion object {

        val URL_HOST = "https://server.example:91"

        val URL_BASE = URL_HOST + "/api/"

        /**
         * 网络请求的连接超时时间
         */
        val TIMEOUT = 15000L
        val DEBUG = true
        val PACKAGENAME = "com.android.szxr"
    }
}
