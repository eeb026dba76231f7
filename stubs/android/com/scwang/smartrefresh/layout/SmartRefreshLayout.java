// Stand-in for SmartRefreshLayout 1.x: a FrameLayout whose first child is the content. Pulling
// down while the content is at its top calls onRefresh; pulling up while the content is at its
// bottom calls onLoadMore (when load-more is enabled). The content just slides with the finger;
// there is no header or footer view. finishRefresh / finishLoadMore put it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    /** How far (px) the content must have moved when released to trigger. */
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private int state = IDLE;
    private int drag = DRAG_NONE;
    private float downX;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp, e.g. 180 px at density 3. The real layout triggers at its default header height
        // of 100 dp, so a shorter pull counts here.
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    /** Ends a refresh (if any) and puts the content back. */
    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            reset();
        }
    }

    /** Ends a load-more (if any) and puts the content back. */
    @Override
    public void finishLoadMore() {
        if (state == LOADING) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        drag = DRAG_NONE;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0f);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * A drag starts once the finger has moved past the touch slop, mostly vertically, toward an
     * edge the content cannot scroll past, and only if a listener is set for that direction.
     */
    private boolean tryStartDrag(MotionEvent event) {
        if (state != IDLE) {
            return false;
        }
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        View content = getContent();
        if (content == null) {
            return false;
        }
        // A direction with no listener never starts a drag here; the real layout still pulls and,
        // with no listener, ends the refresh by itself.
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) {
            drag = DRAG_DOWN;
        } else if (dy < 0 && enableLoadMore && loadMoreListener != null
                && !content.canScrollVertically(1)) {
            drag = DRAG_UP;
        } else {
            return false;
        }
        // Measure from here so the content does not jump by the slop.
        downY = event.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                drag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return drag != DRAG_NONE || tryStartDrag(event);
            default:
                return drag != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture to watch for a drag.
                downX = event.getX();
                downY = event.getY();
                drag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE && !tryStartDrag(event)) {
                    return true;
                }
                if (content != null) {
                    float offset = (event.getY() - downY) * DRAG_RATE;
                    if (drag == DRAG_DOWN) {
                        offset = Math.max(0f, offset);
                    } else {
                        offset = Math.min(0f, offset);
                    }
                    content.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean fingerLifted) {
        View content = getContent();
        int dragged = drag;
        drag = DRAG_NONE;
        if (dragged == DRAG_NONE || content == null) {
            return;
        }
        float offset = content.getTranslationY();
        if (!fingerLifted || Math.abs(offset) < triggerDistance) {
            content.setTranslationY(0f);
            return;
        }
        if (dragged == DRAG_DOWN) {
            // The content stays pulled down by the trigger distance until finishRefresh.
            state = REFRESHING;
            content.setTranslationY(triggerDistance);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else {
            state = LOADING;
            content.setTranslationY(-triggerDistance);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    /**
     * List views ask their parent to stop intercepting as soon as they start scrolling, which
     * would keep this layout from ever seeing an edge pull. The request is passed further up but
     * not applied here; this layout only takes over at the content's scroll edges.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
