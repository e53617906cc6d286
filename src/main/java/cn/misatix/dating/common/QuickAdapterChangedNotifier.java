/*
 * Forwards each change an ObservableList reports to a BaseQuickAdapter, shifting every ranged
 * position past the adapter's header views so that list index and adapter row line up.
 */
package cn.misatix.dating.common;

import androidx.databinding.ObservableList;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Passes the changes of an ObservableList on to the BaseQuickAdapter that shows it.
 */
public class QuickAdapterChangedNotifier<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    private final BaseQuickAdapter<T, ?> mAdapter;

    public QuickAdapterChangedNotifier(BaseQuickAdapter<T, ?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        // With two headers, a change at list index 0 is reported at adapter row 2.
        mAdapter.notifyItemRangeChanged(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        // A multi-item move has no single notify call, so everything is rebound; full refreshes
        // need no header shift.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeRemoved(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }
}
