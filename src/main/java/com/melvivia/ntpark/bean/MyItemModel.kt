/*
 * Only loadUrl is a var, so it can be reassigned after construction.
 */
package com.melvivia.ntpark.bean

data class MyItemModel(
    val picUrl: String,
    var loadUrl: String,
    val userFlag: Int,
    val title: String
)
