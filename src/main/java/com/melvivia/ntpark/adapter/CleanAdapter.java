/*
 * Binds YhRecordVo items to four text views per row for BaseNoEmptyAdapter. bindView finds the
 * views once per inflated row. setCont copies the position name, creation time, address and
 * creator as given.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YhRecordVo;

/**
 * 保洁适配器
 */
public class CleanAdapter extends BaseNoEmptyAdapter<YhRecordVo, CleanAdapter.ViewHolder> {

    public CleanAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(YhRecordVo vo, ViewHolder viewHolder, int position) {
        viewHolder.tv_bid.setText(vo.getPositionName());
        // The creation time is shown exactly as stored, with no DateUtil formatting or trimming at
        // 'T' as in the other adapters.
        viewHolder.tv_date.setText(vo.getCreateTime());
        viewHolder.tv_dwxx.setText(vo.getAddress());
        viewHolder.tv_tbr.setText(vo.getCreateBy());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_bid = (TextView) view.findViewById(R.id.tv_bid);
        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        holder.tv_tbr = (TextView) view.findViewById(R.id.tv_tbr);
        holder.tv_dwxx = (TextView) view.findViewById(R.id.tv_dwxx);
        return holder;
    }

    class ViewHolder {
        TextView tv_bid;
        TextView tv_date;
        TextView tv_dwxx;
        TextView tv_tbr;

    }
}
