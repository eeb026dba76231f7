/*
 * Pairs an Int total with YfVo items, but the list property is named rows instead of list.
 */
package com.melvivia.ntpark.bean

data class JbResultModel(val total: Int, val rows: List<YfVo>)
