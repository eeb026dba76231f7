/*
 * Queries external image media with a fixed projection and groups the rows by bucket.
 * openPhotosCursor returns rows newest first. photosCursorToBucketList walks the cursor once and
 * builds one bucket per distinct BUCKET_ID, kept in order of first appearance.
 */
package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体库照片查询: 照片游标和按相册 (bucket) 归并的列表.
 */
public class MediaStoreCursorHelper {

    public static final Uri MEDIA_STORE_CONTENT_URI = Media.EXTERNAL_CONTENT_URI;

    public static final String[] PHOTOS_PROJECTION = {Media._ID, Media.DATA, Media.BUCKET_ID,
            Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED};

    private MediaStoreCursorHelper() {
    }

    /** 全部照片, 新的在前 */
    public static Cursor openPhotosCursor(Context context, Uri uri) {
        // Sorting by DATE_ADDED descending means the first row seen for each bucket is its newest
        // photo, which becomes the cover.
        return context.getContentResolver().query(uri, PHOTOS_PROJECTION, null, null,
                Media.DATE_ADDED + " desc");
    }

    /** 每个相册一项, 封面是它的第一张照片, 容量是照片数 */
    public static List<MediaStoreBucket> photosCursorToBucketList(Cursor cursor) {
        Map<String, MediaStoreBucket> buckets = new LinkedHashMap<>();
        // getColumnIndexOrThrow throws if a column is missing, so the cursor must include these
        // columns, as PHOTOS_PROJECTION does.
        int id = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
        int name = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
        int data = cursor.getColumnIndexOrThrow(Media.DATA);
        // Reading starts at the cursor's current position; a fresh cursor starts before the first
        // row.
        while (cursor.moveToNext()) {
            String bucketId = cursor.getString(id);
            MediaStoreBucket bucket = buckets.get(bucketId);
            if (bucket == null) {
                buckets.put(bucketId, new MediaStoreBucket(bucketId, cursor.getString(name), cursor.getString(data)));
            } else {
                // Later rows of a known bucket only raise its count.
                bucket.capacityUp();
            }
        }
        return new ArrayList<>(buckets.values());
    }
}
