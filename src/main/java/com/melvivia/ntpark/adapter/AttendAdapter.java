/*
 * Binds KqBean items to a row of five text views for BaseNoEmptyAdapter. bindView looks the views
 * up once per inflated row, and setCont writes the date, the on and off times, the tender name and
 * the creator into them.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KqBean;

/**
 * 考勤适配器
 */
public class AttendAdapter extends BaseNoEmptyAdapter<KqBean, AttendAdapter.ViewHolder> {

    public AttendAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(KqBean vo, ViewHolder viewHolder, int position) {
        viewHolder.tv_kqrq.setText(vo.getKqDate());
        // Rows are reused, so both branches must set text. A null or empty on-time shows the
        // str_no_on string instead of leaving the previous item's time in place.
        if (TextUtils.isEmpty(vo.getOnTime())) {
            viewHolder.tv_sbsj.setText(R.string.str_no_on);
        } else {
            viewHolder.tv_sbsj.setText(vo.getOnTime());
        }
        // The off-time follows the same rule: null or empty shows str_no_off.
        if (TextUtils.isEmpty(vo.getOffTime())) {
            viewHolder.tv_xbsj.setText(R.string.str_no_off);
        } else {
            viewHolder.tv_xbsj.setText(vo.getOffTime());
        }
        viewHolder.tv_yhbd.setText(vo.getTenderName());
        viewHolder.tv_tbr.setText(vo.getCreateBy());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_kqrq = (TextView) view.findViewById(R.id.tv_kqrq);
        holder.tv_sbsj = (TextView) view.findViewById(R.id.tv_sbsj);
        holder.tv_xbsj = (TextView) view.findViewById(R.id.tv_xbsj);
        holder.tv_yhbd = (TextView) view.findViewById(R.id.tv_yhbd);
        holder.tv_tbr = (TextView) view.findViewById(R.id.tv_tbr);
        return holder;
    }

    class ViewHolder {

        TextView tv_kqrq;
        TextView tv_sbsj;
        TextView tv_xbsj;
        TextView tv_yhbd;
        TextView tv_tbr;

    }
}
