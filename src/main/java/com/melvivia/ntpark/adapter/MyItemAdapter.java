/*
 * Renders each MyItemModel as an icon and a title. Both are stored as names that ReadAssetUtil
 * turns into resource ids, using the inherited context.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.MyItemModel;
import com.melvivia.ntpark.util.ReadAssetUtil;

public class MyItemAdapter extends BaseNoEmptyAdapter<MyItemModel, MyItemAdapter.ViewHolder> {

    public MyItemAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(MyItemModel item, ViewHolder holder, int position) {
        // setImageResource and the int overload of setText take resource ids, which is why the
        // names pass through ReadAssetUtil instead of being set directly.
        holder.iv_pic.setImageResource(ReadAssetUtil.getImageId(context,item.getPicUrl()));
        holder.tv_title.setText(ReadAssetUtil.getStringId(context, item.getTitle()));
    }

    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        return holder;
    }

    class ViewHolder {
        ImageView iv_pic ;
        TextView tv_title ;
    }
}
