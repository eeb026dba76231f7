/*
 * Owns the single OkHttpClient, its in-memory cookies, and the step that turns a Request into a
 * Call, all reached through a lazily created singleton. Each request passes an interceptor that
 * may reroute it to another server, then a cookie jar that merges response cookies per host and
 * sends them back on later requests to that host. setCertificates swaps in a rebuilt client
 * trusting only the given certificates, which affects calls created afterwards.
 */
package com.melvivia.ntpark.net

import com.melvivia.ntpark.util.SystemConfig
import com.melvivia.ntpark.util.ULog
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

class OKHttpEngine private constructor() {


    /**
     * Cookies grouped by host name only; path, domain and expiry are not consulted when they are
     * stored or read back.
     */
    val cookieStore = HashMap<String, List<Cookie>>()
    /**
     * Per full URL, the Cookie header text built from just that URL's last response, not the
     * merged set.
     */
    val urlCookie = HashMap<String, String>()
    private var mOkHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(SystemConfig.TIMEOUT, TimeUnit.MILLISECONDS)
        .readTimeout(SystemConfig.TIMEOUT, TimeUnit.MILLISECONDS)
        .followRedirects(true)
        // 系统属性 ntpark.server (如 http://127.0.0.1:8089) 设置时, 所有请求发往该地址, 路径和参数不变
        .addInterceptor { chain ->
            val request = chain.request()
            // Read on every request, so the property can be set or changed at run time; a value
            // that does not parse leaves the request untouched.
            val server = System.getProperty("ntpark.server")?.toHttpUrlOrNull()
            // Only scheme, host and port are replaced, so a request for /a?b=1 keeps that path and
            // query but goes to the property's server.
            chain.proceed(if (server == null) request else request.newBuilder()
                .url(request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()).build())
        }
        .cookieJar(object : CookieJar {


            @Synchronized
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {

                val newCookies = ArrayList<Cookie>()

                val oldCookies = cookieStore[url.host]
                if (oldCookies != null) {
                    // Merge rule: the new cookies come first, then each stored cookie whose name
                    // none of them use. Stored [a=1, b=2] plus response [b=3] gives [b=3, a=1].
                    newCookies.addAll(cookies)
                    for (c in oldCookies) {
                        var isContain = false
                        for (newCookie in cookies) {
                            if (c.name == newCookie.name) {
                                isContain = true
                            }
                        }
                        if (!isContain) {
                            newCookies.add(c)
                        }
                    }
                } else {
                    newCookies.addAll(cookies)
                }
                cookieStore[url.host] = newCookies
                urlCookie[url.toString()] = cookieHeader(cookies)
                ULog.error("saveFromResponse:"+url.toString())
            }

            @Synchronized
            override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                // A fresh list is returned so OkHttp cannot change the stored one; an unknown host
                // gives an empty list.
                val cookies = cookieStore[url.host]
                val newCookies = ArrayList<Cookie>()
                if (cookies != null) {
                    newCookies.addAll(cookies)
                }
                ULog.error("loadForRequest:"+url)
                return newCookies
            }
        })
        .build()


    /**
     * Joins name=value pairs with "; ", so [a=1, b=2] becomes "a=1; b=2"; a null list yields an
     * empty string.
     */
    private fun cookieHeader(cookies: List<Cookie>?): String {
        if (cookies == null) {
            return ""
        }
        val cookieHeader = StringBuilder()
        var i = 0
        val size = cookies.size
        while (i < size) {
            if (i > 0) {
                cookieHeader.append("; ")
            }
            val cookie = cookies[i]
            cookieHeader.append(cookie.name).append('=').append(cookie.value)
            i++
        }
        return cookieHeader.toString()
    }

    /**
     * 同步请求
     *
     * @param request 请求
     * @return
     */
    fun request(request: Request): ResponseBody? {
        return try {
            // Runs on the calling thread and blocks until the response headers arrive; an
            // IOException is printed and turned into a null result.
            val call = createRequestCall(request)!!
            val response = call.execute()
            response.body
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 异步请求
     *
     * @param call 请求Call
     * @param callback Callback
     * @return
     */
    fun request(call: Call?, callback: Callback?) {
        // A missing call or callback is ignored without notice; otherwise OkHttp runs the call on
        // its dispatcher threads and invokes the callback there.
        if (null == call) return
        if (null == callback) return
        call.enqueue(callback)
    }

    /**
     * 创建请求Call
     *
     * @param request okhttp3.Request
     */
    fun createRequestCall(request: Request?): Call? {
        // mOkHttpClient is read at each call, so a client replaced by setCertificates is used from
        // then on.
        if (null == mOkHttpClient || null == request) {
            return null
        }
        return mOkHttpClient.newCall(request)
    }

    /**
     * 添加https证书
     *
     * @param certificates 证书
     */
    fun setCertificates(vararg certificates: InputStream) {
        try {
            val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")
            // A fresh in-memory key store holding only the given certificates, under aliases "0",
            // "1" and so on.
            val keyStore: KeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null)
            var index = 0
            for (certificate in certificates) {
                keyStore.setCertificateEntry(
                    "${index++}",
                    certificateFactory.generateCertificate(certificate)
                )
                try {
                    certificate.close()
                } catch (e: IOException) {
                }
            }
            val sslContext: SSLContext = SSLContext.getInstance("TLS")
            val trustManagerFactory: TrustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            sslContext.init(null, trustManagerFactory.trustManagers, SecureRandom())
            // newBuilder keeps the timeouts, interceptor and cookie jar; any exception along the
            // way is printed and the old client stays, since assignment is the last step.
            val builder: OkHttpClient.Builder = mOkHttpClient.newBuilder()
            mOkHttpClient = builder.sslSocketFactory(
                sslContext.socketFactory,
                trustManagerFactory.trustManagers[0] as X509TrustManager
            ).build()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 单例模式
     *
     * @return HttpEngine instance
     */
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OKHttpEngine()
        }
    }


    inner class MyTrustManager : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<out X509Certificate>? {
            return arrayOf()
        }

    }
}
