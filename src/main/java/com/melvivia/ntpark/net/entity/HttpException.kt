/*
 * Exception that carries an integer error code alongside its message and optional cause.
 */
package com.melvivia.ntpark.net.entity

class HttpException : Exception {
    var errorCode: Int = 0
        private set
    constructor(errCode: Int, detailMessage: String, throwable: Throwable) : super(detailMessage, throwable) {
        this.errorCode = errCode
    }
    constructor(errCode: Int, detailMessage: String) : super(detailMessage) {
        this.errorCode = errCode
    }
    /**
     * The message comes from ErrorCode.getTipsBy, so an unregistered code gives a null message.
     */
    constructor(errCode: Int) : super(ErrorCode.getTipsBy(errCode)) {
        this.errorCode = errCode
    }
}
