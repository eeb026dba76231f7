/*
 * Pairs an Int total with a list of DialyKhBean items, and value equality covers both fields.
 */
package com.melvivia.ntpark.bean

data class KhBdResultModel(val total: Int, val list: List<DialyKhBean>)
