/*
 * Four constants naming where an intent came from; NONE means none.
 */
package com.melvivia.ntpark.zxlib;

enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
