/*
 * Base RelativeLayout with constructors for code and XML inflation, plus a shared inflater and a
 * slot for a subclass's inflated content.
 */
package com.melvivia.ntpark.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

open class BaseView : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Built from the view's own context when the view is constructed.
     */
    var layoutInflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Stays null unless a subclass assigns it.
     */
    var curView: View? = null

}
