/*
 * Base for list adapters that keep their items in a public list and leave row details to
 * subclasses. getView inflates mLayoutRes and asks bindView for a holder, which it caches in the
 * view's tag. It then passes the item at that position to setCont. An empty list still reports one
 * row, and that row is the item_empty layout when setShowEmpty(true) has been called.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvivia.ntpark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本适配器
 */
public abstract class BaseBusAdapter<T, V> extends BaseAdapter {

    public List<T> list;
    public int pageSize = 10;
    public int pageNo = 1;
    private boolean showEmpty;
    protected Context context;
    protected int mLayoutRes; // 布局文件ID
    protected LayoutInflater mInflater; // 布局加载器

    public BaseBusAdapter(Context context, int mLayoutRes) {
        this.context = context;
        this.list = new ArrayList<T>();
        this.mLayoutRes = mLayoutRes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Keeps one row for an empty list so a placeholder can appear. With 3 items the count is
        // 3; with none it is 1.
        return list.size() == 0 ? 1 : list.size(); // 数据集合的大小，为空时显示一行
    }

    @Override
    public T getItem(int position) {
        // Covers the single placeholder row: with an empty list, position 0 returns null instead
        // of throwing.
        if (list.size() == 0 || (list.size() == position)) {
            return null;
        }
        return list.get(position); // 根据索引获取数据
    }

    @Override
    public long getItemId(int position) {
        return position; // 索引ID
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // When the list is empty and showEmpty is false, this falls through. A normal row is
            // inflated, but getItem returns null, so setCont is skipped and the row keeps its
            // layout defaults.
            if (list.size() == 0) {
                if (showEmpty) {
                    // The placeholder gets no tag, so if it comes back as convertView, the tag
                    // check below inflates a fresh row instead of casting it.
                    convertView = mInflater.inflate(R.layout.item_empty, null, false);
                    return convertView;
                }
            }

            V viewHolder;
            // 复用ViewHolder
            if (convertView == null || convertView.getTag() == null) {
                // 根据资源文件自定义视图
                convertView = mInflater.inflate(mLayoutRes, null);

                // 动态创建ViewHolder
                viewHolder = bindView(convertView);

                // 缓存viewHoder
                convertView.setTag(viewHolder);
            } else {
                // This unchecked cast relies on every tagged view having been tagged by bindView
                // in this adapter.
                viewHolder = (V) convertView.getTag(); // 重用ViewHolder
            }


            // 获取一行数据
            T vo = getItem(position);
            if (vo != null) {
                // 模板方法模式，强制子类设置数据到视图上
                setCont(vo, viewHolder, position);
            }
        } catch (Exception e) {
            // Any failure in inflating or binding is printed, and getView returns whatever
            // convertView holds at that point.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * setCont is only called with a non-null item and a holder that bindView built for a view
     * inflated from mLayoutRes.
     */
    abstract void setCont(T vo, V viewHolder, int position);

    abstract V bindView(View view);

    public void clear() {
        // Unlike BaseNoEmptyAdapter.clear, pageNo is left unchanged here.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * This takes effect on the next getView call; call notifyDataSetChanged to redraw rows that
     * are already shown.
     */
    public void setShowEmpty(boolean b) {
        this.showEmpty = b;
    }
}
