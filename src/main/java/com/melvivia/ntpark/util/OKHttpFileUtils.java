/*
 * Picks the MIME type for an upload from the file name's extension, using the JDK's name table and
 * falling back to application/octet-stream.
 */
package com.melvivia.ntpark.util;

import java.net.URLConnection;

/**
 * 上传文件的 MIME 类型
 */
public class OKHttpFileUtils {

    private OKHttpFileUtils() {
    }

    public static String getMimeType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
