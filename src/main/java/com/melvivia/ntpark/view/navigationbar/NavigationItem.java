/*
 * A single tab: an icon, a label and a count badge stacked vertically and centred. setData stores
 * a NavigationBean and draws the normal state. After that, setNormal and setPressed swap text,
 * colour and icon from the bean. setTextNum shows or hides the badge. These methods read bean, so
 * setData must come first. The setters for text size and colour change only the label, and the
 * next state switch overwrites the colour.
 */
package com.melvivia.ntpark.view.navigationbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;

public class NavigationItem extends LinearLayout {

	private TextView mTextView;
	private TextView mTextNum;
	private ImageView mImageView;
	private NavigationBean bean;
	private Context mContext;

	public NavigationItem(Context context) {
		this(context, null);
	}

	public NavigationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		this.mContext = context;
		setGravity(Gravity.CENTER);

		// Inflated without a parent and added with a wrap-content width so the content stays
		// centred.
		View view = inflate(mContext, R.layout.view_navigation_bar_item, null);
		mTextView = (TextView) view.findViewById(R.id.textview);
		mTextNum = (TextView) view.findViewById(R.id.tv_num);
		mImageView = (ImageView) view.findViewById(R.id.imageview);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setData(NavigationBean bean) {
		this.bean = bean;
		setNormal();
	}

	public void setNormal() {
		mTextView.setTextColor(bean.getTextColorNormal());
		mTextView.setText(bean.getTextNormal());
		setImageViewRes(bean.getDrawableResIdNormal());
	}

	public void setTextNum(String num) {
		// A null, empty or "0" count hides the badge, while "3" shows it with that text.
		if (!TextUtils.isEmpty(num) && !"0".equals(num)) {
			bean.setTextNum(num);
			mTextNum.setVisibility(VISIBLE);
			mTextNum.setText(bean.getTextNum());
		} else {
			mTextNum.setVisibility(GONE);
		}
	}

	public void setPressed() {
		mTextView.setTextColor(bean.getTextColorPressed());
		mTextView.setText(bean.getTextPressed());
		setImageViewRes(bean.getDrawableResIdPressed());
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setTabTextSize(int size) {
		mTextView.setTextSize(size);
	}

	/**
	 * Lasts only until the next setNormal or setPressed, which restore the bean's colour.
	 */
	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setImageViewRes(int resId) {
		mImageView.setImageResource(resId);
	}
	

}
