/*
 * Pairs an Int total with a list of CaseVo items, and the data class compares two results by both
 * values.
 */
package com.melvivia.ntpark.bean

data class CaseResultModel(val total: Int, val list: List<CaseVo>)
