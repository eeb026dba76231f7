/*
 * Holds a string key, a string value and an Int code as one immutable value.
 */
package com.melvivia.ntpark.bean

data class FragmtBean(val key: String, val value: String, val code: Int)
