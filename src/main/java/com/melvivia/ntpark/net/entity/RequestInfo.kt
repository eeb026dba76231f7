/*
 * Describes an HTTP request as a URL, a method, a body and OkHttp headers. The nested Builder
 * assembles these values, and build copies them into a RequestInfo that is stamped with a random
 * key. Callers chain url, get, post or put, and header calls on Builder before calling build. The
 * built request keeps a reference to its builder as well.
 */
package com.melvivia.ntpark.net.entity

import android.text.TextUtils
import com.melvivia.ntpark.net.helper.MediaTypeHelper
import java.util.Arrays
import java.util.UUID
import okhttp3.Headers
import okhttp3.RequestBody

class RequestInfo(val builder: Builder) {

    var mUrlString: String? = null
    var mMethod: String? = null
    var mRequestBody: RequestBody? = null
    var mHeaders: Headers? = null
    /**
     * A random UUID is made for each RequestInfo, so two requests built from the same Builder get
     * different keys.
     */
    var mKey: String

    init {
        mUrlString = builder.urlString
        mMethod = builder.method
        mRequestBody = builder.requestBody
        mHeaders = builder.headers
        if (builder.requestBody != null) {
            mHeaders?.newBuilder()?.add("Content-Type", builder.requestBody?.contentType().toString())
        }
        mKey = UUID.randomUUID().toString()
    }

    fun headers(): Headers? {
        return mHeaders
    }

    fun body(): RequestBody? {
        return mRequestBody
    }

    fun url(): String? {
        return mUrlString
    }

    fun method(): String? {
        return mMethod
    }

    fun key(): String {
        return mKey
    }

    class Builder {
        var urlString: String? = null

        var requestBody: RequestBody? = null

        /**
         * Starts as GET with empty headers, both set in the init block below.
         */
        var method: String?
        var headers: Headers?

        fun url(url: String): Builder {
            urlString = url
            return this
        }

        fun put(body: RequestBody): Builder {
            method("PUT", body)
            return this
        }

        fun post(body: RequestBody): Builder {
            method("POST", body)
            return this
        }

        fun get(): Builder {
            method("GET", null)
            return this
        }

        fun header(name: String, value: String): Builder {
            // Pairs with an empty name or value are skipped silently; set replaces any existing
            // values for that name, while addHeader appends another value.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers = headers!!.newBuilder().set(name, value).build()
            }
            return this
        }

        fun header(name: String, value: Int): Builder {
            // header("Retry", 3) stores the string "3".
            return header(name, value.toString())
        }

        fun header(name: String, value: Boolean): Builder {
            return header(name, value.toString())
        }

        fun addHeader(name: String, value: String): Builder {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers = headers!!.newBuilder().add(name, value).build()
            }
            return this
        }

        fun headers(headers: Headers): Builder {
            this.headers = headers
            return this
        }

        fun build(): RequestInfo {
            return RequestInfo(this)
        }

        fun method(method: String, body: RequestBody?) {
            // A method outside SET_METHODS is ignored, so the earlier method and body stay
            // unchanged.
            if (checkMethod(method)) {
                this.method = method
                // A POST with no body gets an empty form-urlencoded body instead of null.
                if ("POST" == method && body == null) {
                    requestBody = RequestBody.create(
                            MediaTypeHelper.APPLICATION_FORM_URLENCODED,
                            byteArrayOf()
                    )
                } else {
                    requestBody = body
                }
            }
        }

        private fun checkMethod(method: String?): Boolean {
            return method != null && SET_METHODS.contains(method)
        }

        init {
            method = "GET"
            headers = Headers.Builder().build()
        }
    }

    companion object {
        val METHODS = arrayOf("POST", "GET", "PUT")

        /**
         * Set form of METHODS, which checkMethod uses for membership tests.
         */
        val SET_METHODS: LinkedHashSet<String> = LinkedHashSet(Arrays.asList(*METHODS))
    }
}
