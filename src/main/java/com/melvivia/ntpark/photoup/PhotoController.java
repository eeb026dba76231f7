/*
 * Holds selected photo paths in insertion order under a fixed limit, and is Serializable, so the
 * whole selection can travel between screens. The add methods check neither capacityFull nor
 * duplicates.
 */
package com.melvivia.ntpark.photoup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选照片的管理: 路径列表和可选的最大张数; 随 intent 以 "photos" 传递
 */
public class PhotoController implements Serializable {

    private final int maxNum;
    private final ArrayList<String> selectedPhotoList = new ArrayList<>();

    public PhotoController(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getCurrentSize() {
        return selectedPhotoList.size();
    }

    /**
     * With maxNum 3, a list of 3 paths is full; a maxNum of 0 is full from the start.
     */
    public boolean capacityFull() {
        return selectedPhotoList.size() >= maxNum;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this controller.
     */
    public List<String> getSelectedPhotoList() {
        return selectedPhotoList;
    }

    public void addImage(String path) {
        selectedPhotoList.add(path);
    }

    public void addAll(List<String> paths) {
        selectedPhotoList.addAll(paths);
    }

    /**
     * An int removes by index and throws for an out-of-range position. The String overload removes
     * the first equal path and does nothing if there is none.
     */
    public void removeImage(int position) {
        selectedPhotoList.remove(position);
    }

    public void removeImage(String path) {
        selectedPhotoList.remove(path);
    }

    public void removeAllImage() {
        selectedPhotoList.clear();
    }

    /**
     * A null path counts as not selected.
     */
    public boolean isSelected(String path) {
        return path != null && selectedPhotoList.contains(path);
    }

    /**
     * 上传状态文字: 控制器只记录选中的照片, 选中的照片尚待上传
     */
    public String getPhotoUpStateTxt(String path) {
        return isSelected(path) ? "待上传" : "";
    }
}
