/*
 * Lists survey sites with name, survey point count, area, tender section, filing status and
 * occupied area. Status text and colour come from the kctb code: the not-filled code is shown in
 * red with a placeholder instead of areas. Each row's button passes its bean to the KcListener,
 * and the button row appears only for users holding either of two roles checked through TokenUtil.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.KcdwBean;
import com.melvivia.ntpark.bean.enums.KctbStatus;
import com.melvivia.ntpark.bean.enums.RoleEnum;
import com.melvivia.ntpark.constants.TokenUtil;

/**
 * 现场勘查
 */
public class XckcAdapter extends BaseNoEmptyAdapter<KcdwBean, XckcAdapter.ViewHolder>{

    /**
     * Read when the button is tapped, so it can be set after rows are bound; while null, taps are
     * ignored.
     */
    private KcListener listener;

    public XckcAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(KcdwBean viewModel, XckcAdapter.ViewHolder holder, final int position) {
        holder.tv_dwmc.setText(viewModel.getPositionName());
        // The empty-string prefix makes the count text, so a numeric value is not sent to the
        // setText overload that takes a resource id.
        holder.tv_kcdsl.setText(""+viewModel.getKcNum());
        holder.tv_yhpq.setText(viewModel.getAreaName());
        holder.tv_yhbd.setText(viewModel.getTenderName());
        // getKctb must not be null, since intValue is called on it here and just below.
        holder.tv_zt.setText(KctbStatus.getStatusByCode(viewModel.getKctb().intValue()));
        // Colour and area text are set in both branches so recycled rows do not keep another
        // item's look. Otherwise, e.g., temporary 20 and permanent 5 show as "临时占用：20m2 永久占用：5m2".
        if(viewModel.getKctb().intValue()==KctbStatus.EST_WTB.getCode()){
            holder.tv_zt.setTextColor(context.getResources().getColor(R.color.actionsheet_red));
            holder.tv_mj.setText("未填报");
        }else{
            holder.tv_zt.setTextColor(context.getResources().getColor(R.color.color_theme));
            holder.tv_mj.setText("临时占用："+viewModel.getLsLdMj()+"m2 "+"永久占用："+viewModel.getYjLdMj()+"m2");
        }
        holder.nbKcyj.setTag(viewModel);
        holder.nbKcyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KcdwBean bean=(KcdwBean) view.getTag();
                // Both the tagged bean and the listener must be present before the callback runs.
                if(bean!=null && listener!=null ){
                    listener.setKcyj(bean);
                }
            }
        });
        // Roles are checked on every bind, and both branches set visibility so a recycled row
        // never keeps the button row wrongly.
        if(TokenUtil.hasRole(RoleEnum.HGK_KY.getStatus())||TokenUtil.hasRole(RoleEnum.HGK_KZ.getStatus())){
            holder.rl_button.setVisibility(View.VISIBLE);
        }else{
            holder.rl_button.setVisibility(View.GONE);
        }
    }

    @Override
    XckcAdapter.ViewHolder bindView(View convertView) {
        XckcAdapter.ViewHolder holder=new XckcAdapter.ViewHolder();
        holder.tv_dwmc=convertView.findViewById(R.id.tv_dwmc);
        holder.tv_yhpq=convertView.findViewById(R.id.tv_yhpq);
        holder.tv_yhbd=convertView.findViewById(R.id.tv_yhbd);
        holder.tv_zt=convertView.findViewById(R.id.tv_zt);
        holder.rl_button=convertView.findViewById(R.id.rl_button);
        holder.nbKcyj=convertView.findViewById(R.id.nbKcyj);
        holder.tv_kcdsl=convertView.findViewById(R.id.tv_kcdsl);
        holder.tv_mj=convertView.findViewById(R.id.tv_mj);
        return holder;
    }

    class ViewHolder{
       TextView tv_dwmc;
       TextView tv_yhpq;
       TextView tv_yhbd;
       TextView tv_zt;
       RelativeLayout rl_button;
       Button nbKcyj;
       TextView tv_mj;
       TextView tv_kcdsl;
    }


    public void setListener(KcListener listener){
        this.listener=listener;
    }

    public interface  KcListener{
        void setKcyj(KcdwBean kcdwBean);
    }
}
