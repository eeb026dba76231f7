/*
 * Fills four text views per DialyKhBean: tender name, assessment month, company and score. Only
 * the score is converted, into text.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.DialyKhBean;

public class RcRecordAdapter extends BaseNoEmptyAdapter<DialyKhBean, RcRecordAdapter.ViewHolder> {


    public RcRecordAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(DialyKhBean item, ViewHolder holder, int position) {
        holder.tv_bid.setText(item.getTenderName());
        holder.tv_date.setText(item.getKhMonth());
        holder.tv_comp.setText(item.getCompanyName());
        // Prefixing "" makes a String, so setText takes the CharSequence overload; an int score
        // passed directly would be looked up as a string resource id.
        holder.tv_score.setText(""+item.getScore());
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_bid = (TextView) convertView.findViewById(R.id.tv_bid);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_comp = (TextView) convertView.findViewById(R.id.tv_comp);
        holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
        return holder;
    }


    class ViewHolder {
        TextView tv_bid ;
        TextView tv_date ;
        TextView tv_comp ;
        TextView tv_score ;
    }
}
