/*
 * Lists facility entries with name, spec and quantity with unit, and gives each row delete and
 * edit buttons that pass the row's bean to a DeleteListener. A mode value, MODE_VIEW by default,
 * decides on each bind whether the edit bar is visible.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjssBean;

public class SjSsAdapter extends BaseNoEmptyAdapter<SjssBean, SjSsAdapter.ViewHolder>{
    private DeleteListener listener;
    /**
     * View mode by default, so the edit bar stays hidden until setMode switches it.
     */
    private int mode=MODE_VIEW;
    public static final int MODE_EDIT=1,MODE_VIEW=2;

    /**
     * Affects only rows bound after the call; rows already shown change when the list is bound
     * again.
     */
    public void setMode(int mode){
        this.mode=mode;
    }
    public SjSsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    void setCont(SjssBean sjssBean, SjSsAdapter.ViewHolder holder, final int position) {
        holder.tv_ssmc.setText(sjssBean.getName());
        holder.tv_ssgg.setText(sjssBean.getSpec());
        // Quantity and unit are joined with no separator.
        holder.tv_sssl.setText(sjssBean.getNum()+sjssBean.getUnit());
        // MODE_VIEW hides the bar and every other value shows it; both branches run because
        // recycled rows carry the previous item's visibility.
        if(mode==MODE_VIEW){
            holder.ll_edit.setVisibility(View.GONE);
        }else{
            holder.ll_edit.setVisibility(View.VISIBLE);
        }
        holder.btnDelete.setTag(sjssBean);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the bean from the tag keeps the click tied to the item last bound to
                // this button, even after the row is recycled.
                SjssBean clickedBean= (SjssBean) view.getTag();
                // The listener is looked up at click time, so setListener may be called after
                // binding; with none set the click does nothing.
                if(listener!=null){
                    listener.onDelete(clickedBean);
                }
            }
        });
        holder.btnEdit.setTag(sjssBean);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SjssBean clickedBean= (SjssBean) view.getTag();
                if(listener!=null){
                    listener.onEdit(clickedBean);
                }
            }
        });
    }

    @Override
    SjSsAdapter.ViewHolder bindView(View convertView) {
        SjSsAdapter.ViewHolder holder=new SjSsAdapter.ViewHolder();
        holder.tv_ssmc=convertView.findViewById(R.id.tv_ssmc);
        holder.tv_zylx=convertView.findViewById(R.id.tv_zylx);
        holder.tv_ssgg=convertView.findViewById(R.id.tv_ssgg);
        holder.tv_sssl=convertView.findViewById(R.id.tv_sssl);
        holder.btnDelete=convertView.findViewById(R.id.btnDelete);
        holder.btnEdit=convertView.findViewById(R.id.btnEdit);
        holder.ll_edit=convertView.findViewById(R.id.ll_edit);
        return holder;
    }
    class ViewHolder{
        TextView tv_ssmc;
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
        void onDelete(SjssBean sjssBean);
        void onEdit(SjssBean sjssBean);
    }
}
