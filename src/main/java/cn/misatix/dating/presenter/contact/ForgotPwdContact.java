/*
 * Takes a password reset through three presenter steps: send an email code, verify the user's
 * code, then reset with a ResetPwdReq. The view gets success or failure for each step and is built
 * on the shared interaction view.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.req.ResetPwdReq;

public interface ForgotPwdContact {

    interface Presenter{

        /**
         * The isResend flag comes back in onVerifyCodeSendSuccess together with the email.
         */
        void sendEmailVerifyCode(String email, boolean isResend);

        void verifyUserCode(String email, String verifyCode);

        void resetPwd(ResetPwdReq resetPwdReq);

    }

    interface View extends InteractiveContact.View{

        void onVerifyCodeSendSuccess(String email, boolean isResend);

        void onVerifyCodeSendFailed();

        /**
         * The verified code passed back on success is what the later reset step needs.
         */
        void onVerifyUserCodeSuccess(String userCode);

        void onVerifyUserCodeFailed(String errorMsg);

        /**
         * On success the view receives the new password string.
         */
        void onResetPwdSuccess(String newPwd);

    }

}
