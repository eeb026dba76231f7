/*
 * Carries login credentials; companyFlag and companyCode have defaults, so callers may pass only
 * username and password.
 */
package com.melvivia.ntpark.bean

data class LoginModel(
    val username: String,
    val password: String,
    val companyFlag: String = "2",
    val companyCode: String = ""
)
