/*
 * Shows MmkcBean rows: name, type, a spec line built from up to three optional measurements, and
 * quantity with unit. An edit/delete strip is shown only while editable is true. Button clicks
 * read the bean from the view tag and go to the DeleteListener set by setListener; with none set
 * they do nothing.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.MmkcBean;

public class MmAdapter extends BaseNoEmptyAdapter<MmkcBean, MmAdapter.ViewHolder> {
    private DeleteListener listener ;
    private boolean editable;

    public MmAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    /**
     * editable is read only when rows are bound, so existing rows change only after the list is
     * refreshed.
     */
    public void setEditable(boolean edit) {
        editable = edit ;
    }
    
    @Override
    void setCont(MmkcBean item, ViewHolder holder, int position) {
        holder.tv_mmmc.setText(item.getName());
        holder.tv_zylx.setText(item.getType());

        if (editable) {
            holder.ll_edit.setVisibility(View.VISIBLE);
        } else {
            holder.ll_edit.setVisibility(View.GONE);
        }

        // Each non-empty spec value gets its label prefix, and empty or null values are skipped
        // through TextUtils.isEmpty. For example, specP "2" and specTop "3" with specX empty give
        // "蓬径:2 高度:3". Height gets no trailing space because it always comes last.
        StringBuilder builder = new StringBuilder("");
        if (!TextUtils.isEmpty(item.getSpecP())) {
            builder.append("蓬径:");
            builder.append(item.getSpecP());
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(item.getSpecX())) {
            builder.append("胸径:");
            builder.append(item.getSpecX());
            builder.append(" ");
        }
        if (!TextUtils.isEmpty(item.getSpecTop())) {
            builder.append("高度:");
            builder.append(item.getSpecTop());
        }
        holder.tv_mmgg.setText(builder);
        holder.tv_mmsl.setText(item.getNum()+item.getUnit());
        holder.btnDelete.setTag(item);
        holder.btnEdit.setTag(item);
        holder.btnDelete.setTag(item);
        // Listeners are recreated on each bind, but they take the item from the tag, so a reused
        // row reports its current bean.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MmkcBean info = (MmkcBean)view.getTag();
                if (listener != null) {
                    listener.onDelete(info);
                }
            }
        });

        holder.btnEdit.setTag(item);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MmkcBean info = (MmkcBean)view.getTag();
                if (listener != null) {
                    listener.onEdit(info);
                }
            }
        });
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_mmmc = (TextView) convertView.findViewById(R.id.tv_mmmc);
        holder.tv_zylx = (TextView) convertView.findViewById(R.id.tv_zylx);
        holder.tv_mmgg = (TextView) convertView.findViewById(R.id.tv_mmgg);
        holder.tv_mmsl = (TextView) convertView.findViewById(R.id.tv_mmsl);
        holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
        return holder;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener ;
    }

    /**
     * One listener type carries both the delete and the edit callbacks.
     */
    public interface DeleteListener {
        void onDelete(MmkcBean info);
        void onEdit(MmkcBean info);
    }

    class ViewHolder {
        TextView tv_mmmc ;
        TextView tv_zylx ;
        TextView tv_mmgg ;
        TextView tv_mmsl ;
        Button btnDelete ;
        Button btnEdit ;
        LinearLayout ll_edit;
    }
}
