// Stand-in for Kennyc's MultiStateView 2.x (com.github.Kennyc1012:MultiStateView, not served by any registry): only what this app calls.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

import cn.misatix.dating.R;

/**
 * Shows one view per state and hides the others. The child given in the layout is the content;
 * the loading, error and empty views come from app:msv_loadingView, msv_errorView, msv_emptyView
 * or from setViewForState. app:msv_viewState names the first state (content by default).
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private final Map<ViewState, View> mStateViews = new EnumMap<>(ViewState.class);
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        mViewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msv_viewState, 0)];
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_loadingView, 0), ViewState.LOADING);
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_errorView, 0), ViewState.ERROR);
        inflateStateView(a.getResourceId(R.styleable.MultiStateView_msv_emptyView, 0), ViewState.EMPTY);
        a.recycle();
    }

    private void inflateStateView(int layoutId, ViewState state) {
        if (layoutId != 0) {
            setViewForState(LayoutInflater.from(getContext()).inflate(layoutId, this, false), state, false);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mStateViews.containsValue(child)) {
            mStateViews.put(ViewState.CONTENT, child);
        }
        super.addView(child, index, params);
        showViewOfState();
    }

    public ViewState getViewState() {
        return mViewState;
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        showViewOfState();
    }

    public void setViewForState(View view, ViewState state, boolean switchToState) {
        View old = mStateViews.put(state, view);
        if (old != null) {
            removeView(old);
        }
        addView(view);
        if (switchToState) {
            setViewState(state);
        }
    }

    private void showViewOfState() {
        for (Map.Entry<ViewState, View> entry : mStateViews.entrySet()) {
            entry.getValue().setVisibility(entry.getKey() == mViewState ? View.VISIBLE : View.GONE);
        }
    }
}
