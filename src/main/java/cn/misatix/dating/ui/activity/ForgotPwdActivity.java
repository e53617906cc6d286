/*
 * Runs a three-step password reset inside a ViewPager2 that cannot be swiped: step one sends a
 * code to an email, step two checks the code, and step three submits the new password. The
 * fragments call the public methods here, and each of those shows a loading dialog and hands the
 * work to the presenter. The presenter answers through the view callbacks, which store the email
 * and the verified code in fields and move the pager forward. A successful reset posts an event
 * with the new password and email, then closes the screen.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.req.ResetPwdReq;
import cn.misatix.dating.event.ResetPwdSuccessEvent;
import cn.misatix.dating.presenter.ForgotPwdPresenter;
import cn.misatix.dating.presenter.contact.ForgotPwdContact;
import cn.misatix.dating.ui.adapter.ViewPagerFragmentAdapter;
import cn.misatix.dating.ui.fragment.ForgotFragment1;
import cn.misatix.dating.ui.fragment.ForgotFragment2;
import cn.misatix.dating.ui.fragment.ForgotFragment3;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForgotPwdActivity extends BaseDatingMvpActivity<ForgotPwdContact.View,
        ForgotPwdPresenter> implements ForgotPwdContact.View {
    /**
     * Fixed page order: 0 is the email step, 1 the code step and 2 the password step.
     * onVerifyCodeSendSuccess casts index 1 to ForgotFragment2, so this order must not change.
     */
    private final List<Fragment> mForgotPwdFragment = new ArrayList<>();
    private TextView mRightTv;
    private ImageView mBackIv;
    private ViewPager2 mFragmentVp;
    private String mEmail;
    /**
     * Filled only by onVerifyUserCodeSuccess, so resetPwd refuses to run until step two has
     * passed.
     */
    private String mVerifiedUserCode;

    public String getEmail() {
        return mEmail;
    }

    @Override
    public ForgotPwdPresenter initPresenter() {
        return new ForgotPwdPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRightTv = findViewById(R.id.mRightTv);
        mBackIv = findViewById(R.id.mBackIv);
        setStatusBarLightMode(true);

        initFragment();
    }

    private void initFragment() {
        mFragmentVp = findViewById(R.id.mFragmentVp);
        // With swiping off, pages change only through the setCurrentItem calls below, so no step
        // is reached before the one ahead of it succeeds.
        mFragmentVp.setUserInputEnabled(false);
        final ForgotFragment1 forgotFragment1 = new ForgotFragment1();
        final ForgotFragment2 forgotFragment2 = new ForgotFragment2();
        final ForgotFragment3 forgotFragment3 = new ForgotFragment3();
        mForgotPwdFragment.add(forgotFragment1);
        mForgotPwdFragment.add(forgotFragment2);
        mForgotPwdFragment.add(forgotFragment3);
        mFragmentVp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle(),
                mForgotPwdFragment));
        mFragmentVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                String stepsHtml = null;
                switch (position) {
                    case 0:
                        stepsHtml = "<font color='#974DFF'>1</font>/3 steps";
                        break;
                    case 1:
                        stepsHtml = "<font color='#974DFF'>2</font>/3 steps";
                        break;
                    case 2:
                        stepsHtml = "<font color='#974DFF'>3</font>/3 steps";
                        break;
                }
                // Html.fromHtml renders the font tag so that only the step number is tinted; for
                // example, page index 1 shows "2/3 steps".
                mRightTv.setText(Html.fromHtml(stepsHtml));
            }
        });

        // From step one the back arrow closes the screen. From steps two and three it returns to
        // the email step rather than going back one page, and the jump from step three has no
        // animation.
        mBackIv.setOnClickListener(v -> {
            switch (mFragmentVp.getCurrentItem()) {
                case 0:
                    finish();
                    break;
                case 1:
                    mFragmentVp.setCurrentItem(0);
                    break;
                case 2:
                    mFragmentVp.setCurrentItem(0, false);
                    break;
            }
        });
    }

    public void sendEmailVerifyCode(String email) {
        mEmail = email;
        showLoadingDialog(this, null);
        // false marks a first send, so on success the pager advances to step two instead of only
        // notifying the code fragment.
        mPresenter.sendEmailVerifyCode(email, false);
    }

    public void resendEmailVerifyCode() {
        // A resend needs an email from an earlier send; without one it returns silently and shows
        // no dialog.
        if (StringUtils.isEmpty(mEmail)) return;
        showLoadingDialog(this, null);
        mPresenter.sendEmailVerifyCode(mEmail, true);
    }

    @Override
    public void onVerifyCodeSendFailed() {
    }

    public void verifyUserCode(String userCode) {
        if (StringUtils.isEmpty(mEmail)) return;
        showLoadingDialog(this, null);
        mPresenter.verifyUserCode(mEmail, userCode);
    }

    @Override
    public void onVerifyCodeSendSuccess(String email, boolean isResendOperation) {
        dismissLoadingDialog();
        mEmail = email;
        ForgotFragment2 forgotFragment2 = (ForgotFragment2) mForgotPwdFragment.get(1);
        if (!isResendOperation) {
            // ViewPager2 creates fragment pages on demand, so page two may not be attached yet and
            // is only told when added. The page switch that follows shows it either way.
            if (forgotFragment2.isAdded()) {
                forgotFragment2.verifyCodeSendSuccess();
            }
            mFragmentVp.setCurrentItem(1, true);
        } else {
            forgotFragment2.resendVerifyCodeSuccess();
        }
    }

    @Override
    public void onVerifyUserCodeFailed(String errorMessage) {
        dismissLoadingDialog();
        ErrorToast.show(ForgotPwdActivity.this, errorMessage);
    }

    @Override
    public void onVerifyUserCodeSuccess(String userCode) {
        dismissLoadingDialog();
        // Kept for resetPwd before the pager moves to the password step.
        mVerifiedUserCode = userCode;
        mFragmentVp.setCurrentItem(2, true);
    }

    @Override
    public void onResetPwdSuccess(String rawPwd) {
        EventBus.getDefault().post(new ResetPwdSuccessEvent(rawPwd, mEmail));
        finish();
    }

    public void resetPwd(String newPwd) {
        // Checks run in order, the verified code first and then the email, and stop at the first
        // missing value with its own message.
        if (StringUtils.isEmpty(mVerifiedUserCode)) {
            ErrorToast.show(ForgotPwdActivity.this, getString(R.string.enter_your_verify_code));
            return;
        }
        if (StringUtils.isEmpty(mEmail)) {
            ErrorToast.show(ForgotPwdActivity.this, getString(R.string.please_enter_your_email));
            return;
        }
        // The verified code is sent as an int, so it must hold only digits within int range or
        // parseInt throws.
        ResetPwdReq req = new ResetPwdReq(newPwd, mEmail, Integer.parseInt(mVerifiedUserCode),
                2);
        showLoadingDialog(this, null);
        mPresenter.resetPwd(req);
    }

    @Override
    public void onBackPressed() {
        // From steps two and three the back key returns to the email step instead of closing the
        // screen.
        switch (mFragmentVp.getCurrentItem()) {
            case 1:
                mFragmentVp.setCurrentItem(0, true);
                mFragmentVp.setCurrentItem(0, false);
                break;
            case 0:
                super.onBackPressed();
                mFragmentVp.setCurrentItem(0, true);
            case 2:
                mFragmentVp.setCurrentItem(0, false);
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_forgot_pwd;
    }
}
