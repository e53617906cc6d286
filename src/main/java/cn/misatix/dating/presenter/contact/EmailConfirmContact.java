/*
 * Pairs sending an email verification code with confirming an email using that code. The view gets
 * one success callback for each step.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface EmailConfirmContact {

    interface Presenter{

        void confirmEmail(String email, String verifyCode);

        void sendEmailVerifyCode(String email);

    }

    interface View extends BaseView{

        void onEmailConfirmSuccess();

        void onVerifyCodeSendSuccess();

    }

}
