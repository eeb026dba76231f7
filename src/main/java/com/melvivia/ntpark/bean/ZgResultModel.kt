/*
 * Wraps one non-null ThreeZgDetailBean, under the property xczg, in an immutable value.
 */
package com.melvivia.ntpark.bean

data class ZgResultModel(
    val xczg: ThreeZgDetailBean
)
