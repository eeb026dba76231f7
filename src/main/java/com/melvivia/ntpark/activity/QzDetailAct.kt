/*
 * Shows the images of a KcdwBean that arrives in the "data" extra as a list. The kcImage string is
 * split on commas, and each piece goes into an ImgAdapter bound to the ListView. The action bar's
 * left icon closes the screen.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImgAdapter
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.view.ActionBarView

class QzDetailAct : BaseActivity() {

    lateinit var adapter:ImgAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_qzlist)
        val abHead = findViewById<ActionBarView>(R.id.ab_head)
        abHead.iv_left.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // The cast throws if the extra is missing or of another type. An empty kcImage still gives
        // one empty entry, because split returns a single empty string.
        val bean = intent.getSerializableExtra("data") as KcdwBean
        val imgs = bean.kcImage.split(",")

        adapter = ImgAdapter(this,R.layout.item_img)
        adapter.list.addAll(imgs)
        val lv = findViewById<ListView>(R.id.list)
        lv.adapter = adapter
    }
}
