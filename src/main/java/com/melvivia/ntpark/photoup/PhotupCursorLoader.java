/*
 * CursorLoader whose reload on content change can be switched off. With requeryOnChange false,
 * change notifications are dropped, so the cursor stays as first loaded until the loader is forced
 * or restarted.
 */
package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

public class PhotupCursorLoader extends CursorLoader {
    private final boolean mRequeryOnChange;

    public PhotupCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, boolean requeryOnChange) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mRequeryOnChange = requeryOnChange;
    }

    @Override
    public void onContentChanged() {
        // 是否需要使用重查加载器来刷新界面
        if (mRequeryOnChange) {
            super.onContentChanged();
        }
    }


}
