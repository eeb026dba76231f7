/*
 * A confirmation dialog with a message and two buttons. builder() must be called first: it creates
 * the Dialog and gives the buttons default texts with no listeners. msg, negativeButton and
 * positiveButton then replace those defaults and return this for chaining. Every button runs its
 * listener and then always dismisses the dialog.
 */
package com.melvivia.ntpark.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;

/**
 * 确认对话框: 一段提示和"取消"/"确定"两个按钮; 按钮先回调 (可为 null) 再关闭对话框
 */
public class CommonDialog {

    private final Context context;
    private Dialog dialog;
    private TextView tv_msg;
    private TextView btn_neg;
    private TextView btn_pos;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public CommonDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_dialog, null);
        tv_msg = view.findViewById(R.id.tv_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.BaseDlgStyle);
        dialog.setContentView(view);
        // The defaults mean a caller that sets only the positive button still gets a working
        // Cancel.
        negativeButton(context.getString(R.string.cancel), null);
        positiveButton(context.getString(R.string.confirm), null);
        return this;
    }

    public CommonDialog msg(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    public CommonDialog negativeButton(String text, View.OnClickListener listener) {
        return button(btn_neg, text, listener);
    }

    public CommonDialog positiveButton(String text, View.OnClickListener listener) {
        return button(btn_pos, text, listener);
    }

    /**
     * A later call for the same button replaces both its text and its listener.
     */
    private CommonDialog button(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissal comes after the listener, so the listener runs while the dialog is
                // still showing.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
