/*
 * Holds a name, a type string and a mutable isSelect flag.
 */
package com.melvivia.ntpark.bean

/**
 * Because isSelect is a var inside the primary constructor, changing it also changes the equals
 * and hashCode results.
 */
data class DepModel(
    val name: String, val type: String,
    var isSelect: Boolean
)
