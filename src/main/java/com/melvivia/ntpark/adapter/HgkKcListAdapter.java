/*
 * Shows records with a date cut to its day part, subject unit, applying company, matter, a status
 * text from HgkKcStatus, and a type text mapped from a code. bindView gathers the six text views
 * into a ViewHolder, and setCont fills them from one YfKcVo. Rows have no click handling.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YfKcVo;
import com.melvivia.ntpark.bean.enums.HgkKcStatus;

public class HgkKcListAdapter extends BaseNoEmptyAdapter<YfKcVo, HgkKcListAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public HgkKcListAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(YfKcVo model, ViewHolder holder, int position) {
        holder.tv_jbrq.setText(subDate(model.getJbrq()));
        holder.tv_ztdw.setText(model.getYfzt());
        holder.tv_qszt.setText(HgkKcStatus.getStatusByCode(model.getKcStatus()));
        holder.tv_jbsx.setText(model.getXzxksx());
        holder.tv_sqgs.setText(model.getSqgs());
        holder.tv_yflx.setText(getYflxByCode(model.getYflx()));
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_jbrq = view.findViewById(R.id.tv_jbrq);
        viewHolder.tv_ztdw = view.findViewById(R.id.tv_ztdw);
        viewHolder.tv_qszt = view.findViewById(R.id.tv_qszt);
        viewHolder.tv_sqgs = view.findViewById(R.id.tv_sqgs);
        viewHolder.tv_jbsx = view.findViewById(R.id.tv_jbsx);
        viewHolder.tv_yflx = view.findViewById(R.id.tv_yflx);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_jbrq,tv_ztdw,tv_qszt,tv_sqgs,tv_jbsx,tv_yflx;
    }

    /**
     * An empty or null value gives an empty string. A value containing a space keeps what comes
     * before the first space. Otherwise the first ten characters are kept, the length of a
     * yyyy-MM-dd date, so such a value needs at least ten characters.
     */
    private String subDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else if (date.contains(" ")) {
            return date.substring(0, date.indexOf(" "));
        } else {
            return date.substring(0, 10);
        }
    }

    /**
     * Codes "0" and "1" map to their single labels. Null or any other value shows the combined
     * label of both.
     */
    private String getYflxByCode(String yflx) {
        if ("0".equals(yflx)) return "临时";
        if ("1".equals(yflx)) return "永久";
        return "临时、永久";
    }
}
