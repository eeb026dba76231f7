/*
 * Takes camera photos and stamps them with a text watermark. takePhoto asks the camera app to
 * write into a given file. A later makePhoto call builds the text lines: the time, and optionally
 * the coordinates and an address. draw then decodes the photo scaled toward the upload size,
 * paints the lines at the bottom left, and writes a JPEG back to the same path or uri.
 */
package com.melvivia.ntpark.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melvivia.ntpark.photoup.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拍照和水印: takePhoto 让相机把照片写入给定文件; makePhoto 在照片左下角写上时间 (及经纬度、地址),
 * 缩小到上传尺寸后存回原处
 */
public class WaterUtil {

    private WaterUtil() {
    }

    public static void takePhoto(int requestCode, Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content uri for the file, plus read and write grants, so it can
        // store the full-size photo there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.uriFromFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 只写时间 */
    public static void makePhoto(Activity activity, Uri uri, String path) {
        List<String> lines = new ArrayList<>();
        lines.add(DateUtil.getTodayDateTime());
        draw(activity, uri, path, lines);
    }

    public static void makePhoto(Activity activity, Uri uri, String path, double lat, double lng, String address) {
        List<String> lines = new ArrayList<>();
        lines.add(DateUtil.getTodayDateTime());
        // Longitude comes before latitude. Locale.CHINA fixes the decimal point, so 120.86 prints
        // as 120.860000.
        lines.add(String.format(Locale.CHINA, "经度：%.6f  纬度：%.6f", lng, lat));
        // A null or empty address adds no third line.
        if (!TextUtils.isEmpty(address)) {
            lines.add(address);
        }
        draw(activity, uri, path, lines);
    }

    /** 照片从 path 读写; 没有 path 时经 uri */
    private static void draw(Activity activity, Uri uri, String path, List<String> lines) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass opens and closes its own stream, so the photo is read twice
            // before it is overwritten.
            decode(activity, uri, path, options);
            int sample = 1;
            // With a required size of 800×600, for example, a 4000×3000 photo gives 1 → 2 → 4 and
            // decodes at 1000×750, the smallest power-of-two reduction that keeps both sides at or
            // above the requirement.
            while (options.outWidth / (sample * 2) >= Helper.PHOTO_UPLOAD_REQ_WIDTH
                    && options.outHeight / (sample * 2) >= Helper.PHOTO_UPLOAD_REQ_HEIGHT) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds and the bounds from the first pass.
            // inMutable lets the Canvas draw straight onto the decoded bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inMutable = true;
            Bitmap bitmap = decode(activity, uri, path, options);
            if (bitmap == null) {
                // An undecodable photo is left exactly as the camera wrote it.
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // Text scales with width, for example 1000 px gives about 35.7 px, with a 16 px floor
            // for narrow images.
            paint.setTextSize(Math.max(16, bitmap.getWidth() / 28f));
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            float lineHeight = paint.getTextSize() * 1.3f;
            // The block of lines ends at the bottom edge. With height 750, text 35.7 and three
            // lines (line height 46.4), y starts at 610.7, and the last baseline lands at 750 −
            // 11.9 = 738.1.
            float y = bitmap.getHeight() - lineHeight * lines.size();
            for (String line : lines) {
                y += lineHeight;
                // The x offset of half a text size keeps the text off the left edge. The baseline
                // is raised by a third of the size so descenders stay inside the image.
                canvas.drawText(line, paint.getTextSize() / 2, y - paint.getTextSize() / 3, paint);
            }
            // Output goes to the same place the photo was read from, replacing the original with
            // the smaller watermarked JPEG.
            OutputStream out = path != null ? new FileOutputStream(path)
                    : activity.getContentResolver().openOutputStream(uri);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, Helper.PHOTO_COMPRESS_QUALITY, out);
            } finally {
                out.close();
            }
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap decode(Activity activity, Uri uri, String path, BitmapFactory.Options options) throws IOException {
        // A non-null path wins over the uri, the same rule draw uses for writing.
        InputStream in = path != null ? new FileInputStream(path) : activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }
}
