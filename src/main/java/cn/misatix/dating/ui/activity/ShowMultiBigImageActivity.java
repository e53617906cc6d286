/*
 * Shows a list of image URLs from the launching Intent as swipeable pages, with a dark title bar
 * and a counter on the right. If the URL list is missing or empty, the activity finishes at once.
 * Otherwise the optional start index and offscreen page limit are read, the pager adapter is set,
 * and a page callback keeps the counter text in step with the selected page. The loading and
 * message hooks are empty, so nothing appears for them.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.adapter.MultiBigImageAdapter;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;

public class ShowMultiBigImageActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    /**
     * Intent extra key for the ArrayList<String> of image URLs; without a non-empty list the
     * screen closes.
     */
    public static final String MULTI_BIG_IMAGE_KEY = "MULTI_BIG_IMAGE_KEY";
    /**
     * Intent extra key for the zero-based page shown first.
     */
    public static final String PREVIEW_INDEX = "PREVIEW_INDEX";
    public static final String PAGE_LIMIT = "PAGE_LIMIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> allPhotoUrl = getIntent().getStringArrayListExtra(MULTI_BIG_IMAGE_KEY);
        if (allPhotoUrl != null && !allPhotoUrl.isEmpty()) {
            // Both optional extras default to -1, which this method treats as "not given".
            final int previewIndex = getIntent().getIntExtra(PREVIEW_INDEX, -1);
            final int pageLimit = getIntent().getIntExtra(PAGE_LIMIT, -1);
            setStatusBarLightMode(false);
            setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));
            ViewPager2 pager = findViewById(R.id.mPhotoVp);
            ImageView backIv = findViewById(R.id.mBackIv);
            backIv.setImageResource(R.drawable.icon_back_white);
            ConstraintLayout layout = findViewById(R.id.mTitleBarCl);
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color.C_333333));
            // Posted so it runs after layout; it adds the status bar height to the current top
            // padding and sets left and right padding to 0.
            layout.post(() -> layout.setPadding(0, layout.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, layout.getPaddingBottom()));
            pager.setAdapter(new MultiBigImageAdapter(allPhotoUrl));
            // With no index the pager opens on page 0; false jumps straight there without a scroll
            // animation.
            pager.setCurrentItem(previewIndex == -1 ? 0 : previewIndex, false);
            backIv.setOnClickListener(v -> finish());
            backIv.setImageResource(R.drawable.icon_white_close);
            TextView mRightTv = findViewById(R.id.mRightTv);
            mRightTv.setTextColor(getColor(R.color.C_FFFFFF));
            if (previewIndex != -1) {
                // Example: previewIndex 2 with 5 URLs shows "3/5".
                mRightTv.setText((previewIndex + 1) + "/" + allPhotoUrl.size());
            }
            mRightTv.setVisibility(View.VISIBLE);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    mRightTv.setText((position + 1) + "/" + allPhotoUrl.size());
                }
            });
            // With no limit given, ViewPager2 keeps its own default offscreen behaviour.
            if (pageLimit != -1) {
                pager.setOffscreenPageLimit(pageLimit);
            }
        } else {
            finish();
        }

    }

    @Override
    public int layoutId() {
        return R.layout.activity_show_big_photo;
    }

    /**
     * The loading and message hooks required by the base class do nothing on this screen.
     */
    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }
}
