/*
 * Binds rows from a MediaStore images cursor into grid cells. Each row's file path from the DATA
 * column is set on the cell, and the file's image is loaded if the file exists. The checked state
 * comes from the shared PhotoController, which every cell is also given.
 */
package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.view.View;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.photoup.imagetools.RatioImageView;
import com.melvivia.ntpark.util.ImageLoader;

import java.io.File;

public class UsersPhotosCursorAdapter extends ResourceCursorAdapter {

    private PhotoController mPhotoController;

    public UsersPhotosCursorAdapter(Context context,
                                    Cursor c,
                                    PhotoController controller) {
        // Flags of 0 turn off the CursorAdapter's auto-requery and content observer; the cursor is
        // refreshed only when the owner swaps it.
        super(context, R.layout.item_grid_photo_user, c, 0 /* flags */ );
        mPhotoController = controller;
    }

    @Override
    public void bindView(View view,
                         Context context,
                         Cursor cursor) {

        // The item layout inflated for each row must be a PhotoItemLayout, or this cast throws.
        PhotoItemLayout photoItemLayout = (PhotoItemLayout) view;
        photoItemLayout.setController(mPhotoController);

        RatioImageView imageView = photoItemLayout.getImageView();
        // Stays null if the column lookup or read throws. The checked state below is then set with
        // a null path.
        String path = null;
        try {
            final int columnIndex = cursor
                    .getColumnIndexOrThrow(Media.DATA);
            path = cursor.getString(columnIndex);
            photoItemLayout.setImagePath(path);
            File file = new File(path);
            // Only an existing file is loaded; otherwise no new image is set on the view.
            if (file.exists()) {
                ImageLoader.Companion.getInstance(view.getContext()).displayImageFileFitView(file, imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed after the try block so every bound cell, recycled ones included, gets its checked
        // state even when reading the path failed.
        photoItemLayout.setChecked(mPhotoController.isSelected(path));
    }
}
