/*
 * A title bar view with a left back icon and text, a centre title and a right text button. init
 * inflates the layout into this view and exposes the four children as public fields for pages to
 * wire up. A layout's android:text becomes the title and its android:hint becomes the right
 * button's text.
 */
package com.melvivia.ntpark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseView;

/**
 * 页面标题栏: 左侧返回图标和文字, 中间标题 (布局中的 android:text), 右侧文字按钮 (布局中的 android:hint).
 */
public class ActionBarView extends BaseView {

    public ImageView iv_left;
    public TextView tv_left;
    public TextView tv_title;
    public TextView tv_right;

    public ActionBarView(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true puts the layout's views inside this view itself.
        setCurView(getLayoutInflater().inflate(R.layout.view_actionbar, this, true));
        iv_left = findViewById(R.id.iv_left);
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        if (attrs != null) {
            // TypedArray indices follow the order of the requested attributes, so 0 is text and 1
            // is hint. A missing attribute gives null text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            tv_title.setText(a.getText(0));
            tv_right.setText(a.getText(1));
            // The TypedArray is handed back at once, as the framework requires.
            a.recycle();
        }
    }
}
