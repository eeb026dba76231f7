/*
 * Handles a tapped push notification. The Umeng click activity passes the message to onMessage,
 * which opens the to-do screen when TokenUtil reports a login and the welcome screen otherwise. It
 * then closes itself.
 */
package com.melvivia.ntpark.umpushcs

import android.content.Intent
import android.os.Bundle
import com.melvivia.ntpark.R
import com.melvivia.ntpark.activity.TodoAct
import com.melvivia.ntpark.activity.WelcomeActivity
import com.melvivia.ntpark.constants.TokenUtil
import com.umeng.message.UmengNotifyClickActivity

class MipushActivity:UmengNotifyClickActivity() {
        private val TAG = "MipushActivity"

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_mipush)
        }

        override fun onMessage(intent: Intent?) {
            super.onMessage(intent)
            intent!!.getStringExtra("body")
            if (TokenUtil.isLogin()){
                startActivity(Intent(this,TodoAct::class.java))
            }else{
                startActivity(Intent(this,WelcomeActivity::class.java))
            }
            // Finishing keeps this activity from staying in the back stack under the screen it
            // just opened.
            finish()
        }


}
