/*
 * Lists survey records with filing and survey dates cut to their date part, a status label from
 * XcKcEnum, the permit item, applicant and a land-use type label. The two private helpers turn raw
 * strings into display text before setCont places them in the holder's views.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.YfKcVo;
import com.melvivia.ntpark.bean.enums.XcKcEnum;

public class YfKcAdapter extends BaseNoEmptyAdapter<YfKcVo, YfKcAdapter.ViewHolder>{


    public YfKcAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(YfKcVo viewModel, YfKcAdapter.ViewHolder holder, final int position) {
        // Both dates go through subDate, so empty values show as blank text.
        holder.tv_jbrq.setText(subDate(viewModel.getJbrq()));
        holder.tv_kcrq.setText(subDate(viewModel.getKcrq()));
        holder.tv_qszt.setText(XcKcEnum.getStatusByCode(viewModel.getStatus()));
        holder.tv_jbsx.setText(viewModel.getXzxksx());
        holder.tv_sqgs.setText(viewModel.getSqgs());
        holder.tv_yflx.setText(getYflxByCode(viewModel.getYflx()));
    }

    @Override
    YfKcAdapter.ViewHolder bindView(View convertView) {
        YfKcAdapter.ViewHolder holder=new YfKcAdapter.ViewHolder();
        holder.tv_jbrq=convertView.findViewById(R.id.tv_jbrq);
        holder.tv_kcrq=convertView.findViewById(R.id.tv_kcrq);
        holder.tv_qszt=convertView.findViewById(R.id.tv_qszt);
        holder.tv_sqgs=convertView.findViewById(R.id.tv_sqgs);
        holder.tv_jbsx=convertView.findViewById(R.id.tv_jbsx);
        holder.tv_yflx=convertView.findViewById(R.id.tv_yflx);
        return holder;
    }

    class ViewHolder{
       TextView tv_jbrq;
       TextView tv_kcrq;
       TextView tv_qszt;
       TextView tv_sqgs;
       TextView tv_yflx;
       TextView tv_jbsx;
    }

    /**
     * Null or empty gives "". Otherwise returns the text before the first space; e.g. "D 08:30"
     * gives "D". Without a space it keeps the first 10 characters, so such a value must be at
     * least 10 characters long or substring throws.
     */
    private String subDate(String date){
        if(TextUtils.isEmpty(date)){
            return "";
        }
        if(date.contains(" ")){
            return date.substring(0,date.indexOf(" "));
        }else{
            return date.substring(0,10);
        }
    }

    /**
     * Code "0" maps to the temporary label and "1" to the permanent one; every other value, null
     * included, gets the combined label. Calling equals on the literal keeps a null code from
     * throwing.
     */
    private String getYflxByCode(String code){
        if("0".equals(code)){
            return "临时";
        }else if("1".equals(code)){
            return "永久";
        }else{
            return "临时、永久";
        }
    }
}
