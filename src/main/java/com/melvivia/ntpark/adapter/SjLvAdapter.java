/*
 * Shows SjldBean rows with a name and an area, plus an edit/delete strip whose visibility depends
 * on mode, which starts as MODE_VIEW. Clicks on either button read the bean from the button's tag
 * and go to the DeleteListener from setListener, or are ignored if none was set.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.SjldBean;

public class SjLvAdapter extends BaseNoEmptyAdapter<SjldBean, SjLvAdapter.ViewHolder> {
    private DeleteListener listener ;
    /**
     * Only MODE_VIEW hides the strip; MODE_EDIT, or any other value set through setMode, shows it.
     */
    public static final int MODE_EDIT = 1 ;
    public static final int MODE_VIEW = 2 ;
    private int mode = MODE_VIEW ;

    public SjLvAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(SjldBean item, ViewHolder holder, int position) {
        holder.tv_ldms.setText(item.getName());
        holder.tv_zymj.setText(item.getMj());
        // Tags are rewritten on each bind because rows are reused, so a click always reports the
        // bean shown in that row.
        holder.btnDelete.setTag(item);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SjldBean info = (SjldBean)view.getTag();
                if (listener != null) {
                    listener.onDelete(info);
                }
            }
        });

        if (mode == MODE_VIEW) {
            holder.ll_edit.setVisibility(View.GONE);
        } else {
            holder.ll_edit.setVisibility(View.VISIBLE);
        }
        holder.btnEdit.setTag(item);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SjldBean info = (SjldBean)v.getTag();
                if (listener != null) {
                    listener.onEdit(info);
                }
            }
        });

    }

    public void setListener(DeleteListener listener) {
        this.listener = listener ;
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_ldms = (TextView) convertView.findViewById(R.id.tv_ldms);
        holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
        holder.tv_zymj = (TextView) convertView.findViewById(R.id.tv_zymj);
        holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
        return holder;
    }

    /**
     * mode is read only while rows are bound, so existing rows change only after the list is
     * refreshed.
     */
    public void setMode(int mode) {
        this.mode = mode ;
    }

    public interface DeleteListener {
        void onDelete(SjldBean info);
        void onEdit(SjldBean info);
    }

    class ViewHolder {
        TextView tv_ldms ;
        LinearLayout ll_edit ;
        TextView tv_zymj ;
        Button btnDelete ;
        Button btnEdit ;
    }
}
