/*
 * Looks up this app's resource ids by name (0 when none exists), reads a whole stream into a UTF-8
 * string, and hides the soft keyboard.
 */
package com.melvivia.ntpark.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 文本, 按名称查找资源 id.
 */
public class ReadAssetUtil {

    private ReadAssetUtil() {
    }

    public static int getImageId(Context context, String name) {
        // Searches the app's own package, so only names from this app's mipmap folder resolve.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Returns an empty string both for a null stream and after a read error, so callers cannot
     * tell these apart from empty content.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            inputStream.close();
            // Bytes are decoded only once the whole stream is collected, so a multi-byte character
            // split across two 4096-byte reads still decodes intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void hideSoftInputFromWindow(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without a view, because the window token comes from the view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
