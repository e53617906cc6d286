/*
 * Password reset, step one: checks the typed email and passes it to the host ForgotPwdActivity,
 * which sends the code. Errors are shown as toasts and the step stays on screen.
 */
package cn.misatix.dating.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.activity.ForgotPwdActivity;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.RegexUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;

/**
 * Password reset, step 1: the account's email, to which the code is sent.
 */
public class ForgotFragment1 extends BaseFragment {

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_1;
    }

    @Override
    public void initView(View root) {
        EditText mEmailEt = root.findViewById(R.id.mEmailEt);
        TextView mSendCodeTv = root.findViewById(R.id.mSendCodeTv);
        // SingleClickListener is used so that repeated taps do not send more than one request.
        mSendCodeTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Trimmed, so leading or trailing spaces neither count as input nor fail the
                // format check.
                String email = mEmailEt.getText().toString().trim();
                // The empty check comes first, so a blank field gets the "please enter" message
                // rather than the format error.
                if (email.isEmpty()) {
                    ErrorToast.show(requireContext(), getString(R.string.please_enter_your_email));
                } else if (!RegexUtils.isEmail(email)) {
                    ErrorToast.show(requireContext(), getString(R.string.sign_up_wrong_format_of_email_address));
                } else {
                    ((ForgotPwdActivity) requireActivity()).sendEmailVerifyCode(email);
                }
            }
        });
    }
}
