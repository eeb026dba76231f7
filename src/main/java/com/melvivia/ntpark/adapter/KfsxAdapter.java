package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KfsxBean;

/**
 * Single-choice list of KfsxBean rows shown as checkboxes; selection lives both in selectPosition
 * and in each bean's select flag.
 */
public class KfsxAdapter extends BaseNoEmptyAdapter<KfsxBean, KfsxAdapter.ViewHolder> {
    private int selectPosition = 0 ;

    public KfsxAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    /**
     * Clears every row's flag and sets only pos, so exactly one bean is selected; pos must be a
     * valid index into list.
     */
    public void setSelect(int pos) {
        selectPosition = pos ;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
        list.get(pos).setSelect(true) ;
        notifyDataSetChanged();
    }

    @Override
    void setCont(KfsxBean item, ViewHolder holder, int position) {
        // Label reads type-name value plus the 分 suffix, e.g. "A-清洁 5分".
        holder.rb_dw.setText(item.getType()+"-"+item.getName()+" "+item.getValue()+"分");
        // Both branches set the checkbox because recycled views keep the previous row's checked
        // state.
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

    /**
     * Returns the row at selectPosition, which stays 0 until setSelect is called, so an empty list
     * makes this throw.
     */
    public KfsxBean getSelect() {
        return list.get(selectPosition) ;
    }

    class ViewHolder {
        CheckBox rb_dw;
    }
}
