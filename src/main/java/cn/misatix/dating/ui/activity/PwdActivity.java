/*
 * Screen where the user types a new password twice and submits it. initView wires every view. Both
 * fields re-evaluate the confirm button's look through checkButtonEnabled on each text change, and
 * the checkboxes toggle whether each field is masked. The confirm click validates locally, shows a
 * loading dialog and passes the password to the presenter. The presenter reports back through
 * onPwdChangeSuccess, which closes the screen. The button's look is only visual: the click handler
 * runs whatever background is shown, and its own checks decide what happens.
 */
package cn.misatix.dating.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.presenter.PwdPresenter;
import cn.misatix.dating.presenter.contact.PwdContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.noober.background.drawable.DrawableCreator;

public class PwdActivity extends BaseDatingMvpActivity<PwdContact.View, PwdPresenter> implements PwdContact.View {

    private EditText mPwdEt;
    private EditText mRePwdEt;
    private TextView mConfirmTv;
    /**
     * Both drawables are built once in initView and swapped in as the confirm button's background:
     * a rounded purple gradient with a white ripple for the enabled look.
     */
    private Drawable enableDrawable;
    private Drawable unEnableDrawable;

    @Override
    public PwdPresenter initPresenter() {
        return new PwdPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBarLightMode(true);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));

        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mPwdEt = findViewById(R.id.mPwdEt);
        mRePwdEt = findViewById(R.id.mRePwdEt);
        mConfirmTv = findViewById(R.id.mConfirmTv);
        CheckBox mShowPwdCb = findViewById(R.id.mShowPwdCb);
        CheckBox mShowPwdCb2 = findViewById(R.id.mShowPwdCb2);
        LinearLayout mRootLl = findViewById(R.id.mRootLl);

        enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                .setGradientAngle(180)
                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                .build();
        // Same shape as the enabled drawable, but both gradient stops use one grey, so it renders
        // as a flat grey button.
        unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, getColor(R.color.C_FFFFFF))
                .setGradientAngle(180)
                .setCornersRadius(getResources().getDimensionPixelSize(R.dimen.dp_30))
                .setGradientColor(getColor(R.color.C_C2C2C2), getColor(R.color.C_C2C2C2))
                .build();

        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back after the
            // last character of the text.
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });
        mShowPwdCb2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mRePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mRePwdEt.setSelection(mRePwdEt.getText().toString().length());
        });

        mTitleTv.setText(getString(R.string.password));
        mBackIv.setOnClickListener(v -> finish());

        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Deferred until the title bar has been laid out; the top padding becomes the status bar
        // height plus half the original top padding, e.g. a 72 px status bar and 20 px padding
        // give 82 px, while left and right padding are set to 0.
        mTitleBarCl.post(new Runnable() {
            @Override
            public void run() {
                mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom());
            }
        });

        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit in either field re-evaluates the button, so the look follows
                // whichever field changed last.
                checkButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRePwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Checks run in a fixed order, and the first failure shows a toast and stops: empty
        // password, password under 6 characters, empty confirmation, confirmation under 6, then
        // mismatch. For example, "abc12" twice fails as too short, and "abcdef" against "abcdeg"
        // fails as inconsistent.
        mConfirmTv.setOnClickListener(v -> {
            String pwd = mPwdEt.getText().toString();
            String rePwd = mRePwdEt.getText().toString();
            if (pwd.isEmpty()) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_required));
                return;
            }
            if (pwd.length() < 6) {
                ErrorToast.show(this, getString(R.string.sign_up_password_is_too_short));
                return;
            }
            if (rePwd.isEmpty()) {
                // Confirmation errors reuse the password strings, lowercased and prefixed with
                // "Confirm ".
                ErrorToast.show(this, "Confirm " + getString(R.string.sign_up_password_is_required).toLowerCase());
                return;
            }
            if (rePwd.length() < 6) {
                ErrorToast.show(this, "Confirm " + getString(R.string.sign_up_password_is_too_short).toLowerCase());
                return;
            }
            if (!pwd.equals(rePwd)) {
                ErrorToast.show(this, getString(R.string.inconsistent_password));
                return;
            }
            // The dialog stays up until the presenter calls onPwdChangeSuccess; this class
            // dismisses it nowhere else.
            showLoadingDialog(this, "");
            mPresenter.changePwd(pwd);
        });
        // Starts with the disabled look until a text change triggers checkButtonEnabled.
        mConfirmTv.setBackground(unEnableDrawable);
        // Tapping the root layout outside the fields hides the soft keyboard.
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(PwdActivity.this);
            }
        });
    }

    /**
     * Shows the enabled look only when both fields are non-empty; length and equality are left to
     * the click handler.
     */
    private void checkButtonEnabled() {
        if (mPwdEt.getText().toString().isEmpty()) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        if (mRePwdEt.getText().toString().isEmpty()) {
            mConfirmTv.setBackground(unEnableDrawable);
            return;
        }
        mConfirmTv.setBackground(enableDrawable);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_pwd;
    }

    /**
     * Presenter callback after a successful change: dismisses the dialog opened by the confirm
     * click, then closes the screen.
     */
    @Override
    public void onPwdChangeSuccess() {
        dismissLoadingDialog();
        finish();
    }
}
