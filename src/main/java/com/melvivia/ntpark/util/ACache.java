/*
 * Keeps one instance per cache directory and stores each string value in its own file, named after
 * the key's hash code. put overwrites any earlier value. getAsString returns null when the file is
 * missing or cannot be read.
 */
package com.melvivia.ntpark.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: 每个 key 一个文件, 存放在应用缓存目录的 ACache 下.
 */
public class ACache {

    /**
     * Keyed by absolute directory path; get is synchronized, so concurrent callers share one
     * instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            dir.mkdirs();
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // The file name is the decimal String.hashCode of the key; for example, key "a" becomes
        // file "97". FileOutputStream truncates the file, so a second put replaces the value.
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())))) {
            // Written as UTF-8 bytes; IO errors are printed and not rethrown.
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return ReadAssetUtil.getStringFromInputStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
