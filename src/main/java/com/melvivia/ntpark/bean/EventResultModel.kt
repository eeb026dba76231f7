/*
 * Pairs an Int total with a list of EventVo items, using the same total-and-list shape as the
 * other result models.
 */
package com.melvivia.ntpark.bean

data class EventResultModel(val total: Int, val list: List<EventVo>)
