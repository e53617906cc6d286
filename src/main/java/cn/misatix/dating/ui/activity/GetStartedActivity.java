/*
 * Landing screen whose sign-up and sign-in buttons are gated behind a terms checkbox, and whose
 * text links to the user agreement and privacy policy pages. During setup it registers with
 * EventBus and calls the presenter's logoutHx when the KEY_LOG_OUT_HX extra is true. It then asks
 * the presenter to check the IP address. goSuspendedPage, a view callback, clears the other
 * activities and shows SuspendedActivity. The auto-scrolling list runs between onResume and
 * onStop, and a SignUpSuccessEvent closes this screen.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.event.SignUpSuccessEvent;
import cn.misatix.dating.presenter.GetStartPresenter;
import cn.misatix.dating.presenter.contact.GetStartContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.AutoPollAdapter;
import cn.misatix.dating.widget.AutoPollRecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetStartedActivity extends BaseDatingMvpActivity<GetStartContact.View,
        GetStartPresenter> implements GetStartContact.View {
    /**
     * The frame around the checkbox: tapping it toggles the box, and its position anchors the
     * agreement popup.
     */
    private FrameLayout mAgreementFl;
    private CheckBox mAgreementCb;
    private AutoPollRecyclerView mArv;
    /**
     * Intent extra; when true, initView calls the presenter's logoutHx.
     */
    public final static String KEY_LOG_OUT_HX = "KEY_LOG_OUT_HX";
    private ConstraintLayout mRootCl;

    @Override
    public GetStartPresenter initPresenter() {
        return new GetStartPresenter();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onRegisterSuccess receives sign-up
        // events for the whole life of the screen.
        EventBus.getDefault().register(this);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarLightMode(true);
        final TextView signUpTv = findViewById(R.id.mSignUpTv);
        final TextView loginTv = findViewById(R.id.mLoginTv);
        final ImageView maskIv = findViewById(R.id.mMaskIv);
        final ImageView bgIv = findViewById(R.id.mBgIv);
        mRootCl = findViewById(R.id.mRootCl);
        mAgreementCb = findViewById(R.id.mAgreementCb);
        mAgreementFl = findViewById(R.id.mAgreementFl);
        // The whole frame toggles the box, which gives a larger tap target than the checkbox
        // alone.
        mAgreementFl.setOnClickListener(v -> {
            mAgreementCb.setChecked(!mAgreementCb.isChecked());
        });
        mArv = findViewById(R.id.mArv);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isLogoutHx = intent.getBooleanExtra(KEY_LOG_OUT_HX, false);
            if (isLogoutHx) {
                mPresenter.logoutHx();
            }
        }
        initAgreement();

        // Both buttons use the same gate: while the box is unchecked they show the agreement popup
        // instead of navigating.
        signUpTv.setOnClickListener(v -> {
            if (mAgreementCb.isChecked()) {
                startActivity(new Intent(this, SignUpActivity.class));
            } else {
                showAgreementPop();
            }
        });
        loginTv.setOnClickListener(v -> {
            if (mAgreementCb.isChecked()) {
                startActivity(new Intent(this, SignInActivity.class));
            } else {
                showAgreementPop();
            }
        });
        // Makes the status bar transparent, replacing the white colour set at the start of
        // initView.
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        mArv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(this.getApplicationContext());
        mArv.setAdapter(autoPollAdapter);
        // Setting a click listener makes the mask clickable, so it consumes taps instead of
        // passing them to views beneath it.
        maskIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        mPresenter.checkIpAddress();

        // In check mode the box starts unchecked and the background image is hidden. Otherwise the
        // box starts checked, so the buttons navigate at once.
        mAgreementCb.setChecked(!CommonInfo.getInstance().isCheckMode());
        bgIv.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void goSuspendedPage() {
        // Other activities are finished first and this one after SuspendedActivity starts, so back
        // cannot return to earlier screens.
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(this, SuspendedActivity.class));
        finish();
    }

    private void showAgreementPop() {
        View contentView =
                LayoutInflater.from(this).inflate(R.layout.pop_agreement, null, false);
        PopupWindow popupWindow = new PopupWindow(contentView, ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // The nav bar height counts only when the device supports one and it is visible; it is
        // added to the y offset so the popup stays above it.
        boolean isSupport = BarUtils.isSupportNavBar();
        int navBarHeight = 0;
        if (isSupport) {
            if (BarUtils.isNavBarVisible(this)) {
                navBarHeight = BarUtils.getNavBarHeight();
            }
        }
        final ImageView imageView = contentView.findViewById(R.id.mIv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Places the popup's pointer image at the checkbox's horizontal centre, measured from the
        // left edge of the checkbox's parent.
        layoutParams.setMarginStart(mAgreementCb.getLeft() + mAgreementCb.getWidth() / 2);
        imageView.setLayoutParams(layoutParams);
        // With Gravity.BOTTOM, y is the distance up from the bottom edge. Example: root bottom
        // 2000, frame top 1800, no nav bar and top padding 8 give y = 2000 - 1800 + 0 - 8 + 10 =
        // 202. The popup ends just above the frame's content, and x starts 6 dp left of the frame.
        popupWindow.showAtLocation(mRootCl, Gravity.BOTTOM | Gravity.START,
                mAgreementFl.getLeft() - SizeUtils.dp2px(6),
                mRootCl.getBottom() - mAgreementFl.getTop() + navBarHeight - mAgreementFl.getPaddingTop() + 10);
    }

    private void initAgreement() {
        TextView protocolTv = findViewById(R.id.mProtocolTv);
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.agreement));
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The package name, platform and CHANNEL manifest meta-data are added as query
                // parameters to the environment's base URL, which WebActivity receives under the
                // URL extra.
                String url = EnvironmentUtil.getBaseUrl() +
                        "index/webpage/useagreement?package_name=" + AppUtils.getAppPackageName()
                        + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(GetStartedActivity.this,
                        WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = EnvironmentUtil.getBaseUrl() +
                        "index/webpage/privacypolicy?package_name=" + AppUtils.getAppPackageName()
                        + "&platform=android&channel=" + MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(GetStartedActivity.this,
                        WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        };
        // The ranges are fixed character offsets into the agreement string, so they must track its
        // text in every language. An end past the text length makes setSpan throw.
        spannableStringBuilder.setSpan(userAgreement, 32, 44,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicy, 49,
                64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan agreementSpan =
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_FFFFFF));
        ForegroundColorSpan privacySpan =
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.C_FFFFFF));
        spannableStringBuilder.setSpan(agreementSpan, 32, 44,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 49, 64,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the colour a tapped link would get, and
        // LinkMovementMethod is what delivers taps to the clickable spans.
        protocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolTv.setText(spannableStringBuilder);
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list scrolls only while the screen is in use: it starts here and stops in onStop.
        mArv.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mArv.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(SignUpSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @ColorInt
    @Override
    public int navBarColor() {
        return ContextCompat.getColor(this, R.color.black);
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public int layoutId() {
        return R.layout.activity_get_started;
    }
}
