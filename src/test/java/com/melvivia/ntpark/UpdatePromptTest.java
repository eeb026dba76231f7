package com.melvivia.ntpark;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.util.update.ForceUpdateDialog;
import com.melvivia.ntpark.util.update.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest extends TestSupport {

    @Before
    public void processAlive() {
        AppStatusManager.getInstance().setAppStatus(1);
    }

    private static void serve(String versionRows) throws Exception {
        startServer(seed("{\"notice\":[],\"version\":[" + versionRows + "]}").replace("\"collections\"",
                "\"files\":{\"/app.apk\":\"new apk\"},\"collections\""));
        login("yhdw");
    }

    /**
     * The path goes in as given, so a test can pass either the ${server} form or a direct address.
     */
    private static String version(boolean force, String path) {
        return "{\"id\":1,\"version\":2,\"versionName\":\"2.0\",\"forceUpdate\":" + force
                + ",\"remark\":\"修复巡查定位\",\"content\":\"\",\"path\":\"" + path + "\"}";
    }

    /**
     * The reset makes getLatestDialog null unless this start shows a dialog. The result may still
     * be null or an earlier dialog, so callers wait for the dialog type they expect.
     */
    private static Dialog openMain() throws Exception {
        ShadowDialog.reset();
        Robolectric.buildActivity(MainAct.class).setup();
        waitUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newVersionIsOfferedOnceADayAndDownloadsToTheInstaller() throws Exception {
        // This path names the same /app.apk that serve() seeds, so the download yields "new apk".
        serve(version(false, "${server}/api/profile/upload/app.apk"));
        Dialog dialog = openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // The dialog returned by openMain may not be the update dialog yet, so it is read again
        // once the wait succeeds.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString().contains("2.0"));
        assertEquals("修复巡查定位", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        // The installer is started through the application, so the application's started
        // activities are checked rather than the activity's.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File[] apks = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith(".apk"));
        assertEquals("new apk", new String(Files.readAllBytes(apks[0].toPath()), "UTF-8"));

        // A second start on the same day shows no dialog at all.
        assertNull(openMain());
    }

    @Test
    public void forcedUpdateIsOfferedEveryTime() throws Exception {
        serve(version(true, "${server}/api/profile/upload/app.apk"));
        openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        // openMain resets the dialog record first, so this wait only passes if a second
        // ForceUpdateDialog is shown.
        openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
    }

    @Test
    public void noVersionAnswerShowsNoDialog() throws Exception {
        serve("");
        Robolectric.buildActivity(MainAct.class).setup();
        // The sleep gives the background version request time to answer, and the following wait
        // runs whatever it posted to the main looper.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        serve(version(false, "http://127.0.0.1:9/app.apk"));
        openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }
}
