/*
 * Image view that keeps a checked flag and exposes it as the state_checked drawable state, so a
 * state-list drawable can change with selection. setChecked and toggle feed that flag, and
 * onCreateDrawableState merges it in.
 */
package com.melvivia.ntpark.photoup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @describe  选择是否需要上传的图片（更改 图片显示状态）
 **/
public class CheckableImageView extends AppCompatImageView implements Checkable {
    private static final int []  CheckedStateSet=new int[]{android.R.attr.state_checked};
    private boolean mChecked = false;

    public CheckableImageView(Context context){
        super(context);
    }

    public CheckableImageView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes only when the value actually changes.
        if (checked != mChecked){
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for extra slots so the checked state can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace+CheckedStateSet.length);
        if (isChecked()) mergeDrawableStates(drawableState,CheckedStateSet);
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw so the new drawable state shows at once.
        invalidate();
    }
}
