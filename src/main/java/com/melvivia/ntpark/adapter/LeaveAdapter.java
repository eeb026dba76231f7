/*
 * Binds each leave record to a row of five text views. The start and end dates go through
 * DateUtil.formatDateStr, the length gets a day suffix, the creator is shown as is, and the
 * numeric status becomes a string resource. bindView looks up the child views into a ViewHolder,
 * and setCont writes one LeaveModel into such a holder.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.LeaveModel;
import com.melvivia.ntpark.util.DateUtil;

public class LeaveAdapter extends BaseNoEmptyAdapter<LeaveModel, LeaveAdapter.ViewHolder> {

    public LeaveAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(LeaveModel item, ViewHolder holder, int position) {
        holder.tv_ksrq.setText(DateUtil.formatDateStr(item.getStartTime()));
        holder.tv_jsrq.setText(DateUtil.formatDateStr(item.getOverTime()));
        // Concatenating with "天" produces a String, so the CharSequence overload of setText is
        // used rather than the resource-id one.
        holder.tv_qjsc.setText(item.getQjts()+"天");
        holder.tv_qjr.setText(item.getCreateBy());
        // getStatus returns a resource id, so this call uses TextView.setText(int), which loads
        // the string from resources.
        holder.tv_spzt.setText(getStatus(item.getStatus()));
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_ksrq = (TextView) convertView.findViewById(R.id.tv_ksrq);
        holder.tv_jsrq = (TextView) convertView.findViewById(R.id.tv_jsrq);
        holder.tv_qjsc = (TextView) convertView.findViewById(R.id.tv_qjsc);
        holder.tv_spzt = (TextView) convertView.findViewById(R.id.tv_spzt);
        holder.tv_qjr = (TextView) convertView.findViewById(R.id.tv_qjr);
        return holder;
    }

    /**
     * Status 0 and status 1 each have their own string; every other value, including negatives,
     * falls to the last one.
     */
    private int getStatus(int status) {
        if(status == 0) {
            return R.string.str_wsh;
        } else  if(status == 1) {
            return R.string.str_shtg;
        } else  {
            return R.string.str_shbh;
        }
    }

    class ViewHolder {
        TextView tv_ksrq;
        TextView tv_jsrq;
        TextView tv_qjsc;
        TextView tv_qjr;
        TextView tv_spzt;
    }
}
