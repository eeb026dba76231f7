/*
 * Pairs a Long jbdRyId with a filePath string as one immutable value.
 */
package com.melvivia.ntpark.bean

data class KcQzBean(val jbdRyId: Long, val filePath: String)
