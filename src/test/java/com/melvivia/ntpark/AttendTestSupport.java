package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.melvivia.ntpark.util.LocationUtls;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Field-work input for the attendance, leave and assessment tests: GPS fix with an address, camera answer, list paging. */
abstract class AttendTestSupport extends TestSupport {

    /** External storage root (the camera's Pictures folder lies under it). */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "ntpark-external");

    static final String ADDRESS = PLACE;

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS on, before the activity starts (LocationUtls keeps the manager of an earlier test's application). */
    static void gpsOn() throws Exception {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        java.lang.reflect.Field kept = LocationUtls.class.getDeclaredField("locationManager");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the grid's add tile, picks 照相机 and answers the camera with a small JPEG where it asked. */
    static void shoot(Activity activity) throws Exception {
        GridView gv = activity.findViewById(R.id.gv);
        gv.getAdapter().getView(gv.getAdapter().getCount() - 1, null, gv).findViewById(R.id.imageview).performClick();
        ((LinearLayout) waitForDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // content://<authority>/external/<path under the storage root>
        ImageIO.write(image, "jpg", new File(STORAGE, output.getPath().substring("/external/".length())));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the list to its end and drags it up past the pull-to-load-more distance. */
    static void pullUp(View refreshLayout) {
        ListView list = (ListView) ((ViewGroup) refreshLayout).getChildAt(0);
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() - 10f;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
