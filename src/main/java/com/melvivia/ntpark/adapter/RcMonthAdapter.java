/*
 * Renders DailyKhBean records as six text fields: position name, creator, the date part of the
 * timestamp, item with deducted points, a rectification status label and a yes/no flag for a bad
 * record. The two private helpers turn integer codes into fixed labels.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.DailyKhBean;

public class RcMonthAdapter extends BaseNoEmptyAdapter<DailyKhBean, RcMonthAdapter.ViewHolder> {


    public RcMonthAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(DailyKhBean o, ViewHolder holder, int position) {
        holder.tv_dw.setText(o.getPositionName());
        holder.tv_khr.setText(o.getCreateBy());
        // Keeps the text before the first space, so "D T" shows "D". khDate must contain a space;
        // otherwise indexOf returns -1 and substring throws.
        holder.tv_date.setText(o.getKhDate().substring(0, o.getKhDate().indexOf(" ")));
        holder.tv_kfsx.setText(o.getItemName()+"-"+o.getDeductPoints());
        holder.tv_zgzt.setText(getZgStatus(o.getZgStatus()));
        holder.tv_bljl.setText(getBljl(o.getBadRecord()));
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_dw = (TextView) convertView.findViewById(R.id.tv_dw);
        holder.tv_khr = (TextView) convertView.findViewById(R.id.tv_khr);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_kfsx = (TextView) convertView.findViewById(R.id.tv_kfsx);
        holder.tv_zgzt = (TextView) convertView.findViewById(R.id.tv_zgzt);
        holder.tv_bljl = (TextView) convertView.findViewById(R.id.tv_bljl);
        return holder;
    }

    /**
     * Only code 1 gives "是"; any other value shows "否".
     */
    private String getBljl(int j) {
        if (1 == j) {
            return "是";
        }
        return "否";
    }

    /**
     * Codes 0, 1 and 2 each get their own label; any other code falls through to the last one.
     */
    private String getZgStatus(int zg) {
        if (0 == zg) {
            return "未整改";
        }
        if (1 == zg) {
            return "未完成整改";
        }
        if (2 == zg) {
            return "已整改";
        }
        return "不需要整改";
    }

    class ViewHolder {
        TextView tv_dw;
        TextView tv_khr;
        TextView tv_date;
        TextView tv_kfsx;
        TextView tv_zgzt;
        TextView tv_bljl;
    }
}
