package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a clean login state, the stand-in server and waiting on the main looper. */
public abstract class TestSupport {

    @Before
    public void resetLogin() {
        TokenUtil.quitLogin();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("ntpark.server");
    }

    /** Starts the stand-in with the given seed JSON and points the app at it. */
    protected static void startServer(String seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        int port = StandInServer.start(0, file.getPath());
        System.setProperty("ntpark.server", "http://127.0.0.1:" + port);
    }

    /** Runs the main looper (and its clock) until the condition holds, waiting for other threads too. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static Intent waitForStarted(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog waitForDialog() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
