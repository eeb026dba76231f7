/*
 * Shows the act_forget_pwd layout; the only behaviour wired here is the header's back icon, which
 * closes the screen with finish().
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import com.melvivia.ntpark.R
import com.melvivia.ntpark.core.BaseActivity
import kotlinx.android.synthetic.main.act_forget_pwd.*

class ForgerPwdAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         setContentView(R.layout.act_forget_pwd)
         ab_head.iv_left.setOnClickListener {
             finish()
         }
     }
}
