/*
 * Lets the user pick one DepModel by name from a list of checkboxes. setSelect rewrites every
 * model's flag and refreshes, setCont mirrors the flag into the checkbox, and getSelect reads back
 * the chosen row.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.DepModel;

/**
 * Single-choice list of DepModel rows; selection is kept in selectPosition and in each model's
 * select flag.
 */
public class RoleAdapter extends BaseNoEmptyAdapter<DepModel, RoleAdapter.ViewHolder> {

    public RoleAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    /**
     * Starts at 0, so getSelect returns the first row until setSelect is called, and throws on an
     * empty list.
     */
    private int selectPosition = 0 ;

    /**
     * Clears all flags before setting one, so exactly one model is marked; pos must lie within the
     * list, or list.get throws.
     */
    public void setSelect(int pos) {
        selectPosition = pos ;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
        list.get(pos).setSelect(true) ;
        notifyDataSetChanged();
    }

    public DepModel getSelect() {
        return list.get(selectPosition) ;
    }

    @Override
    void setCont(DepModel item, ViewHolder holder, int position) {
        holder.rb_dw.setText(item.getName());
        if (item.isSelect()) {
            holder.rb_dw.setChecked(true);
        } else {
            holder.rb_dw.setChecked(false);
        }
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.rb_dw = (CheckBox) convertView.findViewById(R.id.rb_dw);
        return holder;
    }

    class ViewHolder {
        CheckBox rb_dw;
    }
}
