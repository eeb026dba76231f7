/*
 * Like MyItemModel plus bgUrl; only loadUrl can be reassigned after construction.
 */
package com.melvivia.ntpark.bean

data class MysItemModel(
    val picUrl: String,
    var loadUrl: String,
    val userFlag: Int,
    val title: String,
    val bgUrl: String
)
