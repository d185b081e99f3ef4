/*
 * Adds pull-to-refresh and load-more around the layout's first child. onFinishInflate takes that
 * child as the list and adds header and footer spinners over it. onInterceptTouchEvent takes over
 * the gesture once the user pulls down past the touch slop with the list at its top. onTouchEvent
 * then moves the list with the finger, and on release either starts a refresh or springs back.
 * Load-more starts when the list cannot scroll further down and the user scrolls or pulls up. The
 * caller ends each operation with finishRefresh or finishRefreshLoadMore, which clear the flags
 * that block new starts.
 */
package com.prinelio.biddingmobile.customView.RefreshLayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载布局：包住一个列表（RecyclerView），
 * 列表在顶部时下拉超过头部高度松手即刷新（onRefresh），
 * 列表滑到底部或在底部继续上拉即加载更多（onRefreshLoadMore）
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * Pull distance in dp that triggers a refresh; the list is also held at this offset while
     * refreshing.
     */
    private static final int HEAD_HEIGHT_DP = 60;

    private MaterialRefreshListener refreshListener;
    private View mChildView;
    private ProgressBar headerView;
    private ProgressBar footerView;
    /**
     * Load-more switch, on by default; setLoadMore changes it.
     */
    private boolean isLoadMore = true;
    /**
     * This flag and isLoadMoreing each stay true until the matching finish call, blocking repeated
     * starts.
     */
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    private boolean isDragging;
    /**
     * Y of the last ACTION_DOWN; pull distance is measured from it.
     */
    private float downY;
    private int touchSlop;
    private float headHeight;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to pixels; at density 3 the threshold is 180 px.
        headHeight = HEAD_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child is read before the spinners are added, so index 0 is the layout's own child.
        // The spinners, added later, draw on top of it.
        mChildView = getChildAt(0);

        headerView = new ProgressBar(getContext());
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        footerView = new ProgressBar(getContext());
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        if (mChildView instanceof RecyclerView) {
            //滑到列表底部时加载更多
            ((RecyclerView) mChildView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 means the content is moving toward its end; once it cannot scroll
                    // further down, loading more starts.
                    if (dy > 0 && !canChildScrollDown()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    private boolean canChildScrollUp() {
        return mChildView != null && ViewCompat.canScrollVertically(mChildView, -1);
    }

    private boolean canChildScrollDown() {
        return mChildView != null && ViewCompat.canScrollVertically(mChildView, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches reach the list unchanged, so no new pull can start.
        if (isRefreshing || mChildView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward drag past the slop with the list at its top is intercepted; the
                // following events then come to onTouchEvent.
                if (dy > touchSlop && !canChildScrollUp()) {
                    //列表在顶部继续下拉，交给自己处理
                    isDragging = true;
                    return true;
                } else if (dy < -touchSlop && !canChildScrollDown()) {
                    //列表在底部继续上拉
                    startLoadMore();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing || mChildView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isDragging = false;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canChildScrollUp()) {
                    isDragging = true;
                }
                if (isDragging) {
                    // The list follows half the finger distance, capped at twice the header
                    // height. At density 3 a 400 px drag moves it 200 px, and the cap is 360 px.
                    mChildView.setTranslationY(Math.min(Math.max(dy, 0) / 2, headHeight * 2));
                } else if (dy < -touchSlop && !canChildScrollDown()) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    // Releasing at or past the header height refreshes: 200 px ≥ 180 px starts a
                    // refresh, while a 300 px drag (150 px) springs back.
                    if (mChildView.getTranslationY() >= headHeight) {
                        startRefresh();
                    } else {
                        mChildView.setTranslationY(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        isRefreshing = true;
        // The list is held at header height, leaving room for the header spinner until
        // finishRefresh.
        mChildView.setTranslationY(headHeight);
        headerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // Nothing starts when load-more is disabled, already running, a refresh is running, or no
        // listener is set.
        if (!isLoadMore || isLoadMoreing || isRefreshing || refreshListener == null) {
            return;
        }
        isLoadMoreing = true;
        footerView.setVisibility(VISIBLE);
        refreshListener.onRefreshLoadMore(this);
    }

    /**
     * 结束刷新
     */
    public void finishRefresh() {
        isRefreshing = false;
        // The null checks allow these calls before inflation has finished.
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (mChildView != null) {
            mChildView.setTranslationY(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void finishRefreshLoadMore() {
        isLoadMoreing = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }
}
