// Stand-in for SmartRefreshLayout (the served AAR is built on the old support library and can't load with androidx): a container whose list refreshes when pulled down from its top and asks for more when scrolled to its end.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one list. Pulling the list down from its top by more than {@link #PULL_DP} asks the
 * listener to refresh, once until finishRefresh. Scrolling the list to its end asks the listener
 * for more, once until finishLoadMore, and no more after finishLoadMoreWithNoMoreData until
 * resetNoMoreData.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_DP = 100;

    private OnRefreshLoadMoreListener mListener;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && !mLoading && !mNoMoreData && mListener != null) {
                        mLoading = true;
                        mListener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1)
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - mDownY > PULL_DP * getResources().getDisplayMetrics().density
                && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }
}
