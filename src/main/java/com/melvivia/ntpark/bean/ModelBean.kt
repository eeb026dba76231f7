/*
 * Wraps an ArrayList of MyItemModel, which stays mutable through the items reference.
 */
package com.melvivia.ntpark.bean

data class ModelBean(
    val items: ArrayList<MyItemModel>
)
