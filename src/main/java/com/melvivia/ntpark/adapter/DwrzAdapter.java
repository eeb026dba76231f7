/*
 * Shows log entries with date, author, title, location and HTML content, followed by a horizontal
 * strip of thumbnails built from the entry's comma-separated image paths. Each path is loaded as a
 * local file, as a full http address, or as a fixed server prefix joined to the path, depending on
 * its form. All thumbnails of one row share a PhotoController holding every path of that row. A
 * tap hands that controller and the tapped picture's index to the CkListener, so the receiver can
 * open the whole set at the right picture.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.bean.RzBean;
import com.melvivia.ntpark.photoup.Helper;
import com.melvivia.ntpark.photoup.PhotoController;
import com.melvivia.ntpark.util.ImageLoader;
import com.melvivia.ntpark.util.ULog;

import java.io.File;

public class DwrzAdapter extends BaseNoEmptyAdapter<RzBean, DwrzAdapter.ViewHolder> {


    private CkListener listener;

    /**
     * 构造器
     *  @param context
     * @param resourceId item布局id
     */
    public DwrzAdapter(Context context, int resourceId) {
        super(context, resourceId);
    }


    @Override
    void setCont(RzBean model, ViewHolder holder, int position) {
        holder.tv_date.setText(model.getCreateTime());
        holder.tv_fbr.setText(model.getCreateBy());
        holder.tv_title.setText(model.getTitle());
        // An empty or null location shows a fixed placeholder text instead of a blank field.
        if(TextUtils.isEmpty(model.getLatAndLng())){
            holder.tv_address.setText("无");
        }else{
            holder.tv_address.setText(model.getLatAndLng());
        }
        String s = model.getContent();
        // Content is parsed as HTML in legacy mode, so markup in the stored text is rendered
        // rather than shown as tags.
        holder.tv_content.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        // Rows are reused, so the old thumbnails must be cleared first. Without this, a recycled
        // row would keep the previous entry's pictures next to the new ones.
        holder.ll_container.removeAllViews();
        if(TextUtils.isEmpty(model.getImagePath())){
            holder.hlist.setVisibility(View.GONE);
        }else{
            holder.hlist.setVisibility(View.VISIBLE);
            // For example, a value of a.jpg,b.jpg gives two paths, two thumbnails and a controller
            // sized for two.
            final String[] paths = model.getImagePath().split(",");
            View view;
            final PhotoController controller = new PhotoController(paths.length);
            for(String path:paths){
                view = mInflater.inflate(R.layout.item_pic,null);
                controller.addImage(path);
                ImageView pic = view.findViewById(R.id.iv_hpic);
                // Local files are checked first, then paths starting with http are loaded as full
                // addresses. Every other path is treated as server-relative and gets the thumbnail
                // prefix.
                if(Helper.isLocalDir(path)){
                    ULog.INSTANCE.error("Im local");
                    ImageLoader.Companion.getInstance(context).displayImageFileFitView(new File(path),pic);
                }else if (path.startsWith("http")){
                    ImageLoader.Companion.getInstance(context).displayImage(pic, path);
                }else{
                    ULog.INSTANCE.error("photoFile:" + path);
                    ImageLoader.Companion.getInstance(context).displayImage(pic, "https://203.0.113.10/api/profile/thumb"+path);
                }
                // The path is stored on the image so that the click handler can look up its index
                // in this row's paths.
                pic.setTag(path);
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = (String) v.getTag();
                        // The index is taken from the first equal path, so a repeated path always
                        // opens at its first occurrence.
                        final int position =  indexOf(path,paths);
                        if(listener!=null){
                            listener.onClick(controller,position);
                        }
                    }
                });
                holder.ll_container.addView(view);
            }
        }
    }

    /**
     * Linear search for the first element equal to path, returning -1 when none matches. The path
     * must be non-null, since equals is called on it.
     */
    private int indexOf(String path, String[] paths) {
        for(int i=0;i<paths.length ;i++){
            if(path.equals(paths[i])) return i;
        }
        return -1;
    }


    @Override
    ViewHolder bindView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_date = view.findViewById(R.id.tv_date);
        holder.tv_fbr = view.findViewById(R.id.tv_fbr);
        holder.tv_content = view.findViewById(R.id.tv_content);
        holder.hlist = view.findViewById(R.id.hlist);
        holder.tv_address = view.findViewById(R.id.tv_address);
        holder.tv_title = view.findViewById(R.id.tv_title);
        holder.ll_container = view.findViewById(R.id.ll_container);
        return holder;
    }

    class ViewHolder{
        TextView tv_date,tv_fbr,tv_content,tv_address,tv_title;
        HorizontalScrollView hlist;
        LinearLayout ll_container;
    }

    public void setListener(CkListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a thumbnail tap. It receives the row's controller and the index of the tapped
     * picture within it.
     */
    public interface CkListener{
        void onClick(PhotoController controller,int position);
    }
}
