/*
 * Wraps a single Long jbdRyId, which is the same id field that KcQzBean carries.
 */
package com.melvivia.ntpark.bean

data class JbdKcdQuery(val jbdRyId: Long)
