/*
 * A grid cell that shows a photo with a check button and toggles that photo's selection when
 * tapped. The selection itself lives in the PhotoController given through setController. A click
 * asks the controller whether the path is selected, then removes or adds it. It then flips the
 * local check state and posts a PhotoAddRemoveEvent so listeners can refresh. A click does nothing
 * until setImagePath has supplied a path, and the controller must be set before then.
 */
package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.photoup.imagetools.RatioImageView;
import com.melvivia.ntpark.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * PhotoItemLayout的多选操作，选中状态由PhotoController管理
 */

public class PhotoItemLayout extends FrameLayout implements View.OnClickListener {

	private final CheckableImageView mButton;
	private final RatioImageView mImageView;
	private boolean mCheck;
	private Context mContext;
	private PhotoController mPhotoController;
	private String mImagePath;

	public PhotoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater myInflater = LayoutInflater.from(context);
		myInflater.inflate(R.layout.item_grid_photo_internal, this);
		mImageView = (RatioImageView) findViewById(R.id.iv_photo);
		mImageView.setRatio(1);
		mButton = (CheckableImageView) findViewById(R.id.civ_button);
		this.setOnClickListener(this);
	}

	public RatioImageView getImageView() {
		return mImageView;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		if (showCheckbox) {
			mButton.setVisibility(View.VISIBLE);
		} else {
			mButton.setVisibility(View.GONE);
		}
	}

	public void setChecked(boolean isChecked) {
		mCheck = isChecked;
		// mCheck always follows the call, but the button mirrors it only while visible. A hidden
		// button keeps whatever state it had.
		if (mButton.getVisibility() == View.VISIBLE) {
			mButton.setChecked(isChecked);
		}
	}

	public void setController(PhotoController photoController){
		mPhotoController = photoController;
	}

	@Override
	public void onClick(View view) {
		if (mImagePath != null) {
			if (mPhotoController.isSelected(mImagePath)) {
				mPhotoController.removeImage(mImagePath);
			} else {
				// Adding is refused with a toast naming getMaxNum once capacityFull reports true.
				// Returning here keeps the check state unchanged and skips the event.
				if(mPhotoController.capacityFull()){
					Util.INSTANCE.showToast(mContext, "最多选择"+mPhotoController.getMaxNum()+"张");
					return;
				}
				mPhotoController.addImage(mImagePath);
			}
			setChecked(!mCheck);
			// Posts a copy, so subscribers get a snapshot rather than the controller's live list.
			EventBus.getDefault().post(new PhotoAddRemoveEvent(new ArrayList<>(mPhotoController.getSelectedPhotoList())));
		}
	}

	public void setImagePath(String imagePath){
		mImagePath = imagePath;
	}
}
