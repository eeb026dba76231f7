/*
 * Shows one seedling entry per row: name, a spec line built only from the spec parts that are
 * present, and quantity with unit. Each row's delete and edit buttons carry the row's bean as
 * their tag and hand it to one DeleteListener that covers both actions. The mode field decides
 * whether the edit bar is shown. It is read on each bind, so setMode takes effect only for rows
 * bound afterwards.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjMmBean;

/**
 * 苗木
 */
public class SjMmAdapter extends BaseNoEmptyAdapter<SjMmBean, SjMmAdapter.ViewHolder>{
    /**
     * Read at click time, not bind time, so a listener set after rows are bound still receives
     * their clicks; while it is null, clicks are ignored.
     */
    private DeleteListener listener;
    /**
     * Starts in view mode, so the edit bar stays hidden until setMode is called.
     */
    private int mode=MODE_VIEW;
    public static final int MODE_EDIT=1,MODE_VIEW=2;

    public SjMmAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(SjMmBean sjMmBean, SjMmAdapter.ViewHolder holder, final int position) {
        holder.tv_mmmc.setText(sjMmBean.getName());
        // Empty parts are skipped along with their label; e.g. crown spread "30", empty trunk
        // diameter and height "150" give "蓬径:30 高度:150". The last part gets no trailing space.
        StringBuilder spec=new StringBuilder("");
        if(!TextUtils.isEmpty(sjMmBean.getSpecP())){
            spec.append("蓬径:").append(sjMmBean.getSpecP()).append(" ");
        }
        if(!TextUtils.isEmpty(sjMmBean.getSpecX())){
            spec.append("胸径:").append(sjMmBean.getSpecX()).append(" ");
        }
        if(!TextUtils.isEmpty(sjMmBean.getSpecTop())){
            spec.append("高度:").append(sjMmBean.getSpecTop());
        }
        holder.tv_mmgg.setText(spec);
        // Quantity followed directly by its unit, with no space between.
        holder.tv_mmsl.setText(sjMmBean.getNum()+sjMmBean.getUnit());

        holder.btnDelete.setTag(sjMmBean);
        holder.btnEdit.setTag(sjMmBean);
        // Only MODE_VIEW hides the bar; any other value, not just MODE_EDIT, shows it. Both
        // branches are set because a recycled row keeps the visibility of its previous item.
        if(mode==MODE_VIEW){
            holder.ll_edit.setVisibility(View.GONE);
        }else{
            holder.ll_edit.setVisibility(View.VISIBLE);
        }
        holder.btnDelete.setTag(sjMmBean);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean comes from the tag rather than the bound variable, so a recycled button
                // reports the item it was last bound to.
                SjMmBean clickedBean= (SjMmBean) view.getTag();
                if(listener!=null){
                    listener.onDelete(clickedBean);
                }
            }
        });
        holder.btnEdit.setTag(sjMmBean);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SjMmBean clickedBean= (SjMmBean) view.getTag();
                if(listener!=null){
                    listener.onEdit(clickedBean);
                }
            }
        });
    }

    @Override
    SjMmAdapter.ViewHolder bindView(View convertView) {
        SjMmAdapter.ViewHolder holder=new SjMmAdapter.ViewHolder();
        holder.tv_mmmc=convertView.findViewById(R.id.tv_mmmc);
        holder.tv_zylx=convertView.findViewById(R.id.tv_zylx);
        holder.tv_mmgg=convertView.findViewById(R.id.tv_mmgg);
        holder.tv_mmsl=convertView.findViewById(R.id.tv_mmsl);
        holder.btnDelete=convertView.findViewById(R.id.btnDelete);
        holder.btnEdit=convertView.findViewById(R.id.btnEdit);
        holder.ll_edit=convertView.findViewById(R.id.ll_edit);
        return holder;
    }
    class ViewHolder{
        TextView tv_mmmc;
        TextView tv_zylx;
        TextView tv_mmgg;
        TextView tv_mmsl;
        Button btnDelete,btnEdit;
        LinearLayout ll_edit;
    }

    public void setListener(DeleteListener listener){
        this.listener=listener;
    }

    public interface DeleteListener{
        void onDelete(SjMmBean sjMmBean);
        void onEdit(SjMmBean sjMmBean);
    }

    /**
     * Does not refresh the list; rows already on screen change only when they are bound again,
     * e.g. after notifyDataSetChanged.
     */
    public void setMode(int mode){
        this.mode=mode;
    }
}
