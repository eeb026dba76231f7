/*
 * Shows one row per site with its name, area and tender, plus one line combining the temporary and
 * permanent land areas. bindView collects the four text views, and setCont fills them from one
 * KcdDetailBean.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KcdDetailBean;

public class KcdAdapter extends BaseNoEmptyAdapter<KcdDetailBean, KcdAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public KcdAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(KcdDetailBean model, ViewHolder holder, int position) {
        holder.tv_kcdmc.setText(model.getName());
        holder.tv_yhpq.setText(model.getAreaName());
        holder.tv_yhbd.setText(model.getTenderName());
        // Both areas go into one text, so values 12.5 and 30 show as 临时:12.5m2,永久:30m2. A null
        // value would appear as the word null through string concatenation.
        holder.tv_zymj.setText("临时:"+model.getLsLdMj()+"m2,"+"永久:"+model.getYjLdMj()+"m2");
    }



    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_kcdmc = view.findViewById(R.id.tv_kcdmc);
        viewHolder.tv_yhpq = view.findViewById(R.id.tv_yhpq);
        viewHolder.tv_yhbd = view.findViewById(R.id.tv_yhbd);
        viewHolder.tv_zymj = view.findViewById(R.id.tv_zymj);
        return viewHolder ;
    }

    class ViewHolder{
        TextView tv_kcdmc,tv_yhpq,tv_yhbd,tv_zymj;
    }
}
