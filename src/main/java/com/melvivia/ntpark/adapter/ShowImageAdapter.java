/*
 * Displays a list of image addresses, given as strings, through the shared ImageLoader instance.
 * The per-row delete icon is always hidden, so this list is view-only.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.ImageLoader;

public class ShowImageAdapter extends BaseNoEmptyAdapter<String, ShowImageAdapter.ViewHolder> {

    public ShowImageAdapter(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    @Override
    void setCont(String url, ViewHolder holder, int position) {
        // Hidden on every bind so that a reused row never shows a delete control here.
        holder.iv_delete.setVisibility(View.GONE);
        // startsWith("http") matches both http and https addresses, which are loaded unchanged; a
        // null url would throw here.
        if (url.startsWith("http")) {
            ImageLoader.Companion.getInstance(context).displayImage(holder.imageview, url);
        } else {
            // relative paths are served from the server's thumbnail folder
            ImageLoader.Companion.getInstance(context).displayImage(holder.imageview, "https://203.0.113.39/api/profile/thumb" + url);
        }
    }


    @Override
    ViewHolder bindView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
        holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
        return holder;
    }

    class ViewHolder {
        ImageView imageview;
        ImageView iv_delete;
    }
}
