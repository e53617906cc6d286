/*
 * Shows a full-screen, swipeable gallery of photo URLs passed in the intent, with a one-based
 * counter in the title bar. The extras supply the URLs, start index, offscreen page limit, an
 * ossSuffix string and a lock flag, and the adapter receives the URLs, the flag and the suffix. A
 * tap on the adapter's add-photos view launches PublicPicActivity. When that returns OK and the
 * adapter holds at least two items, the adapter is unlocked and this screen reports RESULT_OK to
 * its caller.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.adapter.FriendPublicPhotoLockAdapter;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;

public class FriendPublicPhotoPreviewActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    public static final String MULTI_BIG_IMAGE_KEY = "MULTI_BIG_IMAGE_KEY";
    public static final String PREVIEW_INDEX = "PREVIEW_INDEX";
    public static final String PAGE_LIMIT = "PAGE_LIMIT";
    public static final String KEY_OSS_SUFFIX = "KEY_OSS_SUFFIX";
    public static final String LOCK = "LOCK";
    public static final String KEY_PLACEHOLDER_DATA = "KEY_PLACEHOLDER_DATA";
    /**
     * Static, so it is shared by every instance and holds the LOCK extra of the most recent
     * onCreate.
     */
    public static boolean lock;
    private FriendPublicPhotoLockAdapter friendPublicPhotoLockAdapter;
    private String ossSuffix;
    /**
     * Time of the last accepted child click, used to drop taps that come less than 700 ms after
     * it.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photoUrls = getIntent().getStringArrayListExtra(MULTI_BIG_IMAGE_KEY);
        // With no URLs there is nothing to page through, so the screen closes before any view is
        // set up.
        if (photoUrls == null || photoUrls.isEmpty()) {
            finish();
            return;
        }
        // -1 marks a missing extra for both values. A missing start index means page 0 with no
        // counter text set here, and a missing page limit leaves the pager's default.
        final int previewIndex = getIntent().getIntExtra(PREVIEW_INDEX, -1);
        final int pageLimit = getIntent().getIntExtra(PAGE_LIMIT, -1);
        ossSuffix = getIntent().getStringExtra(KEY_OSS_SUFFIX);
        lock = getIntent().getBooleanExtra(LOCK, false);
        setStatusBarLightMode(false);

        setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));
        final ViewPager2 photoVp = findViewById(R.id.mPhotoVp);
        final ImageView backIv = findViewById(R.id.mBackIv);
        backIv.setImageResource(R.drawable.icon_back_white);
        ConstraintLayout titleCl = findViewById(R.id.mTitleBarCl);
        titleCl.setBackgroundColor(ContextCompat.getColor(this, R.color.C_333333));
        // Adds the status bar height to the title bar's top padding, deferred with post, so its
        // content sits below the status bar that this screen colours to match.
        titleCl.post(() -> {
            titleCl.setPadding(0, titleCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, titleCl.getPaddingBottom());
        });

        friendPublicPhotoLockAdapter = new FriendPublicPhotoLockAdapter(photoUrls, lock, ossSuffix);
        photoVp.setAdapter(friendPublicPhotoLockAdapter);
        friendPublicPhotoLockAdapter.addChildClickViewIds(R.id.mAddPhotosTv);
        friendPublicPhotoLockAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            long currentTime = System.currentTimeMillis();
            // Example: taps at 1000 ms and 1500 ms are 500 ms apart, which is under 700, so the
            // second is ignored. lastClickTime moves only on an accepted tap.
            if (currentTime - lastClickTime < 700) {
                return;
            } else {
                lastClickTime = currentTime;
            }
            if (view.getId() == R.id.mAddPhotosTv) {
                mCompletePublicPicLauncher.launch(0);
            }
        });
        // 设置当前图片显示位置为previewIndex所在位置
        photoVp.setCurrentItem((previewIndex == -1) ? 0 : previewIndex, false);

        backIv.setOnClickListener(v -> finish());
        // Replaces the back icon set near the top of onCreate, so the close icon is the one that
        // shows.
        backIv.setImageResource(R.drawable.icon_white_close);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mRightTv.setTextColor(getColor(R.color.C_FFFFFF));
        if (previewIndex != -1) {
            // One-based counter: previewIndex 0 with 5 URLs reads "1/5".
            mRightTv.setText((previewIndex + 1) + "/" + photoUrls.size());
        }
        mRightTv.setVisibility(View.VISIBLE);

        photoVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mRightTv.setText((position + 1) + "/" + photoUrls.size());
            }
        });

        // 设置预加载
        if (pageLimit != -1) {
            photoVp.setOffscreenPageLimit(pageLimit);
        }
    }

    /**
     * Registered in a field initializer, so it happens during construction, before the activity
     * starts, as the result API requires.
     */
    private final ActivityResultLauncher<Integer> mCompletePublicPicLauncher = registerForActivityResult(
            new ActivityResultContract<Integer, Integer>() {
                @Override
                public Intent createIntent(@NonNull Context context, Integer input) {
                    // The Integer input is ignored; it exists only to satisfy launch(0).
                    return new Intent(FriendPublicPhotoPreviewActivity.this,
                            PublicPicActivity.class);
                }

                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    // RESULT_OK maps to 1, and anything else, including a cancel, maps to 0, which
                    // the callback below ignores.
                    if (resultCode == RESULT_OK) {
                        return 1;
                    }
                    return 0;
                }
            }, result -> {
                if (result != 1) return;
                // Unlocking needs at least two items in the adapter. With fewer, the result is
                // dropped and the caller never sees RESULT_OK.
                if (friendPublicPhotoLockAdapter != null && friendPublicPhotoLockAdapter.getData().size() >= 2) {
                    friendPublicPhotoLockAdapter.updateLockStatus(false);
                    setResult(RESULT_OK);
                }

            });

    @Override
    public int layoutId() {
        return R.layout.activity_show_big_photo;
    }

    /**
     * These overrides are empty, so this screen shows no loading dialog or messages.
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
