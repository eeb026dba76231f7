package com.melvivia.ntpark.photoup.imagetools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度 = 宽度 x ratio 的 ImageView (ratio 为 0 时按普通 ImageView 测量).
 */
public class RatioImageView extends ImageView {

    private float mRatio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * mRatio));
    }
}
