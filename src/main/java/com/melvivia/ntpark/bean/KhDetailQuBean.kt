/*
 * Holds a khMonth string with a Long tenderId, and its empty class body adds no members.
 */
package com.melvivia.ntpark.bean

data class KhDetailQuBean(val khMonth: String, val tenderId: Long) {
}
