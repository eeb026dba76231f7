/*
 * Converts between objects and JSON text with Gson, and parses text into an org.json JSONObject.
 * Each call builds a fresh Gson, so calls share no state. The Type-based parseObject and fromJson
 * catch parse errors, print the stack trace and return null; the Class-based parseObject lets
 * Gson's exceptions reach the caller.
 */
package com.melvivia.ntpark.net.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type

@Suppress("MemberVisibilityCanBePrivate")
object JsonHelper {

    //解析返回值类型
    val CODE_INT = 1

    val CODE_STR = 2

    fun toJSONString(`object`: Any): String {
        return Gson().toJson(`object`)
    }

    fun <T> parseObject(text: String?, clazz: Class<T>): T {
        return Gson().fromJson(text, clazz)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> parseObject(text: String?, type: Type): T {
        try {
            return Gson().fromJson(text, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null as T
    }

    /**
     * Throws JSONException unless the text is a JSON object; RequestHB walks its keys to build
     * form fields and GET query strings.
     */
    fun parseObject(text: String): JSONObject {
        return JSONObject(text)
    }

    fun <T> fromJson(json: String?, type: Int = CODE_STR): T? {
        try {
            return Gson().fromJson(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
