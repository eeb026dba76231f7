/*
 * Fills BaseNoEmptyAdapter rows from MysItemModel items. bindView looks up the row's layout, icon
 * and text views once per inflated row. setCont then turns the item's picture, title and
 * background values into resource ids through ReadAssetUtil and applies them.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.MysItemModel;
import com.melvivia.ntpark.util.ReadAssetUtil;

/**
 * 安监检查职责适配器
 */
public class AjAdapter extends BaseNoEmptyAdapter<MysItemModel, AjAdapter.ViewHolder> {

    public AjAdapter(Context context, int mLayoutRes) {
        super(context, mLayoutRes);
    }

    @Override
    void setCont(MysItemModel vo, ViewHolder viewHolder, int position) {
        // The model carries values rather than ids, so each one goes through ReadAssetUtil to get
        // the int id that setImageResource, setText and setBackgroundResource expect.
        viewHolder.iv_icon.setImageResource(ReadAssetUtil.getImageId(
                context, vo.getPicUrl()));
        viewHolder.tv_text.setText(ReadAssetUtil.getStringId(
                context, vo.getTitle()));
        viewHolder.ll_item.setBackgroundResource(
                ReadAssetUtil.getDrawableId(context, vo.getBgUrl()));
    }


    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
        return holder;
    }

    class ViewHolder {
        LinearLayout ll_item;
        ImageView iv_icon;
        TextView tv_text;

    }
}
