/*
 * Shows tree records with creation time, creator, tree name and numbered tree code. bindView
 * stores the four text views in a holder, and setCont fills them from one record each time a row
 * is bound.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.ThreeConseVo;

public class ThreeXcRecordAdapter extends BaseNoEmptyAdapter<ThreeConseVo,ThreeXcRecordAdapter.ViewHolder> {
    public ThreeXcRecordAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(ThreeConseVo s, final ViewHolder holder, int position) {
        holder.tv_date.setText(s.getCreateTime());
        holder.tv_tbr.setText(s.getCreateBy());
        holder.tv_gsmc.setText(s.getTreeName());
        // The code is shown after "NO.", so code 42 reads "NO.42".
        holder.tv_gsbh.setText("NO."+s.getTreeCode());
    }

    @Override
    ViewHolder bindView(View convertView) {
        // Built once per row view, so recycled rows reuse these references.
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
