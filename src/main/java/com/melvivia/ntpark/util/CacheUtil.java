/*
 * Two-level string cache keyed by name: writes go to ACache and to the SQLite table behind
 * SqlManager, and reads fall back to SQLite. init must run before any other call.
 */
package com.melvivia.ntpark.util;

import android.content.Context;
import android.text.TextUtils;

public class CacheUtil {

    private CacheUtil() {
    }

    private static SqlManager sqlManager;
    private static Context context;

    public static void init(Context context) {
        // Only the first init builds the SqlManager; later calls just replace the stored context.
        if (sqlManager == null) {
            sqlManager = new SqlManager(context);
        }
        CacheUtil.context = context;
    }

    public static void cacheValue(String key, String value) {
        ACache.get(context).put(key, value);
        sqlManager.insertData(key, value);
    }

    public static String getData(String key) {
        String s = ACache.get(context).getAsString(key);
        // An empty or missing ACache entry counts as a miss and falls through to SQLite.
        return TextUtils.isEmpty(s) ? sqlManager.getData(key) : s;
    }

}
