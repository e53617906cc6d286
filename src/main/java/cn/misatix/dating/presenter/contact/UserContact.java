/*
 * User account contract. Presenter covers sign-up, sign-in, server and local user detail, check
 * status, and clearing or saving local state; UserCallback receives results. Every UserCallback
 * method defaults to a no-op, so a listener overrides only what it needs. getLocalLoginInfo and
 * getUserDetailByLocal return their values directly, while the void methods return nothing to the
 * caller.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.req.SignReq;
import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.bean.resp.CheckStatusResp;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;

public interface UserContact {

    interface UserCallback {

        default void onSignUpSuccess(LoginInfo loginInfo) {
        }

        default void onSignInSuccess(LoginInfo loginInfo) {
        }

        default void onDeleteAccountSuccess() {
        }

        default void onSignOutSuccess() {
        }

        default void onUserDetail(UserDetail userDetail) {
        }

        default void onGetDefaultStatusSuccess(CheckStatusResp checkStatusResp) {
        }

        default void onUserDetailUpdateSuccess() {
        }

        /**
         * Same signature as SignUpContact.View.onAvatarCheckFailed, so one class can implement
         * both with a single method.
         */
        default void onAvatarCheckFailed(String desc, String resource) {

        }
    }

    interface Presenter {

        void signUp(SignUpReq signUpReq);

        LoginInfo getLocalLoginInfo();

        void signIn(SignReq signReq);

        void getUserDetailByServer();

        void getCheckStatus();

        UserDetail getUserDetailByLocal();

        /**
         * Clearing user detail and login info are separate calls; a caller that wants both cleared
         * must call each.
         */
        void clearUserDetail();

        void clearLoginInfo();

        void saveUserDetail(UserDetail userDetail);

    }
}
