/*
 * Pairs an Int total with a list of YhRecordVo items, and value equality covers both fields.
 */
package com.melvivia.ntpark.bean

data class CleanResultModel(val total: Int, val list: List<YhRecordVo>)
