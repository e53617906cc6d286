// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview, served by no registry): only what this app calls.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a BannerViewPager: a subclass names each page's layout and binds a page's data.
 * While the banner loops, the pages repeat {@link #LOOP_TIMES} times, so position % size is the
 * page's index in the data.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    static final int LOOP_TIMES = 500;

    private final List<T> mList = new ArrayList<>();
    boolean isCanLoop;
    BannerViewPager.OnPageClickListener mPageClickListener;

    public List<T> getData() {
        return mList;
    }

    void setData(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The layout of the pages of viewType.
     */
    public abstract int getLayoutId(int viewType);

    /**
     * Binds data, the page at position (0 ≤ position < pageSize), to holder.
     */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        int realPosition = position % mList.size();
        bindData(holder, mList.get(realPosition), realPosition, mList.size());
        holder.itemView.setOnClickListener(v -> {
            if (mPageClickListener != null) {
                mPageClickListener.onPageClick(v, realPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return isCanLoop && mList.size() > 1 ? mList.size() * LOOP_TIMES : mList.size();
    }
}
