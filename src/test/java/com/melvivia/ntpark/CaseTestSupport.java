package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.melvivia.ntpark.util.LocationUtls;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Device input for the field-work screens: GPS on and a fix, a photo from the camera, the add-photo tile. */
public abstract class CaseTestSupport extends TestSupport {

    /** Turns GPS on (LocationUtls keeps its manager across tests, so it is pointed at this test's). */
    protected static LocationManager gpsOn() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Field f = LocationUtls.class.getDeclaredField("locationManager");
        f.setAccessible(true);
        f.set(null, lm);
        return lm;
    }

    protected static void locate(LocationManager lm, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add tile of a photo grid, then the given item of the photo-source sheet. */
    protected static void pickPhotoSource(GridView grid, String item) throws Exception {
        int last = grid.getAdapter().getCount() - 1;
        ((ViewGroup) grid.getAdapter().getView(last, null, grid)).getChildAt(0).performClick();
        Dialog sheet = waitForDialog();
        ViewGroup items = sheet.findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
        ShadowDialog.reset();
    }

    /** Answers the camera the activity started: a small JPEG into its EXTRA_OUTPUT, then RESULT_OK. */
    protected static void answerCamera(Activity activity, int color) throws Exception {
        Intent camera = waitForStarted(activity);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider names <external storage>/x as content://…/external/x
        jpeg(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())), color);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Drags a finger over the view from fromY to toY (pull-to-refresh / load-more). */
    protected static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Scrolls the list to its end and pulls up there (load-more), then waits for the given row count. */
    protected static void loadMore(View refresh, ListView list, int rows) throws Exception {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, refresh.getHeight() * 0.8f, refresh.getHeight() * 0.1f);
        waitUntil(() -> list.getAdapter().getCount() == rows);
    }

    /** Writes a small JPEG of one colour to the file. */
    protected static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return file;
    }

    /** Lets replies already sent (e.g. an upload's) reach their callbacks on the main looper. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
