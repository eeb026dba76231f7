/*
 * Wraps a read-only list of SjkclistBean items in a single immutable value.
 */
package com.melvivia.ntpark.bean

data class SjkcResultModel(
    val list: List<SjkclistBean>
)
