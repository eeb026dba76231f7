/*
 * Describes a service request by name, action and method; the companion holds HTTP method name
 * strings.
 */
package com.melvivia.ntpark.net.entity

interface IRequestParameter {

    val serviceName: String

    val serviceAction: String

    val serviceMethod: String

    companion object {

        val POST = "POST"

        val GET = "GET"

        val PUT = "PUT"

        val POST_FORM = "POST_FORM"

    }



}
