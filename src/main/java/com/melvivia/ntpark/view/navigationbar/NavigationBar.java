/*
 * Shows a row of equal-width tabs, one NavigationItem per NavigationBean, and keeps the
 * highlighted tab in step with a ViewPager. setData rebuilds the tabs, and tab taps and pager page
 * changes both go through setCurrentItem. setCurrentItem restyles the old and new tabs and moves
 * the pager. It reads viewPager without a null check, so setViewPager must come before any tap or
 * page change.
 */
package com.melvivia.ntpark.view.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melvivia.ntpark.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationBar extends LinearLayout {


	private View view;
	private LinearLayout ll_tab;
	private int currentIndex;
	private ViewPager viewPager;
	private List<NavigationItem> list_item = new ArrayList<NavigationItem>();
	private Context mContext;
	
	public NavigationBar(Context context) {
		super(context);
		this.mContext = context;
		findViews();
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		findViews();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		findViews();
	}
	
	protected void findViews(){
		
		// The layout is inflated without a parent and then added by hand, so it fills this bar.
		view = inflate(mContext, R.layout.view_navigation_bar, null);
		ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	
	}
	
	public void setData(List<NavigationBean> list){
		if(ll_tab != null){
			ll_tab.removeAllViews();
		}
		if(list_item != null){
			list_item.clear();
		}
		// The index goes back to the first tab, but no tab is drawn as pressed until
		// setCurrentItem runs, because each new item starts in its normal state.
		currentIndex = 0;
		for(int i=0;i< list.size();i++){
			NavigationBean bean = list.get(i);
			NavigationItem navigationItem = new NavigationItem(mContext);
			navigationItem.setData(bean);
			// Zero width with weight 1 splits the row evenly, so four tabs each get a quarter.
			ll_tab.addView(navigationItem, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			list_item.add(navigationItem);
			setClick(i);
		}
	}
	
	/**
	 * The final index is captured, so each listener selects its own tab and not the last one
	 * built.
	 */
	private void setClick(final int index){
		list_item.get(index).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentItem(index);
			}
		});
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if(viewPager != null){
			viewPager.addOnPageChangeListener(onPageChangeListener);
		}
	}

	/**
	 * Only onPageSelected is used, so swiping the pager also highlights the matching tab.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new  ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	public int getCurrentItem(){
		return currentIndex;
	}

	public void setCurrentItem(int index){
		// The old tab is reset before the index changes. Both lookups throw if index is outside
		// list_item, including when setData has not run.
		list_item.get(currentIndex).setNormal();
		currentIndex = index;
		list_item.get(currentIndex).setPressed();
		viewPager.setCurrentItem(currentIndex);
	}

	public void setItemTextNum(int index, String num) {
		list_item.get(index).setTextNum(num);
	}
}
