package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Device input for the field-work screens: a photo from the camera, the add-photo tile. */
public abstract class CaseTestSupport extends TestSupport {

    /** Taps the add tile of a photo grid, then the given item of the photo-source sheet. */
    protected static void pickPhotoSource(GridView grid, String item) throws Exception {
        // The add tile is the adapter's last cell, and the click goes to that cell's first child
        // rather than to the cell itself.
        int last = grid.getAdapter().getCount() - 1;
        ((ViewGroup) grid.getAdapter().getView(last, null, grid)).getChildAt(0).performClick();
        Dialog sheet = waitForDialog();
        ViewGroup items = sheet.findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Labels are matched exactly. If no label matches, nothing is clicked and no error is
            // raised.
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
        // Clears Robolectric's record of shown dialogs, so the next waitForDialog cannot return
        // this sheet again.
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

    /** Lets replies already sent (e.g. an upload's) reach their callbacks on the main looper. */
    protected static void settle() throws Exception {
        // A fixed 400 ms of wall time, with no condition to poll. Replies slower than that are not
        // waited for.
        long end = System.currentTimeMillis() + 400;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both read false. An id missing from the layout
     * throws rather than returning false.
     */
    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
