/*
 * Drives a grid of selected photos that ends in an add tile while there is room. The
 * PhotoController passed to setPhotoController holds the photo list and the limit. The grid shows
 * one cell per photo, plus a camera tile when the count is below the limit. Tapping the camera
 * tile or a photo's delete icon only calls the PickImageListener, which must change the controller
 * and refresh the grid. uploadFailed removes a failed photo and refreshes the grid itself.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.photoup.Helper;
import com.melvivia.ntpark.photoup.PhotoController;
import com.melvivia.ntpark.util.ImageLoader;
import com.melvivia.ntpark.util.ULog;
import com.melvivia.ntpark.util.Util;

import java.io.File;

public class ImageWithAddAdapter extends BaseAdapter {
    private PhotoController mPhotoController;


    /**
     * Copied from the controller in setPhotoController, and zero until then.
     */
    private int MAX_IMAGE_NUM;

    private PickImageListener listener;
    /**
     * 每个每个Grid item的宽度
     */
    private int gridItemWidth;

    protected Context context;


    /**
     * 布局定制器
     */
    protected LayoutInflater mInflater;

    public ImageWithAddAdapter(Context context,int gridItemWidth) {
        this.context = context;
        this.gridItemWidth = gridItemWidth;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * setPhotoController must be called before the grid asks for a count, since the controller is
     * used here without a null check.
     */
    @Override
    public int getCount() {
        int size = mPhotoController.getCurrentSize();
        // With a limit of 3, two photos give 3 cells, the last being the add tile. Three photos
        // also give 3 cells, with no add tile.
        return size< MAX_IMAGE_NUM?size+1:size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The add tile takes the position just past the last photo, and only while the count is
        // below the limit, matching getCount.
        if(position==mPhotoController.getCurrentSize()&&mPhotoController.getCurrentSize()<MAX_IMAGE_NUM){
            // convertView is ignored and a fresh layout is inflated every time. A recycled view of
            // the other cell kind is therefore never shown in the wrong place.
            convertView = mInflater.inflate(R.layout.item_image,null);
            ImageView ivPic = (ImageView) convertView.findViewById(R.id.imageview);
            ivPic.setImageResource(R.drawable.selector_comment_camera);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(listener!=null) listener.onPickImage();
                }
            });
        }else{
            String photoFile = mPhotoController.getSelectedPhotoList().get(position);
            convertView = mInflater.inflate(R.layout.item_images,null);
            ImageView ivPic = (ImageView) convertView.findViewById(R.id.imageview);
            ImageView delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            // The position is stored on the delete icon, so the listener receives the photo's
            // index in the controller's list.
            delete.setTag(position);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        int position = (int) v.getTag();
                        listener.onDelete(position);
                    }
                }
            });
            // Local files are checked first, then paths starting with http are loaded as full
            // addresses. Every other path gets the server thumbnail prefix.
            if(Helper.isLocalDir(photoFile)){
                ULog.INSTANCE.error("Im local");
                ImageLoader.Companion.getInstance(context).displayImageFileFitView(new File(photoFile),ivPic);
            }else if (photoFile.startsWith("http")){
                ImageLoader.Companion.getInstance(context).displayImage(ivPic, photoFile);
            }else{
                ULog.INSTANCE.error("photoFile:" + photoFile);
                ImageLoader.Companion.getInstance(context).displayImage(ivPic, "https://203.0.113.10/api/profile/thumb"+photoFile);
            }
        }
        return convertView;
    }

    public void setListener(PickImageListener listener) {
        this.listener = listener;
    }

    public PickImageListener getListener() {
        return listener;
    }

    public PhotoController getPhotoController() {
        return mPhotoController;
    }

    /**
     * The limit is taken from the new controller before redrawing, so replacing the controller
     * changes both the photos and the cap.
     */
    public void setPhotoController(PhotoController photoController) {
        this.mPhotoController = photoController;
        setMaxNum(photoController.getMaxNum());
        notifyDataSetChanged();
    }

    /**
     * A photo whose upload failed leaves the grid, and the user is told, so nothing is shown that
     * the submission would leave out.
     */
    public void uploadFailed(String path) {
        mPhotoController.removeImage(path);
        notifyDataSetChanged();
        Util.INSTANCE.toast(context, R.string.upload_fail);
    }

    private void setMaxNum(int maxImageNum) {
        MAX_IMAGE_NUM = maxImageNum;
    }

    /**
     * onPickImage is called from the add tile. onDelete is called with the index of the photo
     * whose delete icon was tapped.
     */
    public interface PickImageListener{
        void onPickImage();
        void  onDelete(int position);
    }
}
