/*
 * Holds a response's headers, body text, status code and raw OkHttp Response.
 */
package com.melvivia.ntpark.net.entity

import okhttp3.Headers
import okhttp3.Response

class ResponseInfo(var header: Headers?, var response: String?, var code: Int, val rawResponse: Response?) {
    /**
     * Prints only the code and body, for example "code=200 ;response=ok".
     */
    override fun toString(): String {
        return "code=" + code + " ;response=" + response
    }
}
