/*
 * Tells the user their account is locked, showing the reason and lock time from a LockDetail and a
 * link to the code of behaviour page. It also offers a close button that opens GetStartedActivity
 * and a button that opens FeedbackActivity. The LockDetail comes from a sticky EventBus event on
 * first creation and from saved state after that, and onSaveInstanceState writes it back.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.LockDetail;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.widget.NoBottomLineClickSpan;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;

import org.greenrobot.eventbus.EventBus;

public class LockedActivity extends BaseActivity {

    /**
     * Held so onSaveInstanceState can store it under KEY_LOCK_DETAIL, the same key initView reads
     * back.
     */
    private LockDetail mLockDetail;

    @Override
    protected int contentView() {
        return R.layout.activity_locked;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView completeMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        ConstraintLayout mReasonCl = findViewById(R.id.mReasonCl);
        TextView mReasonTv = findViewById(R.id.mReasonTv);
        TextView mTimeTv = findViewById(R.id.mTimeTv);
        TextView mLockDetailDescTv = findViewById(R.id.mLockDetailDescTv);
        TextView mTitleDescTv = findViewById(R.id.mTitleDescTv);


        // Removing the event consumes it, so only the first creation after posting sees it; a
        // screen made anew (the phone turned) reads it from its saved state. With neither the
        // screen closes at once.
        LockDetail lockDetail = savedInstanceState != null ? savedInstanceState.getParcelable("KEY_LOCK_DETAIL")
                : EventBus.getDefault().removeStickyEvent(LockDetail.class);
        mLockDetail = lockDetail;
        if (lockDetail == null) {
            finish();
            return;
        }

        mReasonCl.setVisibility(View.VISIBLE);
        // Html.fromHtml lets the string resources carry markup around the inserted values. The
        // lock time fills both the time line and the detail description.
        mReasonTv.setText(Html.fromHtml(getString(R.string.blocked_reason,
                lockDetail.reasonStr)));
        mTimeTv.setText(Html.fromHtml(getString(R.string.blocked_time,
                lockDetail.lockTimeStr)));
        mLockDetailDescTv.setText(Html.fromHtml(getString(R.string.lock_detail_desc, lockDetail.lockTimeStr)));

        SpannableStringBuilder ssb =
                new SpannableStringBuilder();
        ssb.append(getString(R.string.suspend_desc));
        NoBottomLineClickSpan noBottomLineClickSpan = new NoBottomLineClickSpan(v -> {
            String url = EnvironmentUtil.getBaseUrl() +
                    "index/webpage/codeOfBehavior?package_name=" +
                    AppUtils.getAppPackageName() + "&platform=android" +
                    "&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
            Intent intent = new Intent(LockedActivity.this, WebActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        });
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_F7971C));
        // 22 to 44 is a fixed character range in suspend_desc, so the link and its colour must
        // move if that text changes. An end past the text length makes setSpan throw.
        ssb.setSpan(noBottomLineClickSpan, 22, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan, 22, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap colour, and LinkMovementMethod is needed for the
        // span to receive clicks.
        mTitleDescTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTitleDescTv.setText(ssb);
        mTitleDescTv.setMovementMethod(LinkMovementMethod.getInstance());

        mCloseIv.setOnClickListener(v -> {
            // Closing opens the landing screen and ends this one rather than simply going back.
            startActivity(new Intent(this, GetStartedActivity.class));
            finish();
        });

        completeMyProfileTv.setOnClickListener(v -> {
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent);
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_LOCK_DETAIL", mLockDetail);
    }
}
