/*
 * Wraps a read-only list of RzBean items in a single immutable value.
 */
package com.melvivia.ntpark.bean

data class RzResult(
    val list: List<RzBean>
)
