/*
 * Lists SjkclistBean cases with filing number, address, a type label, a colored status and the
 * happen time. The status text comes from KcStatus.getStatusByCode. Its color is chosen by
 * comparing the code with KcStatus.EST_WTB.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjkclistBean;
import com.melvivia.ntpark.bean.enums.KcStatus;

public class SjKcAdapter extends BaseNoEmptyAdapter<SjkclistBean, SjKcAdapter.ViewHolder> {

    public SjKcAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(SjkclistBean item, ViewHolder holder, int position) {
        holder.tv_bh.setText(item.getFilingNo());
        holder.tv_sjdz.setText(item.getIllegalAddress());
        holder.tv_sjlx.setText(getType(item.getType()));
        // Only the code equal to EST_WTB gets the red color. Every other code sets gray, which
        // matters because a reused row may still carry red from its previous item.
        if (item.getKcStatus() == KcStatus.EST_WTB.getCode()) {
            holder.tv_kczt.setTextColor(context.getResources().getColor(R.color.color_price_red));
        } else {
            holder.tv_kczt.setTextColor(context.getResources().getColor(R.color.gray_666));
        }
        holder.tv_kczt.setText(KcStatus.getStatusByCode(item.getKcStatus()));
        holder.tv_fssj.setText(item.getHappenTime());
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_bh = (TextView) convertView.findViewById(R.id.tv_bh);
        holder.tv_sjdz = (TextView) convertView.findViewById(R.id.tv_sjdz);
        holder.tv_sjlx = (TextView) convertView.findViewById(R.id.tv_sjlx);
        holder.tv_kczt = (TextView) convertView.findViewById(R.id.tv_kczt);
        holder.tv_fssj = (TextView) convertView.findViewById(R.id.tv_fssj);
        return holder;
    }

    /**
     * Types 1 and 2 map to their labels; any other value yields an empty string, leaving the type
     * field blank.
     */
    String getType(int j) {
        if(1 == j) {
            return "交通事故";
        }
        if(2 == j){
            return "巡查发现";
        }
        return "";
    }

    class ViewHolder {
        TextView tv_bh;
        TextView tv_sjdz;
        TextView tv_sjlx;
        TextView tv_kczt;
        TextView tv_fssj;
    }
}
