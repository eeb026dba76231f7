/*
 * Pairs an integer total with a list of KfsxBean items.
 */
package com.melvivia.ntpark.bean

data class KhkfResultModel(
    val total: Int,
    val list: List<KfsxBean>
)
