/*
 * Immutable user record holding profile strings, a Long userId, a nested DeptModel and a role
 * list.
 */
package com.melvivia.ntpark.bean

data class UserModel(
    val admin: Boolean,
    val avatar: String,
    val createBy: String,
    val createTime: String,
    val delFlag: String,
    val email: String,
    val nickName: String,
    val phonenumber: String,
    val remark: String,
    val sex: String,
    val userId: Long,
    val userName: String,
    val dept: DeptModel,
    val roles: MutableList<RoleModel>
)
