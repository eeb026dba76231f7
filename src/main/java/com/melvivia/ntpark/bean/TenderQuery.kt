/*
 * Carries one Long tenderId, so equality and copy depend on it alone.
 */
package com.melvivia.ntpark.bean

data class TenderQuery(
    val tenderId: Long
)
