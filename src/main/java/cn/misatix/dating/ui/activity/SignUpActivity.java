/*
 * Runs a three-step sign-up wizard held in a ViewPager2 whose swiping is turned off, so pages
 * change only through switchPage. The step fragments call into this activity to check the
 * nickname, check the email and finish sign-up; each call shows the loading dialog and hands off
 * to the presenter. Success callbacks move to the next page and write the checked value into one
 * shared SignUpReq. A successful sign-up then fetches the user detail and opens MainActivity.
 * mCurrentPageIndex drives back handling, and three indicator images colour the progress.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.SignUpSuccessEvent;
import cn.misatix.dating.presenter.SignUpPresenter;
import cn.misatix.dating.presenter.contact.SignUpContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.ui.adapter.ViewPagerFragmentAdapter;
import cn.misatix.dating.ui.fragment.SignUpFragment1;
import cn.misatix.dating.ui.fragment.SignUpFragment2;
import cn.misatix.dating.ui.fragment.SignUpFragment3;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignUpActivity extends BaseTitleBarActivity<SignUpContact.View, SignUpPresenter> implements SignUpContact.View, UserContact.UserCallback {

    private ViewPager2 mFragmentVp;
    /**
     * Fixed order, indexes 0 to 2; pwd, the retry button and showMsg cast entries by these
     * indexes.
     */
    private List<Fragment> mRegisterFragment;
    /**
     * A single request object for all steps; getSignUpReq returns this same instance.
     */
    private SignUpReq mSignUpReq;
    /**
     * Changed only by switchPage, which keeps it matched to the pager because user swipes are
     * turned off.
     */
    private int mCurrentPageIndex;


    public SignUpActivity() {
        mRegisterFragment = new ArrayList<>();
        mSignUpReq = new SignUpReq();
        mCurrentPageIndex = 0;
    }

    @Override
    public SignUpPresenter initPresenter() {
        return new SignUpPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initFragment();
        mTitleTv.setText(getString(R.string.sign_up));
        mTitleTv.setTextSize(19);
        mTitleTv.setTextColor(getColor(R.color.C_262626));
    }


    private void initFragment() {
        mFragmentVp = findViewById(R.id.mFragmentVp);
        ImageView mSignup1 = findViewById(R.id.mSignup1);
        ImageView mSignup2 = findViewById(R.id.mSignup2);
        ImageView mSignup3 = findViewById(R.id.mSignup3);
        mFragmentVp.setUserInputEnabled(false);
        SignUpFragment1 signUpFragment1 = new SignUpFragment1();
        SignUpFragment2 signUpFragment2 = new SignUpFragment2();
        SignUpFragment3 signUpFragment3 = new SignUpFragment3();
        mRegisterFragment.add(signUpFragment1);
        mRegisterFragment.add(signUpFragment2);
        mRegisterFragment.add(signUpFragment3);
        mFragmentVp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mRegisterFragment));
        // Pages up to the selected one are filled with C_974DFF and the rest with C_C8C8C8; for
        // example, position 1 fills the first two indicators.
        mFragmentVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mSignup1.setImageResource(R.color.C_974DFF);
                        mSignup2.setImageResource(R.color.C_C8C8C8);
                        mSignup3.setImageResource(R.color.C_C8C8C8);
                        break;
                    case 1:
                        mSignup1.setImageResource(R.color.C_974DFF);
                        mSignup2.setImageResource(R.color.C_974DFF);
                        mSignup3.setImageResource(R.color.C_C8C8C8);
                        break;
                    case 2:
                        mSignup1.setImageResource(R.color.C_974DFF);
                        mSignup2.setImageResource(R.color.C_974DFF);
                        mSignup3.setImageResource(R.color.C_974DFF);
                        break;
                    default:
                        break;
                }
            }
        });
        // The back icon goes one page back and closes the screen only from the first page.
        mBackIv.setOnClickListener(v -> {
            switch (mCurrentPageIndex) {
                case 0:
                    finish();
                    break;
                case 1:
                    switchPage(0);
                    break;
                case 2:
                    switchPage(1);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule; only page 0 falls through to the default behaviour.
        switch (mCurrentPageIndex) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                switchPage(0);
                break;
            case 2:
                switchPage(1);
                break;
            default:
                break;
        }
    }

    public int getHeadBottom() {
        // Bottom edge in pixels of mSignupLl inside its parent; this is 0 until layout has run.
        return findViewById(R.id.mSignupLl).getBottom();
    }

    public void checkRegisterNickname(String nickname) {
        showLoadingDialog(this, null);
        mPresenter.checkRegisterNickname(nickname);
    }

    public void checkRegisterEmail(String email) {
        showLoadingDialog(this, null);
        mPresenter.checkRegisterEmail(email);
    }

    public void switchPage(int index) {
        // Scrolls with animation and then records the index used by back handling.
        mFragmentVp.setCurrentItem(index, true);
        mCurrentPageIndex = index;
    }

    public SignUpReq getSignUpReq() {
        return mSignUpReq;
    }

    @Override
    public void onEmailCheckSuccess(String email) {
        dismissLoadingDialog();
        // Nickname success leads to page 1 and email success leads to page 2, each storing the
        // checked value in the shared request.
        switchPage(2);
        getSignUpReq().setEmail(email);
    }

    public void finishSignUp() {
        showLoadingDialog(this, null);
        // The presenter answers through onSignUpSuccess, or through onAvatarCheckFailed when the
        // avatar is rejected.
        mPresenter.uploadHeadAndSignUp(mSignUpReq);
    }

    @Override
    public void onSignUpSuccess(LoginInfo loginInfo) {
        mPresenter.getUserDetailByServer();
    }

    @Override
    public void onUserDetail(UserDetail userDetail) {
        EventBus.getDefault().post(new SignUpSuccessEvent());
        dismissLoadingDialog();
        startActivity(new Intent(SignUpActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public String pwd() {
        SignUpFragment2 fragment = (SignUpFragment2) mRegisterFragment.get(1);
        // Returns "" when the password fragment is not attached, instead of reading its views.
        if (fragment == null || !fragment.isAdded()) {
            return "";
        }
        return fragment.getPwd();
    }

    @Override
    public void onNicknameCheckSuccess(String nickname) {
        dismissLoadingDialog();
        switchPage(1);
        getSignUpReq().setNickname(nickname);
    }

    @Override
    public void onAvatarCheckFailed(String msg, String avatarLocationPath) {
        // The dialog cannot be cancelled. Retry resets the avatar-failed state on step 3 and shows
        // the photo format hint before dismissing.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView avatarCiv = v.findViewById(R.id.mAvatarCiv);
                TextView failedDescTv = v.findViewById(R.id.mFailedDescTv);
                TextView retryTv = v.findViewById(R.id.mRetryTv);
                Glide.with(SignUpActivity.this).load(avatarLocationPath).into(avatarCiv);
                retryTv.setOnClickListener(view -> {
                    SignUpFragment3 signUpFragment3 = (SignUpFragment3) mRegisterFragment.get(2);
                    signUpFragment3.toggleAvatarCheckFailedView(true);
                    signUpFragment3.showPhotoFormatHintDialog();
                    dialog.dismiss();
                });
                failedDescTv.setText(msg);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public ILoading initLoading() {
        // Sends loading messages to the error toast of the current step. Index 2 has no branch, so
        // messages on the last step are not shown.
        return new MaskLoadingMsgImpl() {
            @Override
            public void showMsg(String msg) {
                // Reads the pager's current item rather than mCurrentPageIndex.
                int currentItem = mFragmentVp.getCurrentItem();
                switch (currentItem) {
                    case 0:
                        ((SignUpFragment1) mRegisterFragment.get(0)).showErrorToast(msg);
                        break;
                    case 1:
                        ((SignUpFragment2) mRegisterFragment.get(1)).showErrorToast(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public int layoutId() {
        return R.layout.activity_sign_up;
    }

}
