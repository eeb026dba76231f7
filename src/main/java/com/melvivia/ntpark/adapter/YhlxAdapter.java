/*
 * Runs a single-choice list of YhlxBean items, each shown as a CheckBox with its type name.
 * setSelect clears every bean's select flag, sets the chosen one and stores its index, and
 * getSelect later returns the bean at that stored index.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YhlxBean;

public class YhlxAdapter extends BaseNoEmptyAdapter<YhlxBean, YhlxAdapter.ViewHolder> {
    /**
     * Starts at 0, so getSelect returns the first item before setSelect has run, even when no
     * bean's select flag is true.
     */
    private int selectPosition = 0;

    public YhlxAdapter(Context context, int layout) {
        super(context, layout);
    }

    public void setSelect(int position) {
        selectPosition = position;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
        // Throws IndexOutOfBoundsException when position is outside the list, after selectPosition
        // has already been changed.
        list.get(position).setSelect(true);
        // Rebinds the visible rows so every CheckBox follows the flags that were just changed.
        notifyDataSetChanged();
    }

    @Override
    void setCont(YhlxBean data, ViewHolder viewHolder, int position) {
        viewHolder.rb_dw.setText(data.getTypeName());
        // Both branches are needed because row views are reused: a reused view would otherwise
        // keep the checked state of the item it showed before.
        if (data.isSelect()) {
            viewHolder.rb_dw.setChecked(true);
        } else {
            viewHolder.rb_dw.setChecked(false);
        }
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewholder = new ViewHolder();
        viewholder.rb_dw = (CheckBox) view.findViewById(R.id.rb_dw);
        return viewholder;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, because selectPosition is then still 0.
     */
    public YhlxBean getSelect() {
        return list.get(selectPosition);
    }

    class ViewHolder {
        CheckBox rb_dw;
    }
}
