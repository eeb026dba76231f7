/*
 * Holds one area's id and name with its list of DailyKhBean entries.
 */
package com.melvivia.ntpark.bean

data class KhMonthResultModel(
    val areaId: Long,
    val areaName: String,
    val khList: List<DailyKhBean>
)
