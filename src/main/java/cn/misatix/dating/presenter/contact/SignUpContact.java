/*
 * Sign-up contract: the presenter checks nickname and email separately, each confirmed by a
 * callback carrying the checked string, and uploadHeadAndSignUp submits a SignUpReq. The view also
 * supplies the password through pwd() and receives login info and user details.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface SignUpContact {

    interface View extends BaseView {

        void onSignUpSuccess(LoginInfo loginInfo);

        String pwd();

        /**
         * The only optional callback in this View; its default does nothing, so a view may ignore
         * avatar rejection.
         */
        default void onAvatarCheckFailed(String desc, String resource) {
        }

        void onUserDetail(UserDetail userDetail);

        void onNicknameCheckSuccess(String nickname);

        void onEmailCheckSuccess(String email);
    }

    interface Presenter {

        void openApp();

        void checkRegisterNickname(String nickname);

        void checkRegisterEmail(String email);

        void uploadHeadAndSignUp(SignUpReq signUpReq);
    }
}
