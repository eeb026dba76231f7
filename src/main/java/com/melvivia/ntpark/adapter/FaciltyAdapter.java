/*
 * Shows one record per row: position name, creation time, address and creator. The values are
 * copied unchanged from a YhRecordVo into four text views that bindView collects into a
 * ViewHolder. The adapter has no listeners or formatting of its own.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YhRecordVo;

public class FaciltyAdapter extends BaseNoEmptyAdapter<YhRecordVo, FaciltyAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public FaciltyAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(YhRecordVo model, ViewHolder holder, int position) {
        // Values are shown exactly as given, with no date trimming and no placeholder for empty
        // fields.
        holder.tv_bid.setText(model.getPositionName());
        holder.tv_date.setText(model.getCreateTime());
        holder.tv_dwxx.setText(model.getAddress());
        holder.tv_tbr.setText(model.getCreateBy());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_bid = view.findViewById(R.id.tv_bid);
        viewHolder.tv_date = view.findViewById(R.id.tv_date);
        viewHolder.tv_tbr = view.findViewById(R.id.tv_tbr);
        viewHolder.tv_dwxx = view.findViewById(R.id.tv_dwxx);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_bid,tv_date,tv_tbr,tv_dwxx;
    }
}
