/*
 * Holds the code, message and status strings of a response body.
 */
package com.melvivia.ntpark.net.entity

data class BaseResBody(val code: String, val message: String, val status: String)
