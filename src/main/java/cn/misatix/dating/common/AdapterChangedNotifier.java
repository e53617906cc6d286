/*
 * Forwards each change an ObservableList reports to one RecyclerView adapter, passing positions
 * and counts unchanged, so the adapter's rows must line up one to one with the list's items. It
 * takes effect once added to the list with addOnListChangedCallback.
 */
package cn.misatix.dating.common;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes the changes of an ObservableList on to the RecyclerView adapter that shows it.
 */
public class AdapterChangedNotifier<T> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    private final RecyclerView.Adapter<?> mAdapter;

    public AdapterChangedNotifier(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        // notifyItemMoved handles one item, while a move here can span itemCount items, so the
        // whole adapter is rebound instead.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
