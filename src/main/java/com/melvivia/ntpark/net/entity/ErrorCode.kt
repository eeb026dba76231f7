/*
 * Maps negative integer error codes to message strings in one shared map, which is filled when the
 * companion initializes; getTipsBy reads from that map, and HttpException uses it for its default
 * message.
 */
package com.melvivia.ntpark.net.entity

open class ErrorCode {


   companion object{
    // 参数输入有问题
    val ERROR_CODE_INPUT = -1
    // 网络连接失败
    val ERROR_CODE_CONNECTION = -2
    val ERROR_CODE_REDUNDANT = -3
    // 结果解析错误
    val ERROR_CODE_PARSE_JSON = -4
    // 未知错误
    val ERROR_CODE_UNKNOW = -100

    // 异常错误信息map
    val CODE_STRING_MAP = hashMapOf<Int, String>()
    init {
        addErrorCode(ERROR_CODE_INPUT, "ERROR_CODE_INPUT")
        addErrorCode(ERROR_CODE_CONNECTION, "ERROR_CODE_CONNECTION")
        addErrorCode(ERROR_CODE_REDUNDANT, "ERROR_CODE_REDUNDANT")
        addErrorCode(ERROR_CODE_PARSE_JSON, "ERROR_CODE_PARSE_JSON")
        addErrorCode(ERROR_CODE_UNKNOW, "ERROR_CODE_UNKNOW")
    }

        /**
         * Returns null for any code that was never registered.
         */
        fun  getTipsBy(code: Int): String? {
            return CODE_STRING_MAP[code]
        }

        /**
         * Prefixes the text, so -2 maps to "Error msg : ERROR_CODE_CONNECTION"; registering a code
         * again overwrites the earlier entry.
         */
        fun addErrorCode(errCode: Int, msg: String) {
            CODE_STRING_MAP.put(errCode, "Error msg : $msg")
        }
    }
}
