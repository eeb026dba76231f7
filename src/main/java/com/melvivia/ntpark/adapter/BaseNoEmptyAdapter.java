/*
 * Uses the same row-building scheme as BaseBusAdapter but with no placeholder. The row count
 * equals the list size, and getView inflates mLayoutRes, caches the bindView holder in the tag and
 * passes each item to setCont. clear empties the list, resets pageNo to 1 and notifies the view.
 */
package com.melvivia.ntpark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本适配器(无空)
 */
public abstract class BaseNoEmptyAdapter<T, V> extends BaseAdapter {

    public List<T> list;
    public int pageSize = 10;
    public int pageNo = 1;
    protected Context context;
    protected int mLayoutRes; // 布局文件ID
    protected LayoutInflater mInflater; // 布局加载器

    public BaseNoEmptyAdapter(Context context, int mLayoutRes) {
        this.context = context;
        this.list = new ArrayList<T>();
        this.mLayoutRes = mLayoutRes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so a ListView makes no getView calls for it.
        return list.size(); // 数据集合的大小
    }

    @Override
    public T getItem(int position) {
        // Only an empty list returns null; any other out-of-range position makes list.get throw
        // IndexOutOfBoundsException.
        if (list.size() == 0) {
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
            // With no data, getView returns null before inflating anything.
            if (list.size() == 0) return null;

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
                // The cast assumes the tag was set by bindView in this adapter.
                viewHolder = (V) convertView.getTag(); // 重用ViewHolder
            }


            // 获取一行数据
            T vo = getItem(position);
            if (vo != null) {
                // 模板方法模式，强制子类设置数据到视图上
                setCont(vo, viewHolder, position);
            }
        } catch (Exception e) {
            // Exceptions are printed, and convertView is returned in whatever state it reached.
            e.printStackTrace();
        }
        return convertView;
    }

    abstract void setCont(T vo, V viewHolder, int position);

    abstract V bindView(View view);

    public void clear() {
        list.clear();
        // pageNo returns to its starting value of 1 along with the data, so a caller counting
        // pages from pageNo starts over.
        this.pageNo = 1;
        notifyDataSetChanged();
    }

}
