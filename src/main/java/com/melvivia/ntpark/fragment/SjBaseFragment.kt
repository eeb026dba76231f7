/*
 * Base for fragments holding an EventVo in data, set through setEventVo, with subclasses
 * refreshing through updateData.
 */
package com.melvivia.ntpark.fragment

import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.core.BaseFragment

/**
 * sjFragment基类
 *
 */
abstract class SjBaseFragment : BaseFragment() {

    var data: EventVo?= null

    fun  setEventVo(dt: EventVo?){
        this.data = dt
    }

    abstract fun updateData(dt: EventVo?)

}
