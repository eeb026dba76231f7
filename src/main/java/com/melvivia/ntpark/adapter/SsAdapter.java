/*
 * Shows entries with name, spec, type and quantity with unit, each row with delete and edit
 * buttons. A boolean flag, false by default, decides on every bind whether the edit bar is shown.
 * Clicks pass the row's bean, taken from the button tag, to the DeleteListener if one is set.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SskcBean;

public class SsAdapter extends BaseNoEmptyAdapter<SskcBean, SsAdapter.ViewHolder>{
    private DeleteListener listener;
    /**
     * False by default, so rows render read-only until setEditable(true) is called.
     */
    private boolean editable;

    public SsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Does not redraw; rows already on screen change only when they are bound again.
     */
    public void setEditable(boolean isEditable){
        this.editable=isEditable;
    }

    @Override
    void setCont(SskcBean viewModel, SsAdapter.ViewHolder holder, final int position) {
        // Both branches are needed, since a recycled row would otherwise keep the previous item's
        // edit bar state.
        if(editable){
            holder.ll_edit.setVisibility(View.VISIBLE);
        }else{
            holder.ll_edit.setVisibility(View.GONE);
        }
        holder.tv_mmmc.setText(viewModel.getName());
        holder.tv_ssgg.setText(viewModel.getSpec());
        holder.tv_zylx.setText(viewModel.getType());
        // Quantity immediately followed by unit, with no space between.
        holder.tv_sssl.setText(viewModel.getNum()+viewModel.getUnit());
        holder.btnDelete.setTag(viewModel);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the bean most recently bound to this button, so recycled rows
                // report the right item.
                SskcBean clickedBean= (SskcBean) view.getTag();
                // Checked at click time; clicks that happen before setListener are dropped.
                if(listener!=null){
                    listener.onDelete(clickedBean);
                }
            }
        });
        holder.btnEdit.setTag(viewModel);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SskcBean clickedBean= (SskcBean) view.getTag();
                if(listener!=null){
                    listener.onEdit(clickedBean);
                }
            }
        });
    }

    @Override
    SsAdapter.ViewHolder bindView(View convertView) {
        SsAdapter.ViewHolder holder=new SsAdapter.ViewHolder();
        holder.tv_mmmc=convertView.findViewById(R.id.tv_mmmc);
        holder.tv_zylx=convertView.findViewById(R.id.tv_zylx);
        holder.tv_ssgg=convertView.findViewById(R.id.tv_ssgg);
        holder.tv_sssl=convertView.findViewById(R.id.tv_sssl);
        holder.btnDelete=convertView.findViewById(R.id.btnDelete);
        holder.btnEdit=convertView.findViewById(R.id.btnEdit);
        holder.ll_edit=convertView.findViewById(R.id.ll_edit);
        return holder;
    }
    class ViewHolder{
        TextView tv_mmmc;
        TextView tv_zylx;
        TextView tv_ssgg;
        TextView tv_sssl;
        Button btnDelete,btnEdit;
        LinearLayout ll_edit;
    }

    public void setListener(DeleteListener listener){
        this.listener=listener;
    }

    public interface DeleteListener{
        void onDelete(SskcBean viewModel);
        void onEdit(SskcBean viewModel);
    }
}
