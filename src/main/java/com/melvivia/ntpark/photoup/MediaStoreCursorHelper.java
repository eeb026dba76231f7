package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统图库: 图片的查询列, 以及按相册 (bucket) 归并的列表 (封面为最新一张).
 */
public class MediaStoreCursorHelper {

    public static final Uri MEDIA_STORE_CONTENT_URI = Images.Media.EXTERNAL_CONTENT_URI;

    public static final String[] PHOTOS_PROJECTION = {Images.Media._ID, Images.Media.DATA,
            Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATE_ADDED};

    public static Cursor openPhotosCursor(Context context, Uri uri) {
        return context.getContentResolver().query(uri, PHOTOS_PROJECTION, null, null,
                Images.Media.DATE_ADDED + " desc");
    }

    public static List<MediaStoreBucket> photosCursorToBucketList(Cursor cursor) {
        Map<String, MediaStoreBucket> buckets = new LinkedHashMap<>();
        int idColumn = cursor.getColumnIndex(Images.Media.BUCKET_ID);
        int nameColumn = cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndex(Images.Media.DATA);
        while (cursor.moveToNext()) {
            String id = cursor.getString(idColumn);
            MediaStoreBucket bucket = buckets.get(id);
            if (bucket == null) {
                buckets.put(id, new MediaStoreBucket(id, cursor.getString(nameColumn), cursor.getString(dataColumn)));
            } else {
                bucket.capacityUp();
            }
        }
        return new ArrayList<>(buckets.values());
    }
}
