/*
 * Password reset, step three: checks the new password in order against emptiness, a minimum length
 * of 6, and a pattern of 6 to 20 ASCII letters or digits. If all checks pass, the password goes to
 * the host ForgotPwdActivity; the first failure instead shows its own toast.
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

import java.util.regex.Pattern;

/**
 * Password reset, step 3: the new password, with the sign-up rule (6 to 20 letters or digits).
 */
public class ForgotFragment3 extends BaseFragment {

    /**
     * Anchored at both ends, so find() succeeds only when the whole string matches.
     */
    private final String mPwdPattern = "(^[A-Za-z0-9]{6,20}$)";

    @Override
    public int layoutId() {
        return R.layout.fragment_forgot_3;
    }

    @Override
    public void initView(View root) {
        EditText mPwdEt = root.findViewById(R.id.mPwdEt);
        TextView mDoneTv = root.findViewById(R.id.mDoneTv);
        mDoneTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Not trimmed, so a space anywhere fails the pattern check.
                String pwd = mPwdEt.getText().toString();
                if (pwd.isEmpty()) {
                    ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_required));
                } else if (pwd.length() < 6) {
                    ErrorToast.show(requireContext(), getString(R.string.sign_up_password_is_too_short));
                } else if (!Pattern.compile(mPwdPattern).matcher(pwd).find()) {
                    ErrorToast.show(requireContext(), getString(R.string.sign_up_english_letters_and_numbers_only));
                } else {
                    ((ForgotPwdActivity) requireActivity()).resetPwd(pwd);
                }
            }
        });
    }
}
