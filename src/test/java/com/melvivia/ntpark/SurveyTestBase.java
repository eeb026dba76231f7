package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the assignment-sheet, survey and patrol tests share: seeds in single quotes, clicks by text, child screens, photos. */
abstract class SurveyTestBase extends TestSupport {

    /** JSON written with ' for ". */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }

    /** Picks a sheet item (照相机 / 图库) of the latest action sheet. */
    static void pickSheetItem(String text) throws Exception {
        clickText(waitForDialog().getWindow().getDecorView(), text);
    }

    /** The row view the adapter makes for a position (its buttons are wired as on screen). */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Starts the screen the parent asked for, as the system would. */
    static <T extends Activity> T open(Activity parent, Class<T> type) throws Exception {
        Intent intent = waitForStarted(parent);
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent.toString());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished child's result back to the parent for the intent it started the child with. */
    static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Fills the latest dialog's fields (id, text pairs), picks a radio button and confirms. */
    static void fillDialog(int radio, int confirm, Object... fields) throws Exception {
        Dialog d = waitForDialog();
        for (int i = 0; i < fields.length; i += 2) ((TextView) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        d.findViewById(radio).performClick();
        d.findViewById(confirm).performClick();
        ShadowDialog.reset();
    }
}
