/*
 * isEmpty treats null and a size-0 collection alike; isNotEmpty is its negation.
 */
package com.melvivia.ntpark.util

/**
 * 集合判空
 */
object DataUtil {

    fun isEmpty(list: Collection<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    fun isNotEmpty(list: Collection<*>?): Boolean {
        return !isEmpty(list)
    }
}
