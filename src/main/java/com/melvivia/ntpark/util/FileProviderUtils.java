package com.melvivia.ntpark.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.melvivia.ntpark.constants.GlobalParam;

import java.io.File;

public class FileProviderUtils {
    public static Uri uriFromFile(Activity context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android 7.0
            uri = FileProvider.getUriForFile(context.getApplicationContext(), GlobalParam.FILE_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }
        ULog.INSTANCE.error(uri.toString());
        return uri;
    }

    /**
     * The File overload builds the Uri itself, so the FileProvider authority applies only on 7.0
     * and later.
     */
    public static void setIntentDataAndType(Activity context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uriFromFile(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    /**
     * The Uri overload uses the caller's Uri unchanged on every release, and context is not read.
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, Uri uri, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(uri, type);
        }
    }
}
