/*
 * Lists tree record entries with creation time, creator, tree name and a tree code with a "NO."
 * prefix. bindView looks up the four text views once into a holder, and setCont only copies one
 * record's values into them.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.ThreeConseVo;

public class ThreeFzRecordAdapter extends BaseNoEmptyAdapter<ThreeConseVo, ThreeFzRecordAdapter.ViewHolder> {

    public ThreeFzRecordAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(ThreeConseVo model, ViewHolder holder, int position) {
        holder.tv_date.setText(model.getCreateTime());
        holder.tv_tbr.setText(model.getCreateBy());
        holder.tv_gsmc.setText(model.getTreeName());
        // The code follows a fixed prefix, e.g. code 15 shows as "NO.15".
        holder.tv_gsbh.setText("NO."+model.getTreeCode());
    }

    @Override
    ViewHolder bindView(View convertView) {
        // One holder per row view, so later binds skip the findViewById lookups.
        ViewHolder holder = new ViewHolder();
        holder.tv_date = convertView.findViewById(R.id.tv_date);
        holder.tv_gsbh = convertView.findViewById(R.id.tv_gsbh);
        holder.tv_tbr = convertView.findViewById(R.id.tv_tbr);
        holder.tv_gsmc = convertView.findViewById(R.id.tv_gsmc);
        return holder;
    }

    class ViewHolder {
        TextView tv_date,tv_gsbh,tv_tbr,tv_gsmc;
    }

}
