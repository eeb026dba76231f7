/*
 * Holds photo upload limits and path helpers for camera output in the shared public Pictures
 * folder.
 */
package com.melvivia.ntpark.photoup;

import android.os.Environment;

import java.io.File;

/**
 * @describe 相册辅助
 **/
public class Helper {

    public static final int PHOTO_COMPRESS_QUALITY = 60;
    public static final int PHOTO_UPLOAD_REQ_WIDTH = 1000;
    public static final int PHOTO_UPLOAD_REQ_HEIGHT = 1000;

    public static File getCameraPhotoFile(){
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder first if it is missing.
        if (!outDir.exists()) outDir.mkdirs();
        // The name is the current time in milliseconds.
        return new File(outDir,System.currentTimeMillis() + ".jpg");
    }

    /**
     * 判定是否为本地路径
     */
    public static boolean isLocalDir(String path){
        // True for paths under the public Pictures folder, or for any path starting with /storage.
        return path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()) || path.startsWith("/storage");
    }
}
