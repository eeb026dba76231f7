/*
 * Keeps the generic type ResultTDataMd<RzResult> at runtime for Gson parsing.
 */
package com.melvivia.ntpark.activity

import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.RzResult

class RzResultType : TypeToken<ResultTDataMd<RzResult>>() {
}
