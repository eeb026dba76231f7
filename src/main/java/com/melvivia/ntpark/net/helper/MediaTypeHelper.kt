/*
 * Holds common content types as OkHttp MediaType constants, each parsed once when the object is
 * first used. Since toMediaTypeOrNull yields null for text it cannot parse, every constant is
 * nullable.
 */
package com.melvivia.ntpark.net.helper

import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * 这里只放了几种常用类型
 */
object MediaTypeHelper {
  val APPLICATION_ATOM_XML = "application/atom+xml; charset=ISO-8859-1".toMediaTypeOrNull()
  val APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded;charset=utf-8".toMediaTypeOrNull()
  /**
   * RequestHB.getRequestInfo uses this as its default media type for PUT and POST bodies.
   */
  val APPLICATION_JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
  val APPLICATION_OCTET_STREAM = "application/octet-stream".toMediaTypeOrNull()
  val APPLICATION_SVG_XML = "application/svg+xml; charset=ISO-8859-1".toMediaTypeOrNull()
  val APPLICATION_XHTML_XML = "application/xhtml+xml; charset=ISO-8859-1".toMediaTypeOrNull()
  val APPLICATION_XML = "application/xml; charset=ISO-8859-1".toMediaTypeOrNull()
  /**
   * RequestHB.getRequestInfoByFile passes this to setType with !!, so it must parse to a non-null
   * value.
   */
  val MULTIPART_FORM_DATA = "multipart/form-data; charset=ISO-8859-1".toMediaTypeOrNull()
  val TEXT_HTML = "text/html; charset=ISO-8859-1".toMediaTypeOrNull()
  val TEXT_PLAIN = "text/plain; charset=ISO-8859-1".toMediaTypeOrNull()
  val TEXT_XML = "text/xml; charset=ISO-8859-1".toMediaTypeOrNull()
  val WILDCARD = "*/*".toMediaTypeOrNull()
  val IMAGE_PNG = "image/PNG".toMediaTypeOrNull()
  val IMAGE_JPG = "image/jpg".toMediaTypeOrNull()
}
