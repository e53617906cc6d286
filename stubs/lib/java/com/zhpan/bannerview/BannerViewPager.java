// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview, served by no registry): only what this app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner over a horizontal ViewPager2: pages from a BaseBannerAdapter, a row of dots below them
 * marking the current page, optional endless looping and auto play (the next page every interval
 * while started). Set it up with the setters, then create(data). It stops on pause and restarts on
 * resume of the lifecycle it is given.
 */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 mViewPager;
    private final Indicator mIndicator;
    private BaseBannerAdapter<T> mAdapter;
    private OnPageClickListener mOnPageClickListener;
    private boolean isCanLoop = true;
    private boolean isAutoPlay = true;
    private int mInterval = 3000;
    private boolean isLooping;

    /**
     * Nothing here pauses auto play while the banner is touched; the library stops the loop on a
     * touch and resumes it on release.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getItemCount());
                postDelayed(this, mInterval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new Indicator(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int size = getData().size();
                mIndicator.current = size == 0 ? 0 : position % size;
                mIndicator.invalidate();
            }
        });
    }

    /**
     * Stops the loop on pause and destroy, starts it again on resume.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                startLoop();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                stopLoop();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                stopLoop();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * Every style shows one page at a time (style 0, the only one the app asks for).
     */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        isCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setOffScreenPageLimit(int offScreenPageLimit) {
        mViewPager.setOffscreenPageLimit(offScreenPageLimit);
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        mViewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) mIndicator.getLayoutParams()).setMargins(left, top, right, bottom);
        mIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        mIndicator.radius = radius;
        mIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mIndicator.normalColor = normalColor;
        mIndicator.checkedColor = checkedColor;
        mIndicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        mOnPageClickListener = onPageClickListener;
        if (mAdapter != null) {
            mAdapter.mPageClickListener = onPageClickListener;
        }
        return this;
    }

    /**
     * Shows data from its first page, and starts auto play if it is on.
     */
    public void create(List<T> data) {
        if (mAdapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        stopLoop();
        mAdapter.isCanLoop = isCanLoop;
        mAdapter.mPageClickListener = mOnPageClickListener;
        mAdapter.setData(data);
        mViewPager.setAdapter(mAdapter);
        mIndicator.count = mAdapter.getData().size();
        mIndicator.requestLayout();
        setCurrentItem(0);
        startLoop();
    }

    /**
     * Moves to the page at item (an index in the data).
     */
    public void setCurrentItem(int item) {
        int size = getData().size();
        int first = mAdapter.getItemCount() > size ? size * (BaseBannerAdapter.LOOP_TIMES / 2) : 0;
        mViewPager.setCurrentItem(first + item, false);
        mIndicator.current = item;
        mIndicator.invalidate();
    }

    public List<T> getData() {
        return mAdapter == null ? new ArrayList<>() : mAdapter.getData();
    }

    public void startLoop() {
        if (!isLooping && isAutoPlay && mAdapter != null && mAdapter.getData().size() > 1) {
            isLooping = true;
            postDelayed(mLoopRunnable, mInterval);
        }
    }

    public void stopLoop() {
        isLooping = false;
        removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops auto play, but unlike the library, attaching again does not restart it;
        // only create or a lifecycle resume starts it again.
        stopLoop();
        super.onDetachedFromWindow();
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    /**
     * A row of dots, one a page; the current page's dot in the checked colour.
     */
    private static final class Indicator extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count;
        int current;
        int radius;
        int normalColor = 0x80FFFFFF;
        int checkedColor = Color.WHITE;

        Indicator(Context context) {
            super(context);
            radius = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = count <= 1 ? 0 : (count * 4 - 2) * radius;
            setMeasuredDimension(width, count <= 1 ? 0 : 2 * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                canvas.drawCircle(radius + i * 4 * radius, radius, radius, paint);
            }
        }
    }
}
