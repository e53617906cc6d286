package cn.misatix.dating.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipes a list item away in the given directions. Swipes start only from the item's handle
 * (ItemTouchHelper.startSwipe), so they do not fight the list's scrolling; items are not dragged.
 * A swipe let go short of the threshold is reported as cancelled.
 */
public class SwipeItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    public interface OnDeleteListener {
        void onCancelSwipe(int index);

        void onDelete(int index, int direction);
    }

    private OnDeleteListener mListener;
    private RecyclerView.ViewHolder mSwipedHolder;

    public SwipeItemTouchHelperCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        mSwipedHolder = viewHolder;
        if (mListener != null) {
            mListener.onDelete(viewHolder.getBindingAdapterPosition(), direction);
        }
    }

    /**
     * Called when a swipe ends: at once for one let go short of the threshold, later (when its
     * view leaves the list) for one that went through.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == mSwipedHolder) {
            mSwipedHolder = null;
            return;
        }
        int index = viewHolder.getBindingAdapterPosition();
        if (mListener != null && index != RecyclerView.NO_POSITION) {
            mListener.onCancelSwipe(index);
        }
    }
}
