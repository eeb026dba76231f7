/*
 * Wraps a single Long jbdId, so two queries are equal exactly when their ids match.
 */
package com.melvivia.ntpark.bean

data class JbdIdQuery(val jbdId: Long)
