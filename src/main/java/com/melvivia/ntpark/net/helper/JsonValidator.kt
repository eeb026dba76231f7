package com.melvivia.ntpark.net.helper

import com.google.gson.JsonParser

/**
 * 校验返回内容是否为合法 JSON
 */
class JsonValidator {

    /**
     * Returns false instead of throwing when Gson cannot parse the text.
     */
    fun validate(text: String): Boolean {
        return try {
            JsonParser.parseString(text)
            true
        } catch (e: Exception) {
            false
        }
    }
}
