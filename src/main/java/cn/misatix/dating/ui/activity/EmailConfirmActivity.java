/*
 * Lets the user confirm an e-mail address with a code sent to it. The send-code view checks the
 * address and asks the presenter for a code. Its success starts a 61-second countdown that keeps
 * the view disabled. Edits to either field restyle the confirm view. Confirming checks the address
 * and code again before calling the presenter. A confirmed address shows a dialog whose OK returns
 * RESULT_OK to the caller.
 */
package cn.misatix.dating.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.EmailConfirmPresenter;
import cn.misatix.dating.presenter.contact.EmailConfirmContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;

public class EmailConfirmActivity extends BaseDatingMvpActivity<EmailConfirmContact.View, EmailConfirmPresenter> implements EmailConfirmContact.View {

    /**
     * Resend cooldown of 61000 ms with 1000 ms ticks; each tick writes the remaining whole seconds
     * into the send-code view and keeps it disabled until onFinish enables it again.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(61000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 60999 ms shows "60 s", and any tick under 1000 ms gives
            // 0.
            long sec = millisUntilFinished / 1000;
            if (sec <= 0) {
                // A zero-second tick restores the send-code text and enabled state at once instead
                // of showing "0 s".
                mCountDownTimer.onFinish();
            } else {
                mTimeCountTv.setText(sec + " s");
                mTimeCountTv.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            mTimeCountTv.setText(getString(R.string.send_code));
            mTimeCountTv.setEnabled(true);
        }
    };

    private ConstraintLayout mTitleBarCl;
    private ImageView mBackIv;
    private TextView mTitleTv;

    private TextView mTimeCountTv;
    private EditText mEmailEt;
    private EditText mCodeEt;
    private TextView mConfirmTv;
    private LinearLayout mRootLl;

    private Drawable unEnableDrawable;
    private Drawable enableDrawable;

    @Override
    public EmailConfirmPresenter initPresenter() {
        return new EmailConfirmPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_confirm_email;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mTimeCountTv = findViewById(R.id.mTimeCountTv);
        mEmailEt = findViewById(R.id.mEmailEt);
        setStatusBarLightMode(true);
        setStatusBarColor(getColor(R.color.C_FFFFFF));
        // Posted so it runs after the title bar is laid out; the new top padding is the status bar
        // height plus half the layout's own top padding, e.g. 24 + 16 / 2 = 32 px.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom()));
        mCodeEt = findViewById(R.id.mCodeEt);
        mConfirmTv = findViewById(R.id.mConfirmTv);

        mBackIv.setOnClickListener(view -> finish());
        mRootLl = findViewById(R.id.mRootLl);
        mTitleTv.setText(getString(R.string.email_confirm_title));
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        // Prefills the e-mail from the locally stored user detail when there is one; this runs
        // before the text watchers are attached, so it does not call refreshConfirmBtnState.
        if (userDetailByLocal != null) mEmailEt.setText(userDetailByLocal.getEmail());
        // Checks, in order, that the address is present and has e-mail format, then shows loading
        // and requests a code; while the countdown runs the view is disabled and this listener is
        // not reached.
        mTimeCountTv.setOnClickListener(view -> {
            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            showLoadingDialog(this, null);
            mPresenter.sendEmailVerifyCode(email);
        });
        // Every edit to either field restyles the confirm view through refreshConfirmBtnState.
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConfirmBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The confirm view is never disabled, only restyled, so this handler repeats the checks in
        // order: e-mail present, e-mail format, code present; the first failure shows its toast
        // and stops.
        mConfirmTv.setOnClickListener(view -> {
            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String code = mCodeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ErrorToast.show(this, getString(R.string.enter_your_verify_code));
                return;
            }
            showLoadingDialog(this, null);
            mPresenter.confirmEmail(email, code);
        });
        // Enabled look: 30 dp rounded corners with a two-color gradient at 180 degrees; the
        // disabled look below has the same shape in a single flat color.
        enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))/*统一设置圆角*/
                .setGradientAngle(180)
                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                .build();
        unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setGradientAngle(180)
                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                .setGradientColor(getColor(R.color.C_C2C2C2), getColor(R.color.C_C2C2C2))
                .build();
        // Starts in the disabled look even when an e-mail was prefilled, because the code field is
        // still empty.
        mConfirmTv.setBackground(unEnableDrawable);
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Tapping the root layout outside the fields hides the soft keyboard.
                KeyboardUtils.hideSoftInput(EmailConfirmActivity.this);
            }
        });
    }

    /**
     * Mirrors the confirm handler's checks but only swaps the background: the enabled look needs a
     * non-empty address, a match with the e-mail pattern, and a typed code.
     */
    private void refreshConfirmBtnState() {
        String email = mEmailEt.getText().toString();
        if (email.isEmpty()) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (TextUtils.isEmpty(mCodeEt.getText().toString())) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        mConfirmTv.setBackground(enableDrawable);
    }

    @Override
    public void onEmailConfirmSuccess() {
        // Stops the cooldown, since no further code is needed once the address is confirmed.
        mCountDownTimer.cancel();
        dismissLoadingDialog();
        // The dialog cannot be cancelled, so the only way out is the OK view, which reports
        // RESULT_OK to the caller and closes the screen.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_agreement) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mContentTv = v.findViewById(R.id.mContentTv);
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                mContentTv.setText(getString(R.string.email_confirm_success));
                mContentTv.setTextColor(getColor(R.color.C_262626));
                mContentTv.setGravity(Gravity.START);
                mOkTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public void onVerifyCodeSendSuccess() {
        // Cancel then start restarts the full 61-second cooldown even when one is already running.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not write to views of a destroyed activity.
        mCountDownTimer.cancel();
    }
}
