package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.util.LocationUtls;
import com.melvivia.ntpark.zxlib.CaptureActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Device input for the field-work screens: a GPS fix with its address, a camera photo, a QR frame, a pull-up. */
@Config(shadows = TestSupport.PlaceGeocoder.class)
public abstract class FieldTestSupport extends TestSupport {
    @Before
    public void freshLocationManager() {
        // LocationUtls keeps the first LocationManager it got; each test has a new application.
        ReflectionHelpers.setStaticField(LocationUtls.class, "locationManager", null);
        AppStatusManager.getInstance().setAppStatus(1);
    }

    static void locate(Activity activity) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0123);
        fix.setLongitude(120.8647);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        waitUntil(() -> text(activity, R.id.tv_dqdw).equals(PLACE));
    }

    /** Taps the grid's add cell, picks the camera, and answers it with a small JPEG; waits for the upload. */
    static void takePhoto(Activity activity, int gridId, String photoField) throws Exception {
        ViewGroup grid = activity.findViewById(gridId);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageview).performClick();
        ViewGroup sheet = waitForDialog().findViewById(R.id.lLayout_content);
        sheet.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File file = ReflectionHelpers.getField(activity, photoField);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        int before = com.melvivia.ntpark.stub.StandInServer.files().size();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> com.melvivia.ntpark.stub.StandInServer.files().size() > before);
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(activity, "listPics")).isEmpty());
    }

    /** Runs the scanner the host started for a result, shows it a QR code of text, and hands its answer back. */
    static void scan(Activity host, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(host).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Scrolls the list to its end and drags the refresh layout up past its trigger. */
    static void pullUp(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> true);
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        float[] ys = {y, y - 40, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
