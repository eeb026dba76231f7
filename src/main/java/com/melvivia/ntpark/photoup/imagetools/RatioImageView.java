/*
 * Measures like a normal image view, then overrides the height with width times ratio when ratio
 * is above 0. Otherwise the measurement stays as is. setRatio requests a new layout so the change
 * takes effect.
 */
package com.melvivia.ntpark.photoup.imagetools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 高度按宽度的比例 (高/宽) 定下的图片, 如 setRatio(1) 为正方形.
 */
public class RatioImageView extends AppCompatImageView {

    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // For example, a measured width of 300 with ratio 0.75 gives height 225; Math.round
            // rounds fractional results.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
