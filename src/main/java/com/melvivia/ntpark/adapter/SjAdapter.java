/*
 * Lists EventVo events. Creation time, illegal address, creator, illegal fact and filing number
 * are copied straight into text views, while the status line joins two enum lookups. bindView
 * collects the six text views into a ViewHolder, and setCont fills that holder for one event.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.EventVo;
import com.melvivia.ntpark.bean.enums.CzStatus;
import com.melvivia.ntpark.bean.enums.YhQsStatus;

public class SjAdapter extends BaseNoEmptyAdapter<EventVo, SjAdapter.ViewHolder> {

    public SjAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(EventVo item, ViewHolder holder, int position) {
        holder.tv_date.setText(item.getCreateTime());
        holder.tv_wzdd.setText(item.getIllegalAddress());
        // The YhQsStatus label and the CzStatus label for the bean's two codes are joined by one
        // space into a single line, so labels A and B display as "A B".
        String status = YhQsStatus.getStatusByCode(item.getYhQsStatus()) + " " + CzStatus.getStatusByCode(item.getCzStatus());
        holder.tv_status.setText(status);
        holder.tv_xcry.setText(item.getCreateBy());
        holder.tv_wzss.setText(item.getIllegalFact());
        holder.tv_sjbh.setText(item.getFilingNo());
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_wzdd = (TextView) convertView.findViewById(R.id.tv_wzdd);
        holder.tv_xcry = (TextView) convertView.findViewById(R.id.tv_xcry);
        holder.tv_wzss = (TextView) convertView.findViewById(R.id.tv_wzss);
        holder.tv_sjbh = (TextView) convertView.findViewById(R.id.tv_sjbh);
        return holder;
    }

    class ViewHolder {
        TextView tv_status;
        TextView tv_date;
        TextView tv_wzdd;
        TextView tv_xcry;
        TextView tv_wzss;
        TextView tv_sjbh;
    }
}
