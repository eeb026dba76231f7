/*
 * Shows one row per record: its number, a date cut to ten characters, a type label, a restored or
 * not-restored label, and the company. Two small mappings turn the type code and the status number
 * into text. bindView collects the five text views that setCont fills from one HfListBean.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.HfListBean;

public class JlRecordAdapter extends BaseNoEmptyAdapter<HfListBean, JlRecordAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public JlRecordAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(HfListBean model, ViewHolder holder, int position) {
        holder.tv_xzxkbh.setText(model.getXzxkbh());
        // Keeps the first ten characters, the yyyy-MM-dd part of a longer timestamp. The value
        // must be non-null and at least ten characters long.
        holder.tv_jbrq.setText(model.getJbrq().substring(0,10));
        holder.tv_yflx.setText(getYflxByCode(model.getYflx()));
        holder.tv_czqk.setText(getCzqk(model.getStatus()));
        holder.tv_sqgs.setText(model.getSqgs());
    }

    /**
     * Codes "0" and "1" give their single labels. Null or any other value gives the combined
     * label.
     */
    private String getYflxByCode(String yflx) {
        if ("0".equals(yflx)) return "临时";
        if ("1".equals(yflx)) return "永久";
        return "临时、永久";
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_xzxkbh = view.findViewById(R.id.tv_xzxkbh);
        viewHolder.tv_jbrq = view.findViewById(R.id.tv_jbrq);
        viewHolder.tv_yflx = view.findViewById(R.id.tv_yflx);
        viewHolder.tv_czqk = view.findViewById(R.id.tv_czqk);
        viewHolder.tv_sqgs = view.findViewById(R.id.tv_sqgs);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_xzxkbh,tv_jbrq,tv_yflx,tv_czqk,tv_sqgs;
    }

    /**
     * Only 1 counts as restored. 0 and every other number show as not restored.
     */
    private String getCzqk(int czqk) {
        if(1==czqk) return "已恢复";
        return "未恢复";
    }

}
