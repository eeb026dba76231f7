package com.melvivia.ntpark.bean

/**
 * 当前巡查 (jjyf/xcgl/getCurrentXcgl): 开始、结束时间, 未开始或未结束时为空
 */
data class XcBean(val startTime: String?, val overTime: String?)
