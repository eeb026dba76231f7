/*
 * Base activity for collecting photos into a PhotoController and showing them in a grid whose
 * adapter a subclass supplies through createAdapter. A subclass calls initPhotoController before
 * initBaseView, because the inner adapters and the long-press handler read the controller. Photos
 * come from the camera, from PhotoPickerActivity, or back from PhotoViewerActivity. Each path
 * updates or replaces the controller in onActivityResult and then calls the subclass hook
 * photoControllerChanged. The controller travels between activities as a Serializable extra under
 * "photos", and the returned object replaces the local reference.
 */
package com.melvivia.ntpark.photoup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.util.ImageLoader;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.ActionSheetDialog;
import com.melvivia.ntpark.view.CommonDialog;

import java.io.File;

public abstract class BasePhotoUploadActivity extends BaseActivity{

    // 图片列表Grid View
    private GridView mGridView;
    private BaseAdapter mAdapter;
    // 图片列表Grid Item 宽度（根据Grid Item个数设计而成）
    private int mGridItemWidth;
    /**
     * Shared by the adapters, the click handlers and the result handling; it is swapped whole when
     * another activity returns one.
     */
    private PhotoController mPhotoController;
    // 拍摄的图片保存到文件
    private File mPhotoFile;

    /**
     * Default cap for initPhotoController(). ImageWithAddAdapter compares against this constant
     * rather than any maxSize a subclass passes.
     */
    public static final int MAX_IMAGE_NUM = 10;
    // We need to check if any photos are changed in the activity of PhotoViewerActivity
    public static final int IMAGE_DETAIL_CODE = 0x65;
    /**
     * Request codes that onActivityResult switches on.
     */
    public static final int IMAGE_REQUEST_CODE = 0x66;
    public static final int CAMERA_PHOTO = 0x67;

    public interface UploadEndDialogListener {
        public void exit();
        public void stay();
    }


    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The viewer receives the controller and the tapped index, and its result returns
            // under IMAGE_DETAIL_CODE.
            PhotoViewerActivity.runActivityForResult(BasePhotoUploadActivity.this,
                    mPhotoController, position, false, IMAGE_DETAIL_CODE);
        }
    };

    protected AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Index getCurrentSize() is the add tile in ImageWithAddAdapter, so long-pressing it
            // removes nothing.
            if (position != mPhotoController.getCurrentSize())
                removeImage(position);
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire.
            return true;
        }

    };

    public abstract BaseAdapter createAdapter();

    public abstract void photoControllerChanged();

    /**
     * Overridable, so a subclass can replace the tap handling that initBaseView installs.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tile size is the screen width less 10 dp, split three ways. For example, 1080 px at
        // density 3 gives (1080-30)/3 = 350 px.
        mGridItemWidth = (int) ((Util.INSTANCE.getDisplayMetrics(this).widthPixels - 10 * Util.INSTANCE.getDisplayMetrics(this).density) / 3);
    }

    public void initBaseView() {
        setContentView(R.layout.activity_base_photo_up);
        mGridView = (GridView) findViewById(R.id.album_gridview);
        // 设置Grid View选项
        mGridView.setOnItemLongClickListener(longClickListener);
        mGridView.setOnItemClickListener(getOnItemClickListener());
        // createAdapter is called only after the grid exists, and the adapter is bound straight
        // away. The adapter's getCount then reads the controller.
        mAdapter = createAdapter();
        mGridView.setAdapter(mAdapter);
    }

    public void initPhotoController() {
        initPhotoController(MAX_IMAGE_NUM);
    }

    public void initPhotoController(int maxSize) {
        // Replaces any earlier controller, so earlier selections are dropped.
        mPhotoController = new PhotoController(maxSize);
    }

    public int getGridItemWidth() {
        return mGridItemWidth;
    }

    public void takePhoto(int code) {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target path is kept in mPhotoFile so the CAMERA_PHOTO result can either add the file
        // or delete it.
        mPhotoFile = Helper.getCameraPhotoFile();
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        startActivityForResult(i, code);
    }

    public File getTakePhotoFile() {
        return mPhotoFile;
    }

    public void getGalleryPicture(int code) {
        Intent intent = new Intent(BasePhotoUploadActivity.this,
                PhotoPickerActivity.class);
        // The controller goes to the picker as a Serializable extra; the picker's copy comes back
        // in the result.
        intent.putExtra("photos", mPhotoController);
        startActivityForResult(intent, code);
    }

    public PhotoController getPhotoController() {
        return mPhotoController;
    }

    public void adapterViewNotify() {
        // Callers use this after changing the controller so the grid recounts its tiles.
        mAdapter.notifyDataSetChanged();
    }

    public void openAllSuccessDialog(final UploadEndDialogListener endDialogListener) {
        final CommonDialog dialog = new CommonDialog(BasePhotoUploadActivity.this);
        CommonDialog commonDialog = dialog.builder();
        commonDialog.msg("图片上传完成");
        commonDialog.positiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one button is offered, and it always calls exit.
                endDialogListener.exit();
            }
        });
        commonDialog.show();
    }

    public void openNotAllSuccessDialog(final UploadEndDialogListener endDialogListener) {
        final CommonDialog dialog = new CommonDialog(BasePhotoUploadActivity.this);
        CommonDialog commonDialog = dialog.builder();
        commonDialog.msg("未全部上传成功");
        // Cancel just closes the dialog; exit is called only from the positive button.
        commonDialog.negativeButton("取消", null);
        commonDialog.positiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialogListener.exit();
            }
        });
        commonDialog.show();
    }

    public void getPicture() {
        // Each sheet item starts an activity whose result comes back under the matching request
        // code.
        ActionSheetDialog actionSheet = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("照相机", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                takePhoto(CAMERA_PHOTO);

                            }
                        }).addSheetItem("图库", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getGalleryPicture(IMAGE_REQUEST_CODE);
                            }
                        });
        actionSheet.show();
    }

    public void updatePhotoController(PhotoController photoController) {
        // Only swaps the reference; callers follow with photoControllerChanged so the view catches
        // up.
        this.mPhotoController = photoController;
    }

    public void removeImage(final int position) {
        final CommonDialog commonDialog = new CommonDialog(BasePhotoUploadActivity.this);
        CommonDialog dialog = commonDialog.builder();
        dialog.msg("去掉所选图片？");
        dialog.negativeButton("取消", null);
        // The image is dropped only after the user confirms, and photoControllerChanged then lets
        // the subclass refresh.
        dialog.positiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoController.removeImage(position);
                photoControllerChanged();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case IMAGE_DETAIL_CODE:
                // The controller returned by the viewer replaces the current one.
                updatePhotoController((PhotoController) data.getSerializableExtra("photos"));
                photoControllerChanged();
                break;
            case IMAGE_REQUEST_CODE:
                // Only a picker result with IMAGE_RESULT_CODE and data is taken; backing out keeps
                // the current selection.
                if (resultCode == PhotoPickerActivity.IMAGE_RESULT_CODE && data != null) {
                    updatePhotoController((PhotoController) data.getSerializableExtra("photos"));
                    photoControllerChanged();
                }
                break;
            case CAMERA_PHOTO:
                // A result with no pending file is ignored. Otherwise a success adds the photo,
                // and any other result deletes the reserved file.
                if (mPhotoFile != null) {
                    if(resultCode == RESULT_OK){
                        addPhoto2SelectedList();
                    }else {
                        mPhotoFile.delete();
                    }
                    // Cleared so a later camera result cannot reuse this path.
                    mPhotoFile = null;
                }
                break;
        }
    }

    public void addPhoto2SelectedList() {
        // Reads mPhotoFile, so it must run before onActivityResult clears it.
        mPhotoController.addImage(mPhotoFile.getPath());
        photoControllerChanged();
    }

    /**
     * One tile per selected photo with no add tile. Each call inflates a fresh view and sizes it
     * gridItemWidth tall.
     */
    protected class ImageLocalAdapter extends BaseAdapter {
        private int gridItemWidth;
        public ImageLocalAdapter(int itemWidth) {
            gridItemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            return getPhotoController().getCurrentSize();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            String path = getPhotoController().getSelectedPhotoList().get(position);
            View item = LayoutInflater.from(BasePhotoUploadActivity.this).inflate(R.layout.image_grid_item, null);
            item.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, gridItemWidth));

            ImageView imgItem = (ImageView) item.findViewById(R.id.image_item);
            TextView uploadState = (TextView) item.findViewById(R.id.upload_state);
            // The upload-state text is filled in, but the label stays hidden.
            uploadState.setVisibility(View.GONE);
            uploadState.setText(getPhotoController().getPhotoUpStateTxt(path));

            ImageLoader.Companion.getInstance(item.getContext()).displayImageFileFitView(new File(path), imgItem);

            return item;
        }

    }

    protected class ImageWithAddAdapter extends BaseAdapter {
        private int gridItemWidth;
        public ImageWithAddAdapter(int itemWidth) {
            gridItemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            int length = getPhotoController().getCurrentSize();
            // One extra slot for the add tile while below the cap: 3 photos give 4 tiles, and 10
            // photos give 10.
            if (length < MAX_IMAGE_NUM) return length + 1;
            else return length;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // The last slot is the add tile only while below the cap. For example, with 3 photos,
            // index 3 shows the camera button.
            if (position == getPhotoController().getCurrentSize() && getPhotoController().getCurrentSize() < MAX_IMAGE_NUM) {

                View item = LayoutInflater.from(BasePhotoUploadActivity.this).inflate(R.layout.image_grid_item, null);
                item.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, gridItemWidth));

                ImageView imgItem = (ImageView) item.findViewById(R.id.image_item);
                TextView uploadState = (TextView) item.findViewById(R.id.upload_state);
                uploadState.setVisibility(View.GONE);

                imgItem.setScaleType(ImageView.ScaleType.FIT_XY);
                imgItem.setImageResource(R.drawable.selector_comment_camera);
                // Tapping the add tile opens the camera-or-gallery choice sheet.
                imgItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPicture();
                    }
                });

                return item;
            } else {
                // Every other index maps straight to the selected photo list.
                String path = getPhotoController().getSelectedPhotoList().get(position);
                View item = LayoutInflater.from(BasePhotoUploadActivity.this).inflate(R.layout.image_grid_item, null);
                item.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, gridItemWidth));

                ImageView imgItem = (ImageView) item.findViewById(R.id.image_item);
                TextView uploadState = (TextView) item.findViewById(R.id.upload_state);
                uploadState.setVisibility(View.GONE);
                uploadState.setText(getPhotoController().getPhotoUpStateTxt(path));

                ImageLoader.Companion.getInstance(item.getContext()).displayImageFileFitView(new File(path), imgItem);
                return item;
            }
        }
    }
}
