/*
 * Binds YfVo items to five text views per row. setCont trims the two date strings with subDate and
 * turns the numeric status into a label with getQsStatus. It copies the other two strings
 * unchanged.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YfVo;

/**
 * 案件签收适配器
 */
public class CaseNoticeAdapter extends BaseNoEmptyAdapter<YfVo, CaseNoticeAdapter.ViewHolder> {

    public CaseNoticeAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(YfVo vo, ViewHolder viewHolder, int position) {
        viewHolder.tv_jbrq.setText(subDate(vo.getJbrq()));
        viewHolder.tv_kcrq.setText(subDate(vo.getKcrq()));
        viewHolder.tv_qszt.setText(getQsStatus(vo.getQsStatus()));
        viewHolder.tv_jbsx.setText(vo.getXzxksx());
        viewHolder.tv_sqgs.setText(vo.getSqgs());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_jbrq = (TextView) view.findViewById(R.id.tv_jbrq);
        holder.tv_kcrq = (TextView) view.findViewById(R.id.tv_kcrq);
        holder.tv_qszt = (TextView) view.findViewById(R.id.tv_qszt);
        holder.tv_sqgs = (TextView) view.findViewById(R.id.tv_sqgs);
        holder.tv_jbsx = (TextView) view.findViewById(R.id.tv_jbsx);
        return holder;
    }

    class ViewHolder {

        TextView tv_jbrq;
        TextView tv_kcrq;
        TextView tv_qszt;
        TextView tv_sqgs;
        TextView tv_jbsx;
    }

    /**
     * Keeps the text before the first 'T', so "2020-01-02T08:00" gives "2020-01-02". A date
     * without 'T' is kept whole, and no date gives "".
     */
    private String subDate(String date) {
        if (date == null) return "";
        int index = date.indexOf("T");
        return index < 0 ? date : date.substring(0, index);
    }

    /**
     * Values 1, 2 and 3 each get their own label. Any other value, such as 0 or 4, falls through
     * to the final else and gets 已退回.
     */
    private String getQsStatus(int qsStatus) {
        if (1 == qsStatus) {
            return "未签收";
        } else if (2 == qsStatus) {
            return "部分签收";
        } else if (3 == qsStatus) {
            return "已签收";
        } else {
            return "已退回";
        }
    }
}
