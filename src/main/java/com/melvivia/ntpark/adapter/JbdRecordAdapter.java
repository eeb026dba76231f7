/*
 * Shows one row per record: tender and position names joined by a hyphen, area name, a status text
 * from JlRecordStatus, and a count converted to text. bindView collects the four text views, and
 * setCont fills them from one JbdwBean.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.JbdwBean;
import com.melvivia.ntpark.bean.enums.JlRecordStatus;

public class JbdRecordAdapter extends BaseNoEmptyAdapter<JbdwBean, JbdRecordAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public JbdRecordAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(JbdwBean model, ViewHolder holder, int position) {
        // For example, tender A and position B are shown as A-B.
        holder.tv_bddw.setText(model.getTenderName()+"-"+model.getPositionName());
        holder.tv_yhpq.setText(model.getAreaName());
        holder.tv_yzzt.setText(JlRecordStatus.getStatusByCode(model.getStatus()));
        holder.tv_rzsl.setText(String.valueOf(model.getRzNum()));
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_bddw = view.findViewById(R.id.tv_bddw);
        viewHolder.tv_yhpq = view.findViewById(R.id.tv_yhpq);
        viewHolder.tv_yzzt = view.findViewById(R.id.tv_yzzt);
        viewHolder.tv_rzsl = view.findViewById(R.id.tv_rzsl);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_bddw,tv_yhpq,tv_yzzt,tv_rzsl;
    }

}
