/*
 * Lets the user pick photos from the device media store, album by album, and returns the selection
 * to the caller. onCreate reads the PhotoController from the intent and starts
 * MediaStoreBucketsAsyncTask, whose callback fills the album list with camera, picture and weixin
 * buckets only. It also registers for PhotoAddRemoveEvent so the title counter follows each tap.
 * Tapping an album switches to the photo grid and restarts a cursor loader filtered by that
 * bucket. Back from the grid returns to the albums. Back from the albums, or the confirm button
 * with a non-empty selection, puts the controller into the result and finishes.
 */
package com.melvivia.ntpark.photoup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.util.ImageLoader;
import com.melvivia.ntpark.util.Util;
import com.melvivia.ntpark.view.ActionBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.melvivia.ntpark.photoup.MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI;
import static com.melvivia.ntpark.photoup.MediaStoreCursorHelper.PHOTOS_PROJECTION;

/**
 * Acts as the bucket task's listener, so onBucketsLoaded runs from that task's onPostExecute on
 * the main thread.
 */
public class PhotoPickerActivity extends BaseActivity implements MediaStoreBucketsAsyncTask.MediaStoreBucketsResultListener{

    // loader ids
    static final int LOADER_USER_PHOTOS_EXTERNAL = 1;

    // loader parameters
    static final String LOADER_PHOTOS_BUCKETS_PARAM = "bucket_id";
    /**
     * The key name for passing the selected photos.
     */
    public static final String EXTRA_PHOTO = "photos";

    /**
     * Result code returned together with the selected photos.
     */
    public static final int IMAGE_RESULT_CODE = 11;
    /**
     * Holds the selection for this screen. It arrives as a Serializable extra under EXTRA_PHOTO
     * and is sent back the same way.
     */
    private PhotoController mPhotoController;
    private GridView mGridView;
    private ListView mBucketsListView;
    private ActionBarView mActionbarView;
    /**
     * Only one of these is visible at a time. swipeView switches them, and onBackPressed checks
     * the photo container to decide what back means.
     */
    private RelativeLayout mBucketContainer, mPhotoContainer;
    private UsersPhotosCursorAdapter mPhotoAdapter;
    private BucketAdapter mBucketAdapter;
    /**
     * Holds the albums that passed isBucketOk. BucketAdapter and bucketItemClickListener both
     * index into this list, so list-view positions map directly onto it.
     */
    private ArrayList<MediaStoreBucket> mBuckets = new ArrayList<>();

    /**
     * The caller receives IMAGE_RESULT_CODE, not RESULT_OK, with the controller under EXTRA_PHOTO,
     * in onActivityResult for requestCode.
     */
    public static void runActivityForResult(Activity activity,PhotoController photoController,int requestCode) {
        final Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_PHOTO,photoController);
        activity.startActivityForResult(intent,requestCode);
    }
    /**
     * Opens the picker with a new PhotoController(3) and no result callback, so the selection made
     * there is not delivered back.
     */
    public static void runActivity(Context context) {
        final Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(EXTRA_PHOTO,new PhotoController(3));
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, which is why this precedes
        // super.onCreate and setContentView; requesting it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_picker);
        // Must run before initActionBar, which reads the controller's current and max counts for
        // the title.
        mPhotoController= (PhotoController) getIntent().getSerializableExtra(EXTRA_PHOTO);
        initActionBar();

        mBucketsListView = (ListView) findViewById(R.id.lv);
        mGridView = (GridView)findViewById(R.id.grid);
        mBucketContainer = (RelativeLayout) findViewById(R.id.rl_image_dir);
        mPhotoContainer = (RelativeLayout) findViewById(R.id.rl_image);

        mBucketAdapter = new BucketAdapter();
        // The grid adapter starts with no cursor and gets one only after an album is tapped and
        // the loader finishes.
        mPhotoAdapter = new UsersPhotosCursorAdapter(this, null,mPhotoController);
        mBucketsListView.setAdapter(mBucketAdapter);
        mBucketsListView.setOnItemClickListener(bucketItemClickListener);
        mGridView.setAdapter(mPhotoAdapter);
        // Loads the albums off the main thread; the result comes back through onBucketsLoaded. The
        // task holds only weak references to this activity.
        MediaStoreBucketsAsyncTask.execute(this, this);

        // Registered here and unregistered in onDestroy, so selection events from PhotoItemLayout
        // clicks reach onEvent while the activity lives.
        EventBus.getDefault().register(this);
    }

    private void initActionBar() {
        mActionbarView = (ActionBarView) findViewById(R.id.actionbar);
        // Title shows current over max; for example, 2 selected of 3 gives "(2/3)". onEvent
        // rewrites it in the same format.
        mActionbarView.tv_left.setText("选择图片("+mPhotoController.getCurrentSize()+"/"+mPhotoController.getMaxNum()+")");
        mActionbarView.tv_left.setTextColor(getResources().getColor(R.color.black));
        mActionbarView.tv_right.setText("确定");
        mActionbarView.tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm refuses an empty selection with a toast. Back from the album list still
                // returns the controller even when nothing is selected.
                if(mPhotoController.getCurrentSize()>0){
                    //将选中的项添加到intent中，并返回上一个页面
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PHOTO,mPhotoController);
                    setResult(IMAGE_RESULT_CODE,intent);
                    finish();
                }else {
                    Util.INSTANCE.showToast(PhotoPickerActivity.this,"请选择图片");
                }
            }
        });
        mActionbarView.iv_left.setImageResource(R.mipmap.icon_back);
        mActionbarView.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBucketsLoaded(List<MediaStoreBucket> buckets) {
        // A null or empty result keeps whatever albums were already listed.
        if (buckets != null && !buckets.isEmpty()) {
            // Clearing first keeps a repeated delivery from duplicating entries.
            mBuckets.clear();
            for(MediaStoreBucket bucket:buckets){
                if(isBucketOk(bucket.getName())){
                    mBuckets.add(bucket);
                }
            }
            mBucketAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive prefix match on the album name: "Camera" and "Pictures" pass, while
     * "Screenshots" does not.
     */
    public boolean isBucketOk(String bucket_name) {
        return bucket_name.toLowerCase().startsWith("weixin")
                || bucket_name.toLowerCase().startsWith("picture")
                || bucket_name.toLowerCase().startsWith("camera");
    }

    class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBuckets.size();
        }

        @Override
        public MediaStoreBucket getItem(int position) {
            return mBuckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows. Every field is rebound below, so a reused row never keeps the
            // previous album's name or cover.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.imagedir_listview_item, null);
            }
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_dir_first);
            final TextView bucketName = (TextView) convertView.findViewById(R.id.name_and_count);
            // Label is the name plus the photo count; for example, an album Camera counted 12
            // times reads "Camera(12)".
            bucketName.setText(getItem(position).getName()+"("+getItem(position).getCapacity()+")");
            // The cover is treated as a file path and loaded scaled to fit the row's image view.
            final File image = new File(getItem(position).getCover());
            ImageLoader.Companion.getInstance(convertView.getContext()).displayImageFileFitView(image,imageView);
            return convertView;
        }
    }

    /**
     * The bucket item click event callback.
     */
    AdapterView.OnItemClickListener bucketItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position maps straight into mBuckets because BucketAdapter serves that same list in
            // order.
            loadBucketId(mBuckets.get(position).getId());
        }
    };

    private void loadBucketId(String bucketId) {
        // Switches to the grid at once. The grid stays empty until onLoadFinished, since going
        // back clears its cursor.
        swipeView(View.GONE, View.VISIBLE);
        final Bundle data = new Bundle();
        // Without a bucket id no selection is applied, so the loader returns photos from every
        // album.
        if (bucketId != null) {
            data.putString(LOADER_PHOTOS_BUCKETS_PARAM, bucketId);
        }
        try {
            // restartLoader discards the earlier load for this id and starts one for the new
            // bucket. If it throws IllegalStateException, the error is only printed and the tap
            // merely switches views.
            getSupportLoaderManager().restartLoader(LOADER_USER_PHOTOS_EXTERNAL, data, loaderCallbacks);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Loaders call-back methods.
     */
    LoaderCallbacks<Cursor> loaderCallbacks = new LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle data) {
            PhotupCursorLoader loader = null;
            switch (id) {
                case LOADER_USER_PHOTOS_EXTERNAL:
                    String selection= null;
                    String[] args  = null;
                    // The bucket id is bound as a selection argument rather than joined into the
                    // query text.
                    if(data != null && data.containsKey(LOADER_PHOTOS_BUCKETS_PARAM)){
                        selection =  MediaColumns.BUCKET_ID +" = ?";
                        args  = new String[]{data.getString(LOADER_PHOTOS_BUCKETS_PARAM)};
                    }
                    // Newest photos come first.
                    String orderBy = MediaColumns.DATE_ADDED+" desc";
                    loader = new PhotupCursorLoader(PhotoPickerActivity.this,MEDIA_STORE_CONTENT_URI,PHOTOS_PROJECTION,selection,args,orderBy,false);
                    break;
            }
            // Any id other than LOADER_USER_PHOTOS_EXTERNAL yields null.
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            switch (loader.getId()) {
                case LOADER_USER_PHOTOS_EXTERNAL:
                    mPhotoAdapter.swapCursor(data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            switch (loader.getId()) {
                case LOADER_USER_PHOTOS_EXTERNAL:
                    // Dropping the cursor here stops the adapter from reading one the loader is
                    // releasing.
                    mPhotoAdapter.swapCursor(null);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back works in two levels: from the grid it returns to the album list and clears the
        // grid; only from the album list does it end the picker.
        if (mPhotoContainer.getVisibility() == View.VISIBLE) {
            swipeView(View.VISIBLE, View.GONE);
            mPhotoAdapter.swapCursor(null);
            mPhotoAdapter.notifyDataSetInvalidated();
        } else {
            //将选中的项添加到intent中，并返回上一个页面
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PHOTO,mPhotoController);
            // Both exit paths, this one and confirm, use IMAGE_RESULT_CODE.
            setResult(IMAGE_RESULT_CODE,intent);
            finish();
        }
    }

    /**
     * Takes the album-list visibility first, then the photo-grid visibility.
     */
    private void swipeView(final int bucketContainerVisibility, final int photoContainerVisibility) {
        mBucketContainer.setVisibility(bucketContainerVisibility);
        mPhotoContainer.setVisibility(photoContainerVisibility);
    }

    @Subscribe
    public void onEvent(PhotoAddRemoveEvent event){
        // Reads the counts from this activity's controller, not from the event's list.
        mActionbarView.tv_left.setText("选择图片("+mPhotoController.getCurrentSize()+"/"+mPhotoController.getMaxNum()+")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
