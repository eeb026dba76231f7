/*
 * An EditText with a no-argument setError that focuses the field and shows its hint as the error
 * text, or an empty message when there is no hint.
 */
package com.melvivia.ntpark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框; setError() 标出未填写的一项 (以提示文字为错误信息) 并移入焦点
 */
public class MEditText extends EditText {

    public MEditText(Context context) {
        super(context);
    }

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setError() {
        requestFocus();
        setError(getHint() == null ? "" : getHint());
    }
}
