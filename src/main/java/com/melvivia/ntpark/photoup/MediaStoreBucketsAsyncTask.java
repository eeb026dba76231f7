package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import static com.melvivia.ntpark.photoup.MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI;

/**
 * 从媒体库加载相册列表，构建相应的MediaStoreBucket
 */
public class MediaStoreBucketsAsyncTask extends AsyncTask<Void, Void, List<MediaStoreBucket>> {

    /**
     * Weak references let the activity be collected if it finishes while the query runs; the task
     * then quietly delivers nothing.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<MediaStoreBucketsResultListener> mListener;

    /**
     * Async task to load the MediaStoreBuckets, will deliver the result in a
     * MediaStoreBucketsResultListener.
     *
     * @param context  The application's context.
     * @param listener The result listener class.
     */
    private MediaStoreBucketsAsyncTask(final Context context, final MediaStoreBucketsResultListener listener) {
        mContext = new WeakReference<>(context);
        mListener = new WeakReference<>(listener);
    }

    /**
     * Executes the task.
     *
     * @param context  The application's context.
     * @param listener The result listener class.
     */
    public static void execute(final Context context, final MediaStoreBucketsResultListener listener) {
        new MediaStoreBucketsAsyncTask(context, listener).execute();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<MediaStoreBucket> doInBackground(final Void... params) {
        // Returns null when the context is gone or the cursor cannot be opened, which reaches the
        // listener as a null list.
        final Context context = mContext.get();
        if (context != null) {
            final Cursor cursor = MediaStoreCursorHelper.openPhotosCursor(context, MEDIA_STORE_CONTENT_URI);
            if (cursor != null) {
                final List<MediaStoreBucket> result = MediaStoreCursorHelper.photosCursorToBucketList(cursor);
                // The cursor is closed here after conversion, so the bucket list must not keep
                // references into it.
                cursor.close();
                return result;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostExecute(final List<MediaStoreBucket> result) {
        super.onPostExecute(result);

        // Runs on the main thread; skipped entirely if the listener has been collected.
        final MediaStoreBucketsResultListener listener = mListener.get();
        if (listener != null) {
            listener.onBucketsLoaded(result);
        }
    }

    /**
     * Interface definition for a callback to be invoked when the async task has
     * finished getting and parsing the results, in the form of a list of {@link MediaStoreBucket}.
     */
    public interface MediaStoreBucketsResultListener {

        /**
         * Result callback, the result might be {@code null} if any errors
         * occurred.
         *
         * @param buckets The list of media store buckets.
         */
        void onBucketsLoaded(final List<MediaStoreBucket> buckets);
    }
}
