/*
 * Shows pending notices with content, creation time and a type label. setCont fills the three text
 * views that bindView found, turning the message-type code into display text through
 * MsgType.getStatusByCode.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.NoticeBean;
import com.melvivia.ntpark.bean.enums.MsgType;

/**
 * 待办
 */
public class TodoAdapter extends BaseNoEmptyAdapter<NoticeBean, TodoAdapter.ViewHolder> {
    public TodoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
    @Override
    void setCont(NoticeBean noticeBean, final ViewHolder holder, int position) {
        holder.tv_content.setText(noticeBean.getMsgContent());
        holder.tv_date.setText(noticeBean.getCreateTime());
        // The raw code is never shown; MsgType supplies the text for it.
        holder.tv_type.setText(MsgType.getStatusByCode(noticeBean.getMsgType()));
    }
    @Override
    ViewHolder bindView(View convertView) {
        // Holds the three views so each rebind avoids new lookups.
        ViewHolder holder = new ViewHolder();
        holder.tv_content = convertView.findViewById(R.id.tv_content);
        holder.tv_date = convertView.findViewById(R.id.tv_date);
        holder.tv_type = convertView.findViewById(R.id.tv_type);
        return holder;
    }
    class ViewHolder {
        TextView tv_content,tv_date,tv_type;
    }
}
