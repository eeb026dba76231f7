/*
 * Immutable data class for a role, compared by roleName, roleKey and the Long roleId.
 */
package com.melvivia.ntpark.bean

data class RoleModel(
    val roleName: String,
    val roleKey: String,
    val roleId: Long
)
