/*
 * Read-only full-screen pager over a list of image URL strings passed as a string-array-list
 * extra, starting at a given index. The title shows the 1-based index over the list size, and the
 * page-change listener updates it as the user swipes. Tapping an image toggles the action bar.
 * Back simply finishes without setting a result, since nothing can be edited here.
 */
package com.melvivia.ntpark.photoup;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.util.ImageLoader;

import java.util.ArrayList;

public class PhotoViewerNetActivity extends BaseActivity {

	public static final String EXTRA_URL_LIST = "url_list";
	public static final String EXTRA_POSITION = "position";

	private ViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * This empty list is replaced in onCreate by the list from the intent.
	 */
	private ArrayList<String> listUrls = new ArrayList<>();
	private int position;
	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_left;
	private RelativeLayout rl_actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_image_preview);

		listUrls = getIntent().getStringArrayListExtra(EXTRA_URL_LIST);
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);

		iv_actionbar_left = findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tv_actionbar_left = findViewById(R.id.tv_actionbar_left);
		// For example, position 0 of 4 URLs shows "(1/4)".
		tv_actionbar_left.setText("图片展示(" + (position + 1) + "/" + listUrls.size() + ")");

		rl_actionbar = findViewById(R.id.rl_actionbar);

		viewPager = findViewById(R.id.vp_photo);
		pagerAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(listener);


	}

	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the field in step with the visible page so the title matches the page actually
			// shown.
			PhotoViewerNetActivity.this.position = position;
			tv_actionbar_left.setText("图片展示(" + (PhotoViewerNetActivity.this.position + 1) + "/" + listUrls.size() + ")");
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * No result intent is set, so a caller using startActivityForResult gets RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();

	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 每更新一次图片，都返回该类型值，然后会重新加载图片
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// Each entry is handed to the image loader unchanged, with no local-file or
			// server-path handling.
			String url = listUrls.get(position);
			// 新建一个View填充器
			View view = getLayoutInflater().inflate(R.layout.image_view, container, false);
			ImageView iv_image = view.findViewById(R.id.photoView);
			// Tapping an image shows or hides the action bar.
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

			ImageLoader.Companion.getInstance(PhotoViewerNetActivity.this).displayImage(iv_image, url);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
