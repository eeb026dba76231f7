/*
 * Shows the photos held by a PhotoController in a full-screen pager. The controller arrives as a
 * Serializable extra, along with a start index. The title shows the 1-based index and the total,
 * and it is refreshed by the page-change listener and after a deletion. When removal is enabled, a
 * confirmed delete takes the current photo out of the controller. Every exit goes through
 * onBackPressed, which returns the edited controller as the result so the caller can pick up
 * removals.
 */
package com.melvivia.ntpark.photoup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.util.ImageLoader;
import com.melvivia.ntpark.view.CommonDialog;

import java.io.File;

public class PhotoViewerActivity extends BaseActivity {

	/**
	 * The EXTRA_PHOTO key carries the PhotoController both into the viewer and back out in the
	 * result intent.
	 */
	public static final String EXTRA_PHOTO = "photos";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_REMOVABLE = "ImageRemovable";

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	private PhotoController mPhotoController;
	/**
	 * Index of the page now shown. It is set from the intent, kept in step by onPageSelected, and
	 * read by remove() to choose which photo to delete.
	 */
	private int position;
	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_left;
	private TextView tv_actionbar_right;
	private RelativeLayout rl_actionbar;

	private boolean mImageRemovable;

	{
		// Read-only by default; onCreate overwrites this from the intent, with false as the
		// fallback.
		mImageRemovable = false;
	}

	/**
	 * The imageRemovable argument is not put into the intent here, so this overload always opens
	 * the viewer read-only; only runActivityForResult2 passes it through.
	 */
	public static void runActivityForResult(Activity activity, PhotoController photoController, int position,
			boolean imageRemovable, int requestCode) {
		Intent intent = new Intent(activity, PhotoViewerActivity.class);
		intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);

		activity.startActivityForResult(intent, requestCode);

	}

	public static void runActivityForResult(Fragment fragment,PhotoController photoController, int position,
			boolean imageRemovable, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), PhotoViewerActivity.class);
		intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);

		fragment.startActivityForResult(intent, requestCode);

	}

	public static void runActivityForResult2(Activity activity, PhotoController photoController, int position,
			boolean imageRemovable, int requestCode) {
		Intent intent = new Intent(activity, PhotoViewerActivity.class);
		intent.putExtra(EXTRA_PHOTO, photoController);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_REMOVABLE, imageRemovable);

		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_image_preview_delete);

		// The extras are read before any views are built, because the title and the adapter's page
		// count both read the controller. The position defaults to 0 if it is absent.
		mPhotoController = (PhotoController) getIntent().getSerializableExtra(EXTRA_PHOTO);
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		mImageRemovable = getIntent().getBooleanExtra(EXTRA_REMOVABLE, false);

		iv_actionbar_left = findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tv_actionbar_left = findViewById(R.id.tv_actionbar_left);
		// For example, position 2 with 5 photos gives "(3/5)".
		tv_actionbar_left.setText("图片展示(" + (position + 1) + "/" + mPhotoController.getCurrentSize() + ")");

		tv_actionbar_right = findViewById(R.id.tv_actionbar_right);
		// The delete label is only visible when removal is enabled. The click listener is attached
		// either way, but a GONE view receives no clicks.
		if (mImageRemovable) {
			tv_actionbar_right.setText("删除");
			tv_actionbar_right.setVisibility(View.VISIBLE);
		} else {
			tv_actionbar_right.setVisibility(View.GONE);
		}
		tv_actionbar_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove();
			}
		});
		rl_actionbar = findViewById(R.id.rl_actionbar);

		viewPager = findViewById(R.id.vp_photo);

		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The jump happens before the listener is attached, so it does not pass through
		// onPageSelected; the title set above covers the first page.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(listener);

	}

	/**
	 * This is created when the activity is constructed, but its callbacks only touch views after
	 * onCreate has assigned them.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			PhotoViewerActivity.this.position = position;
			tv_actionbar_left.setText("图片展示(" + (PhotoViewerActivity.this.position + 1) + "/"
					+ mPhotoController.getCurrentSize() + ")");
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Page count and content are read live from the controller, so a removal shows up once
	 * notifyDataSetChanged runs.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotoController.getCurrentSize();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * After a removal, every later photo shifts down one index. Reusing a kept page could then
		 * show the wrong image, so all pages are rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 每更新一次图片，都返回该类型值，然后会重新加载图片
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			String url = mPhotoController.getSelectedPhotoList().get(position);
			// 新建一个View填充器
			View view = LayoutInflater.from(PhotoViewerActivity.this).inflate(R.layout.image_view, container, false);
			ImageView iv_image = view.findViewById(R.id.photoView);
			// Tapping the image toggles the action bar, so the photo can be seen unobstructed.
			iv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rl_actionbar.getVisibility() == View.VISIBLE) {
						rl_actionbar.setVisibility(View.GONE);
					} else {
						rl_actionbar.setVisibility(View.VISIBLE);
					}
				}
			});

			// Three sources are handled: a local file path, an absolute http(s) URL, and otherwise
			// a path relative to the image server.
			if (Helper.isLocalDir(url)) {
				ImageLoader.Companion.getInstance(PhotoViewerActivity.this).displayImageFileFitView(new File(url),
						iv_image);
			} else {
				if (url.startsWith("http")) {
					ImageLoader.Companion.getInstance(PhotoViewerActivity.this).displayImage(iv_image, url);
				} else {
					ImageLoader.Companion.getInstance(PhotoViewerActivity.this).displayImage(iv_image, "https://203.0.113.10/api/profile/thumb" + url);
					ImageLoader.Companion.getInstance(PhotoViewerActivity.this).displayImage(iv_image, "https://203.0.113.10/api/profile/upload" + url);
				}
			}

			// The page view itself is the key object returned to the pager, which matches
			// isViewFromObject's identity check.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * Asks for confirmation first. With more than one photo left, it removes the current one and
	 * refreshes the pager and title. Removing the last photo closes the viewer instead, so the
	 * pager never sits with zero pages.
	 */
	private void remove() {
		new CommonDialog(this).builder().msg("确认删除图片？").negativeButton("取消", null)
				.positiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPhotoController.getCurrentSize() > 1) {
							mPhotoController.removeImage(position);
							pagerAdapter.notifyDataSetChanged();
							tv_actionbar_left.setText("图片展示(" + (position + 1) + "/"
									+ mPhotoController.getCurrentSize() + ")");

						} else {
							mPhotoController.removeImage(position);
							onBackPressed();
						}
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the controller, whether or not anything was removed; the
		// caller reads it back under EXTRA_PHOTO.
		Intent i = new Intent();
		i.putExtra(EXTRA_PHOTO, mPhotoController);
		setResult(Activity.RESULT_OK, i);
		finish();

	}

}
