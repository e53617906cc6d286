/*
 * Password reset, step two: shows which address the code went to, checks that a code was typed,
 * and passes it to the host ForgotPwdActivity. Resend is handed to the host as well. The host
 * reports back through the two public methods, which refresh the "sent to" line or show a toast.
 */
package cn.misatix.dating.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.activity.ForgotPwdActivity;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.library.zldbaselibrary.ui.fragment.BaseFragment;

/**
 * Password reset, step 2: the code from the email, with a way to send it again.
 */
public class ForgotFragment2 extends BaseFragment {

    /**
     * Set in initView; verifyCodeSendSuccess needs it, so that method may only be called after the
     * view is built.
     */
    private TextView mSentToTv;

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_2;
    }

    @Override
    public void initView(View root) {
        mSentToTv = root.findViewById(R.id.mSentToTv);
        EditText mCodeEt = root.findViewById(R.id.mCodeEt);
        TextView mVerifyTv = root.findViewById(R.id.mVerifyTv);
        TextView mResendTv = root.findViewById(R.id.mResendTv);
        // Fills the "sent to" line on first display from the host's stored email.
        verifyCodeSendSuccess();
        mVerifyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String code = mCodeEt.getText().toString().trim();
                // Only emptiness is checked here; the code itself is judged by the host.
                if (code.isEmpty()) {
                    ErrorToast.show(requireContext(), getString(R.string.enter_your_verify_code));
                    return;
                }
                ((ForgotPwdActivity) requireActivity()).verifyUserCode(code);
            }
        });
        mResendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((ForgotPwdActivity) requireActivity()).resendEmailVerifyCode();
            }
        });
    }

    /**
     * The host must be a ForgotPwdActivity; any other activity makes this cast throw.
     */
    public void verifyCodeSendSuccess() {
        mSentToTv.setText(getString(R.string.forgot_code_sent_to, ((ForgotPwdActivity) requireActivity()).getEmail()));
    }

    public void resendVerifyCodeSuccess() {
        ErrorToast.show(requireContext(), getString(R.string.forgot_code_sent_again));
    }
}
