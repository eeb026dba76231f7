/*
 * A Button subclass with only the two basic constructors; it adds no behaviour beyond Button's.
 */
package com.melvivia.ntpark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 应用统一样式的按钮.
 */
public class NormalButton extends Button {

    public NormalButton(Context context) {
        super(context);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
