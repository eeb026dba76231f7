/*
 * Shows LdkcBean rows with three text fields and an edit/delete button strip, and forwards button
 * clicks to a DeleteListener supplied through setListener. The strip is visible only while
 * editable is true, and editable starts false. Each button carries its row's bean as a tag, so the
 * click handler reports the bean the reused row was last bound to rather than a captured position.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.LdkcBean;

public class LvdiMsgAdapter extends BaseNoEmptyAdapter<LdkcBean, LvdiMsgAdapter.ViewHolder> {
    private DeleteListener listener;
    private boolean editable;

    public LvdiMsgAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    /**
     * editable is read only in setCont, so it affects rows drawn afterwards; this setter does not
     * refresh the list itself.
     */
    public void setEditable(boolean edit) {
        editable = edit ;
    }

    @Override
    void setCont(LdkcBean item, ViewHolder holder, int position) {
        holder.tv_ldms.setText(item.getLdms());
        holder.tv_zylx.setText(item.getType());
        holder.tv_zymj.setText(item.getArea());
        // The tag is reset on every bind because row views are reused; the click listener below
        // reads it back at click time.
        holder.btnDelete.setTag(item);

        if (editable) {
            holder.ll_edit.setVisibility(View.VISIBLE);
        } else {
            holder.ll_edit.setVisibility(View.GONE);
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LdkcBean info = (LdkcBean) view.getTag();
                // Clicks are dropped while no listener has been set.
                if (listener != null) {
                    listener.onDelete(info);
                }
            }
        });

        holder.btnEdit.setTag(item);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LdkcBean info = (LdkcBean) view.getTag();
                if (listener != null) {
                    listener.onEdit(info);
                }
            }
        });
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_ldms = (TextView) convertView.findViewById(R.id.tv_ldms);
        holder.tv_zylx = (TextView) convertView.findViewById(R.id.tv_zylx);
        holder.tv_zymj = (TextView) convertView.findViewById(R.id.tv_zymj);
        holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
        return holder;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, this interface receives both delete and edit requests.
     */
    public interface DeleteListener {
        void onDelete(LdkcBean info);
        void onEdit(LdkcBean info);
    }

    class ViewHolder {
        TextView tv_ldms;
        TextView tv_zylx;
        TextView tv_zymj;
        Button btnDelete ;
        Button btnEdit ;
        LinearLayout ll_edit;
    }
}
