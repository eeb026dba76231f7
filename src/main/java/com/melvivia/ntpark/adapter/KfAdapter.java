/*
 * Shows deduction records with a formatted date, the points, the item name, and a
 * correction-status text chosen from three string resources. bindView collects the four text
 * views, and setCont fills them from one KfBean.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KfBean;
import com.melvivia.ntpark.util.DateUtil;

public class KfAdapter extends BaseNoEmptyAdapter<KfBean, KfAdapter.ViewHolder> {

    public KfAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(KfBean model, ViewHolder holder, int position) {
        holder.tv_kfrq.setText(DateUtil.formatDateStr(model.getKhDate()));
        // Concatenating with an empty string turns the points into text, so setText receives a
        // CharSequence rather than a number.
        holder.tv_kffz.setText(model.getDeductPoints()+"");
        holder.tv_kfsx.setText(model.getItemName());
        // Status 0 and status 3 each have their own text. Every other value, including 1 and 2,
        // shows the third string.
        if(model.getZgStatus()==0){
            holder.tv_zgzt.setText(R.string.str_wzg);
        }else if(model.getZgStatus()==3){
            holder.tv_zgzt.setText(R.string.str_bzg);
        }else{
            holder.tv_zgzt.setText(R.string.str_yzg);
        }

    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_kfrq = view.findViewById(R.id.tv_kfrq);
        holder.tv_kffz = view.findViewById(R.id.tv_kffz);
        holder.tv_kfsx = view.findViewById(R.id.tv_kfsx);
        holder.tv_zgzt = view.findViewById(R.id.tv_zgzt);
        return holder;
    }

    class ViewHolder{
        TextView tv_kfrq,tv_kffz,tv_kfsx,tv_zgzt;
    }

}
