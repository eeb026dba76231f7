/*
 * Shows one image per row, loading each string as a path appended to a fixed server upload prefix.
 * Every string gets the prefix whatever its form, so the models are expected to be server-relative
 * paths. bindView finds the single image view that setCont loads into.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.ImageLoader;

public class ImgAdapter extends BaseNoEmptyAdapter<String, ImgAdapter.ViewHolder> {
    /**
     * 构造器
     *
     * @param context
     * @param resourceId item布局id
     */
    public ImgAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    void setCont(String model, ViewHolder holder, int position) {
        ImageLoader.Companion.getInstance(context).displayImage(holder.iv_image,"https://203.0.113.10/api/profile/upload"+model);
    }

    @Override
    ViewHolder bindView(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv_image = view.findViewById(R.id.iv_image);
        return viewHolder ;
    }

    class ViewHolder{
        ImageView iv_image;
    }
}
