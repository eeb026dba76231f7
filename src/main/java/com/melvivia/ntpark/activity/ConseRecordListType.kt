/*
 * Carries the full generic type ResultTMd<List<YhRecordVo>> for Gson parsing of record pages.
 */
package com.melvivia.ntpark.activity

import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YhRecordVo

class ConseRecordListType : TypeToken<ResultTMd<List<YhRecordVo>>>() {
}
