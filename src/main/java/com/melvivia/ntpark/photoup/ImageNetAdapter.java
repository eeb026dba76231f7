/*
 * Supplies grid cells for a list of image URLs. getCount follows the list size, and each getView
 * call inflates a fresh cell, sizes it to the full column width with a height of gridItemWidth,
 * hides its upload-state label and hands web URLs to the shared ImageLoader.
 */
package com.melvivia.ntpark.photoup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.ImageLoader;

import java.util.ArrayList;

public class ImageNetAdapter extends BaseAdapter {
	private int gridItemWidth;
	private ArrayList<String> listUrls = new ArrayList<>();
	private LayoutInflater mLayoutInflater;

	public ImageNetAdapter(int gridItemWidth, ArrayList<String> listUrls, LayoutInflater mLayoutInflater){
		this.gridItemWidth = gridItemWidth;
		// Keeps the caller's list itself, so later edits to it show up once the adapter is
		// notified.
		this.listUrls = listUrls;
		this.mLayoutInflater = mLayoutInflater;
	}

	@Override
	public int getCount() {
		return listUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.image_grid_item, null);
		//宽度填满，高度为gridItemWidth
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridItemWidth);
		view.setLayoutParams(layoutParams);

		ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
		TextView tv = (TextView) view.findViewById(R.id.upload_state);
		tv.setVisibility(View.GONE);
		// Only entries beginning with "http" are loaded, which also admits "https". Null or local
		// entries leave the cell's image as inflated.
		if(listUrls.get(position) != null
				&& listUrls.get(position).startsWith("http")){
			ImageLoader.Companion.getInstance(view.getContext()).displayImage(imageView,listUrls.get(position));
		}
		return view;
	}

}
