/*
 * Base class for activities that reports the app start to the Umeng push agent on create and calls
 * Umeng analytics on every resume and pause.
 */
package com.melvivia.ntpark.core

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushAgent.getInstance(this).onAppStart()//统计应用启动数据
    }

    override fun onResume() {
        super.onResume()
        // Umeng analytics expects each onResume call to be paired with the onPause call below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
