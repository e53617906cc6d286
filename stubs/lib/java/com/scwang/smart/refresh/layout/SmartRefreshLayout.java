// Stand-in for SmartRefreshLayout (the served AAR is built on the old support library and can't load with androidx): a container whose list asks for more when scrolled to its end.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one list. Scrolling the list to its end asks the listener for more, once until
 * finishLoadMore, and no more after finishLoadMoreWithNoMoreData until resetNoMoreData. Pulling
 * down to refresh is a gesture this stand-in doesn't offer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener mListener;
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
    public RefreshLayout finishRefresh() {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return this;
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
