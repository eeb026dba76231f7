/*
 * Wraps an ArrayList of MysItemModel, which stays mutable through the items reference.
 */
package com.melvivia.ntpark.bean

data class ModelsBean(
    val items: ArrayList<MysItemModel>
)
