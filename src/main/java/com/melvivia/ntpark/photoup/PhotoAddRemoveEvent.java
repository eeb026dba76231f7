/*
 * Carries the selected photo paths posted on EventBus after each selection change. getSize treats
 * a null list as zero.
 */
package com.melvivia.ntpark.photoup;

import java.util.ArrayList;

public class PhotoAddRemoveEvent {
    private ArrayList<String> mSelectedPhotoList;

    public PhotoAddRemoveEvent(ArrayList<String> mSelectedPhotoList) {
        this.mSelectedPhotoList = mSelectedPhotoList;
    }

    public int getSize() {
        return mSelectedPhotoList == null ? 0 : mSelectedPhotoList.size();
    }
}
