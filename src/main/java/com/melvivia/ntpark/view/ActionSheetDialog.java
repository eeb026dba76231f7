/*
 * A bottom action sheet. builder() must be called first, since it creates the Dialog and the item
 * container that every other method uses. Each addSheetItem call appends a row that dismisses the
 * sheet and then reports the row's 1-based position. The Cancel row only dismisses. The setters
 * return this so a caller can chain builder, items and show.
 */
package com.melvivia.ntpark.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;

/**
 * 底部弹出的选项菜单 (如照片来源): addSheetItem 添加选项, 点中后关闭并回调其序号 (从 1 起); 底部有"取消"
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds a color resource id, resolved when an item is added.
         */
        Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // A minimum width of the full screen makes the sheet span the bottom edge.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // Anchoring bottom-left with zero offsets pins the sheet to the screen's lower edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Taken from the child count at add time, so the first item reports 1 and the third
        // reports 3, in the order the items were added.
        final int which = lLayout_content.getChildCount() + 1;
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_actionsheet, lLayout_content, false);
        textView.setText(strItem);
        textView.setTextColor(context.getResources().getColor(color.color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs, so a listener may open another
                // dialog. A null listener only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
