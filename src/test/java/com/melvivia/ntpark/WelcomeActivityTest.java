/*
 * Tests WelcomeActivity's first-start flow, which is driven by keys in the "STP_SP" shared
 * preferences. With no keys stored, it shows DlgUserLicense, whose web view loads the rules page
 * and routes link taps to LicenseWebViewActivity with the URL in the "data" extra. Quit finishes
 * the activity. Accept stores "first" under FIRST_START_USER and then shows a three-page guide,
 * whose enter button appears on the last page, starts LoginAct and finishes. With both
 * FIRST_START_USER and FIRST_START_FLAG stored, the activity goes straight to LoginAct.
 */
package com.melvivia.ntpark;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.melvivia.ntpark.activity.LoginAct;
import com.melvivia.ntpark.activity.WelcomeActivity;
import com.melvivia.ntpark.license.DlgUserLicense;
import com.melvivia.ntpark.license.LicenseWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends TestSupport {

    /**
     * commit writes synchronously, so the value is in place before the activity is built and reads
     * it.
     */
    private static void setSp(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("STP_SP", Context.MODE_PRIVATE)
                .edit().putString(key, "first").commit();
    }

    /**
     * setup runs the activity through create, start and resume, so the first-start dialog can be
     * posted.
     */
    private static WelcomeActivity start() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsAgreementWhoseLinksOpenTheLicensePage() throws Exception {
        WelcomeActivity activity = start();
        Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof DlgUserLicense);
        WebView web = dialog.findViewById(R.id.tv_ul);
        assertEquals("file:///android_asset/user_rules.html", shadowOf(web).getLastLoadedUrl());

        String link = "file:///android_asset/user_deal.html";
        // This request is built by hand as a main-frame GET with a gesture. It is handed straight
        // to the dialog's WebViewClient, as a tapped link inside the agreement would be.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        // The license page is looked for among the application's started activities.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LicenseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("data"));
    }

    @Test
    public void quitClosesTheApp() throws Exception {
        WelcomeActivity activity = start();
        waitForDialog().findViewById(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptIsRememberedThenTheGuideLeadsToLogin() throws Exception {
        WelcomeActivity activity = start();
        waitForDialog().findViewById(R.id.btn_ok).performClick();
        // The guide is shown only after the accept tap has been handled, so the test waits for its
        // banner before reading the stored flag.
        waitUntil(() -> activity.findViewById(R.id.banner_guide_content) != null);
        assertEquals("first", RuntimeEnvironment.getApplication()
                .getSharedPreferences("STP_SP", Context.MODE_PRIVATE).getString("FIRST_START_USER", ""));

        View banner = activity.findViewById(R.id.banner_guide_content);
        // The banner's first child is the pager that holds the guide pages.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        Button enter = activity.findViewById(R.id.btn_guide_enter);
        // Enter stays hidden until the last page is shown. With three pages, that is index 2,
        // reached here without a smooth scroll.
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2, false);
        waitUntil(() -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartSkipsAgreementAndGuide() throws Exception {
        setSp("FIRST_START_USER");
        // Storing both keys marks the agreement and the guide as already done.
        setSp("FIRST_START_FLAG");
        WelcomeActivity activity = start();
        // The start of LoginAct may be posted, so the test waits for it instead of reading it at
        // once.
        Intent next = waitForStarted(activity);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }
}
