/*
 * Binds KhBean items to three text views per row: the month, the month score and the tender name.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KhBean;

/**
 * 考核适配器
 */
public class CheckAdapter extends BaseNoEmptyAdapter<KhBean, CheckAdapter.ViewHolder> {

    public CheckAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(KhBean vo, ViewHolder viewHolder, int position) {
        viewHolder.tv_khyf.setText(vo.getKhMonth());
        // Concatenating with "" turns the score into text. If the score were passed as an int,
        // setText would take it as a resource id.
        viewHolder.tv_bydf.setText("" + vo.getMonthScore());
        viewHolder.tv_yhbd.setText(vo.getTenderName());
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_khyf = (TextView) view.findViewById(R.id.tv_khyf);
        holder.tv_bydf = (TextView) view.findViewById(R.id.tv_bydf);
        holder.tv_yhbd = (TextView) view.findViewById(R.id.tv_yhbd);
        return holder;
    }

    class ViewHolder {

        TextView tv_khyf;
        TextView tv_bydf;
        TextView tv_yhbd;

    }
}
