/*
 * Shows the bundled user agreement page in a WebView inside a centered, fixed-size dialog and
 * reports the answer through OnDismissListen. Links tapped in the page open LicenseWebViewActivity
 * instead of loading in place. The OK button records acceptance in SharedPreferences and reports
 * CODE_OK. The quit button, and any dismissal not caused by a button, report CODE_QUIT.
 */
package com.melvivia.ntpark.license;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.Util;

/**
 * @describe 用户协议
 **/
public class DlgUserLicense extends Dialog implements View.OnClickListener {

    WebView tv_ul;

    public final static int CODE_OK=0;
    public final static int CODE_QUIT=1;


    OnDismissListen listener;

    public DlgUserLicense(Context context, OnDismissListen listen) {

        super(context, R.style.licenseDlgStyle);
        this.listener = listen;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_user_license);
        // Outside taps do nothing. A back press still dismisses, and dismiss turns that into
        // CODE_QUIT.
        this.setCanceledOnTouchOutside(false);

        tv_ul=(WebView)findViewById(R.id.tv_ul);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_quit).setOnClickListener(this);
        initParas();
        tv_ul.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("hao","WebView1:"+view.getUrl()+"\\n"+"   URL3:"+request.getUrl());
                openUrlWithUrl(request.getUrl().toString());
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
        tv_ul.loadUrl("file:///android_asset/user_rules.html");
    }

    private void openUrlWithUrl(String url) {
        Intent intent=new Intent(getContext(), LicenseWebViewActivity.class);
        intent.putExtra("data",url);
        getContext().startActivity(intent);
    }

    private void initParas() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity=Gravity.CENTER;
        // Four fifths of the screen width and half its height; for example, 1080x1920 gives
        // 864x960.
        params.width = Util.INSTANCE.getScreenWidth(getContext())*4/5;
        params.height = Util.INSTANCE.getScreenHeight(getContext())/2;
        this.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.btn_ok) {
            SharedPreferences sp = getContext().getSharedPreferences("STP_SP", Activity.MODE_PRIVATE);
            // commit writes synchronously, so the flag is stored before the listener is told.
            sp.edit().putString("FIRST_START_USER","first").commit();
            listener.onDismiss(CODE_OK);
            // Marks the answer as already reported, so the dismiss below does not also send
            // CODE_QUIT.
            btnClicked = CODE_QUIT;
        }else if(id==R.id.btn_quit){
            btnClicked = CODE_QUIT;
            listener.onDismiss(CODE_QUIT);
        }
        this.dismiss();
    }

    /**
     * Here CODE_OK means no button has reported yet; either button sets CODE_QUIT before calling
     * dismiss.
     */
    private int btnClicked = CODE_OK;
    @Override
    public void dismiss() {
        super.dismiss();
        // Only a dismissal with no prior button press gets past this check, and it is reported as
        // CODE_QUIT.
        if(btnClicked != CODE_OK)return;
        listener.onDismiss(CODE_QUIT);
    }

    public interface OnDismissListen{
        public void onDismiss(int code);
    }

}
