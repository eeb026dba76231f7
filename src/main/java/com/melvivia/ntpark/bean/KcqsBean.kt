/*
 * Wraps a single id that is typed as a String, unlike the Long ids used in the query classes.
 */
package com.melvivia.ntpark.bean

data class KcqsBean(val id: String)
