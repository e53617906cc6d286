package cn.misatix.dating.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a list or a grid (px): edge at the left and right of each row, space between
 * and below the items, top above the first row.
 */
public class DiscoverLikesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mEdge;
    private final int mSpace;
    private final int mTop;

    public DiscoverLikesItemDecoration(int edge, int space, int top) {
        mEdge = edge;
        mSpace = space;
        mTop = top;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // Each item of a row takes the same share of the row's edges and gaps.
        int share = (2 * mEdge + (spanCount - 1) * mSpace) / spanCount;
        outRect.left = mEdge + column * (mSpace - share);
        outRect.right = share - outRect.left;
        outRect.top = position < spanCount ? mTop : 0;
        outRect.bottom = mSpace;
    }
}
