/*
 * Boots the app against a StandInServer started here with a JSON seed, then runs WelcomeActivity.
 * It waits up to five seconds for a dialog or for the next activity to start. It then prints every
 * visible text of the screen and of any dialog, and names the activity started next. Last, it
 * renders the screen with the dialog on top into a PNG and stops the server.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivia.ntpark.activity.WelcomeActivity;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server with its seed, the app pointed at it, the
 * launcher activity started; prints the texts on screen and saves target/screens/start.png.
 * Not part of the test run (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port. -Dseed overrides the seed path.
        int port = StandInServer.start(0, System.getProperty("seed", "stubs/server/seed.json"));
        // Set before WelcomeActivity is built, so that the app's requests go to this port.
        System.setProperty("ntpark.server", "http://127.0.0.1:" + port);
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        // Advances the main looper 100 ms at a time and sleeps 20 ms so that background requests
        // can answer. It stops at the first dialog or started activity, or after five seconds.
        while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null
                && shadowOf(activity).peekNextStartedActivity() == null) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " on " + System.getProperty("ntpark.server"));
        printTexts(screen);
        if (dialog != null) printTexts(dialog.getWindow().getDecorView());
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            System.out.println("== next: " + shadowOf(activity).peekNextStartedActivity().getComponent().getShortClassName());
        }
        // The bitmap takes the laid-out size of the decor view. The dialog is drawn over it,
        // centred by translating the canvas by half of each size difference.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File out = new File("target/screens/start.png");
        // Creates target/screens if it is missing, so that opening the stream does not fail.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen saved: " + out.getAbsolutePath());
        StandInServer.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Texts print in
        // depth-first order, and empty ones are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
