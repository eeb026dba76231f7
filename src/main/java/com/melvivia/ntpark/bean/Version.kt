/*
 * Immutable value grouping an integer version, a versionName, a forceUpdate flag, content, remark
 * and path.
 */
package com.melvivia.ntpark.bean

data class Version(
    val content: String,
    val remark: String,
    val version: Int,
    val forceUpdate: Boolean,
    val versionName: String,
    val path: String
)
