/*
 * Signs a user in with email and password, then loads the user's details and opens MainActivity.
 * Tapping the Next icon, or the keyboard's Go action, checks that the email is present and well
 * formed and that the password is not empty. It then sends a SignReq that carries the stored
 * location to the presenter. The presenter answers through onSignInSuccess, which asks for the
 * user detail, and then onUserDetail, which posts SignUpSuccessEvent and leaves the screen. Text
 * watchers switch the Next icon between its normal and active images and hide the show-password
 * box for one special email. Saved credentials, a preset account and reset-password events can all
 * fill the fields.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.ReviewAccount;
import cn.misatix.dating.bean.req.SignReq;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.business.ReviewAccountManager;
import cn.misatix.dating.business.impl.ReleaseReviewAccountManager;
import cn.misatix.dating.business.impl.TestReviewAccountManager;
import cn.misatix.dating.event.ResetPwdSuccessEvent;
import cn.misatix.dating.event.SignUpSuccessEvent;
import cn.misatix.dating.presenter.SignInPresenter;
import cn.misatix.dating.presenter.contact.SignInContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignInActivity extends BaseDatingMvpActivity<SignInContact.View, SignInPresenter> implements SignInContact.View {

    /**
     * Static, so every instance shares it; the static block picks the implementation once when the
     * class loads.
     */
    private static ReviewAccountManager mReviewAccountManager;

    private EditText mEmailEt;
    private EditText mPwdEt;
    private ImageView mNextIv;
    private TextView mForgotPwdTv;
    private TextView mSignInTitleTv;

    static {
        // ENVIRONMENT equal to 1 selects ReleaseReviewAccountManager; any other value selects
        // TestReviewAccountManager.
        if (EnvironmentUtil.ENVIRONMENT == 1) {
            mReviewAccountManager = new ReleaseReviewAccountManager();
        } else {
            mReviewAccountManager = new TestReviewAccountManager();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered so onResetPwdSuccessEvent can fill the fields; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mSignInTitleTv = findViewById(R.id.mSignInTitleTv);
        mEmailEt = findViewById(R.id.mEmailEt);
        mPwdEt = findViewById(R.id.mPwdEt);
        CheckBox mShowPwdCb = findViewById(R.id.mShowPwdCb);
        mNextIv = findViewById(R.id.mNextIv);
        mForgotPwdTv = findViewById(R.id.mForgotPwdTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        ConstraintLayout layout = findViewById(R.id.mRootCl);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarLightMode(true);
        // Deferred with post so the layout params are in place; it pushes the title down by the
        // status bar height.
        mSignInTitleTv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSignInTitleTv.getLayoutParams();
            layoutParams.topMargin += BarUtils.getStatusBarHeight();
            mSignInTitleTv.setLayoutParams(layoutParams);
        });
        // Checked shows the password in plain text and unchecked masks it.
        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the masking changes.
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // An empty email skips the review-account check and resets the Next image.
                if (s1.isEmpty()) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                    return;
                }
                // Each non-empty edit checks again whether the email matches the preset account,
                // which decides whether the show-password box is visible.
                hidePwdByTestAccount(s1, mShowPwdCb);
                checkDataStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the email field: empty text forces the normal icon, otherwise both
                // fields are checked.
                if (s.toString().isEmpty()) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                    return;
                }
                checkDataStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Checks run in order: email empty, email format, password empty. The first failure shows
        // a toast and returns before the loading dialog, so no request is sent.
        mNextIv.setOnClickListener(v -> {
            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String pwd = mPwdEt.getText().toString();
            if (pwd.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_required));
                return;
            }
            showLoadingDialog(this, null);
            // With nothing stored under this key, an empty LocationInfo is used and its
            // coordinates are turned into strings by concatenation.
            LocationInfo info = Hawk.get("O_LOCATION_INFO", new LocationInfo());
            SignReq req = new SignReq(email, pwd, info.getLng() + "", info.getLat() + "");
            // The result comes back through onSignInSuccess; the loading dialog stays open until
            // onUserDetail.
            mPresenter.signIn(req);
        });
        mForgotPwdTv.setOnClickListener(v -> {
            startActivity(new Intent(SignInActivity.this, ForgotPwdActivity.class));
        });
        // Saved credentials fill the fields first; showReviewAccount below may overwrite them.
        AccountInfo accountInfo = mPresenter.getAccountInfo();
        if (accountInfo != null) {
            mEmailEt.setText(accountInfo.getEmail());
            mPwdEt.setText(accountInfo.getPwd());
        }
        showReviewAccount();

        // The email watcher returns early on empty text, so this call also sets the checkbox and
        // masking when the email field stays empty.
        hidePwdByTestAccount(mEmailEt.getText().toString(), mShowPwdCb);
        layout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(SignInActivity.this);
            }
        });
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // The Go action hides the keyboard and reuses the Next click path. Returning true only for
        // Go leaves other actions to default handling.
        mPwdEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                KeyboardUtils.hideSoftInput(SignInActivity.this);
                mNextIv.performClick();
            }
            return actionId == EditorInfo.IME_ACTION_GO;
        });
    }

    /**
     * A match with the manager's email hides the checkbox and always masks the password. For any
     * other email the checkbox is shown and the masking follows its checked state.
     */
    private void hidePwdByTestAccount(String email, CheckBox mShowPwdCb) {
        if (email.equals(mReviewAccountManager.email())) {
            mShowPwdCb.setVisibility(View.INVISIBLE);
            mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mShowPwdCb.setVisibility(View.VISIBLE);
            if (mShowPwdCb.isChecked()) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    private void showReviewAccount() {
        // All three conditions must hold: check mode is on, the presenter's time is at or before
        // the constant, and the app version name equals the manager's version.
        long currentTime = mPresenter.getCurrentTime();
        // 判断是在审阅模式下，并且是在1697212800000L之前
        if (CommonInfo.getInstance().isCheckMode() &&
                currentTime <= 1697212800000L &&
                AppUtils.getAppVersionName().equals(mReviewAccountManager.version())) {
            String email = mReviewAccountManager.email();
            String pwd = mReviewAccountManager.pwd();
            ReviewAccount reviewAccount = CommonInfo.getInstance().getReviewAccount();
            // Credentials from CommonInfo replace the manager's pair only when both email and
            // password are non-empty.
            if (reviewAccount != null) {
                String email1 = reviewAccount.getEmail();
                String password = reviewAccount.getPassword();
                if (!TextUtils.isEmpty(email1) && !TextUtils.isEmpty(password)) {
                    email = email1;
                    pwd = password;
                }
            }
            // setText fires the text watchers, so the Next icon and checkbox update too.
            mEmailEt.setText(email);
            mPwdEt.setText(pwd);
        }
    }

    private void checkDataStatus() {
        if (mEmailEt.getText().toString().isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        if (mPwdEt.getText().toString().isEmpty()) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_new);
    }


    @Override
    public int layoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public SignInPresenter initPresenter() {
        return new SignInPresenter();
    }


    @Override
    public void onSignInSuccess(LoginInfo loginInfo) {
        mPresenter.getUserDetailByServer();
    }

    @Override
    public void onUserDetail(UserDetail userDetail) {
        EventBus.getDefault().post(new SignUpSuccessEvent());
        dismissLoadingDialog();
        Intent intent = new Intent(SignInActivity.this, MainActivity.class);
        // Tells MainActivity that the user detail has already been fetched.
        intent.putExtra("KEY_USER_DETAIL_SYNC_SUCCESS", true);
        startActivity(intent);
        finish();
    }

    @Override
    public String pwd() {
        return mPwdEt.getText().toString();
    }

    @Subscribe
    public void onResetPwdSuccessEvent(ResetPwdSuccessEvent event) {
        mEmailEt.setText(event.getEmail());
        mPwdEt.setText(event.getNewPwd());
        checkDataStatus();
    }

    @Override
    public ILoading initLoading() {
        // Supplies the mask-style loading view that showLoadingDialog uses.
        return new MaskLoadingMsgImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus holds no reference after destroy.
        EventBus.getDefault().unregister(this);
    }
}
