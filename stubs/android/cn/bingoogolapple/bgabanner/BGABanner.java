// Stand-in for BGABanner: a FrameLayout holding one ViewPager (its only child) that pages
// through the views given to setData. No auto-play, indicators or custom transitions.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.transformer.TransitionEffect;

public class BGABanner extends FrameLayout {
    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<View>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TransitionEffect transitionEffect = TransitionEffect.Default;
    private int pageChangeDuration;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setOverScrollMode(getOverScrollMode());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only TransitionEffect.Default exists, which is the pager's own slide; the value is kept. */
    public void setTransitionEffect(TransitionEffect effect) {
        transitionEffect = effect;
    }

    /**
     * Kept only: the pager's own scroll timing is used, since ViewPager offers no public way to
     * change it.
     */
    public void setPageChangeDuration(int duration) {
        pageChangeDuration = duration;
    }

    /** Shows these views as the pages, in order, starting again at the first. */
    public void setData(List<View> data) {
        views.clear();
        if (data != null) {
            views.addAll(data);
        }
        viewPager.setAdapter(new ViewsAdapter(new ArrayList<View>(views)));
    }

    /** Replaces any earlier listener; it receives the inner ViewPager's page events. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    /** Number of pages given to the last setData. */
    public int getItemCount() {
        return views.size();
    }

    /** Applies to the banner and to its pager. */
    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
        // Called from View's constructor before the pager exists.
        if (viewPager != null) {
            viewPager.setOverScrollMode(overScrollMode);
        }
    }

    private static final class ViewsAdapter extends PagerAdapter {
        private final List<View> pages;

        ViewsAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // One page per view, so paging stops at both ends; the real banner auto-plays by
            // default and then wraps around past the last page.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
