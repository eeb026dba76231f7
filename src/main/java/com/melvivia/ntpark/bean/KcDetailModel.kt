/*
 * Wraps a list of KcdDetailBean items without a total count, unlike the total-bearing result
 * models.
 */
package com.melvivia.ntpark.bean

data class KcDetailModel(val list: List<KcdDetailBean>)
