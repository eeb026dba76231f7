/*
 * Immutable data class pairing normal and press strings with a title and an integer code.
 */
package com.melvivia.ntpark.bean

data class NaviBarBea(
    val normal: String,
    val press: String,
    val title: String,
    val code: Int
)
