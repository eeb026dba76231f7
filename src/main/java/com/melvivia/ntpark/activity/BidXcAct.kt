/*
 * Shows the act_bdxc layout and has no other behaviour.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import com.melvivia.ntpark.R
import com.melvivia.ntpark.core.BaseActivity

class BidXcAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bdxc)
    }
}
