/*
 * Shows a list of YhRecordVo records: bindView collects the row layout's five TextViews into a
 * ViewHolder, and setCont copies one record's position name, create time, type name, address and
 * duty/creator into those views.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YhRecordVo;

public class YhRecordAdapter extends BaseNoEmptyAdapter<YhRecordVo, YhRecordAdapter.ViewHolder> {
    public YhRecordAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    void setCont(YhRecordVo data, ViewHolder viewHolder, int position) {
        viewHolder.tv_bid.setText( data.getPositionName());

        viewHolder.tv_date.setText(data.getCreateTime());
        viewHolder.tv_yhsx.setText(data.getTypeName());
        viewHolder.tv_dwxx.setText(data.getAddress());
        // Duty and creator are joined with a hyphen, so duty "A" and creator "B" show "A-B"; Java
        // string concatenation turns a null part into the text "null".
        viewHolder.tv_tbr.setText(data.getDuty() + "-" + data.getCreateBy());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewholder = new ViewHolder();
        viewholder.tv_bid = (TextView) view.findViewById(R.id.tv_bid);
        viewholder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        viewholder.tv_yhsx = (TextView) view.findViewById(R.id.tv_yhsx);
        viewholder.tv_tbr = (TextView) view.findViewById(R.id.tv_tbr);
        viewholder.tv_dwxx = (TextView) view.findViewById(R.id.tv_dwxx);
        return viewholder;
    }

    /**
     * Holds the row views that bindView looks up, so setCont can write to them without searching
     * the layout again.
     */
    class ViewHolder {
        TextView tv_bid;

        TextView tv_dwxx;
        TextView tv_date;
        TextView tv_yhsx;
        TextView tv_tbr;
    }
}
