/*
 * Shows a page in a WebView: the URL arrives as the "data" string extra, and the back image simply
 * finishes the activity.
 */
package com.melvivia.ntpark.license

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.core.BaseActivity

class LicenseWebViewActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        val intent=getIntent()
        val data=intent.getStringExtra("data")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               this@LicenseWebViewActivity.finish()
            }

        })
        val  webView=findViewById<WebView>(R.id.wbView)
        // The extra goes to loadUrl unchanged, so the caller decides which page appears.
        webView.loadUrl(data)
    }
}
