/*
 * Holds a department name with its Long deptId, and both fields take part in equality.
 */
package com.melvivia.ntpark.bean

data class DeptModel(val deptName: String, val deptId: Long)
