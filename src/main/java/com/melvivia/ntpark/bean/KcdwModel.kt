/*
 * Wraps a list of KcdwBean items and carries no total field.
 */
package com.melvivia.ntpark.bean

data class KcdwModel(val list: List<KcdwBean>)
