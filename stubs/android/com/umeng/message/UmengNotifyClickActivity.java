// Stand-in for the Umeng push SDK's UmengNotifyClickActivity: a plain Activity. No push channel
// exists here; as the SDK does, when it is opened by a notification click (an intent carrying the
// message "body"), it hands the intent that started it to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main thread here; the SDK uses another.
        if (getIntent() != null && getIntent().hasExtra("body")) onMessage(getIntent());
    }

    /** Called with the intent of a clicked push notification; the default does nothing. */
    public void onMessage(Intent intent) {
    }
}
