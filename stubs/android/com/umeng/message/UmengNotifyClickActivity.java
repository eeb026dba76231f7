// Stand-in for the Umeng push SDK's UmengNotifyClickActivity: a plain Activity. No push channel
// exists here, so nothing ever calls onMessage on its own.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {
    /** Called with the intent of a clicked push notification; the default does nothing. */
    public void onMessage(Intent intent) {
    }
}
