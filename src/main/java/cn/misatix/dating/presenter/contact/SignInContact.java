/*
 * Sign-in contract whose presenter exposes only openApp; the view supplies the password through
 * pwd() and receives login info and user details.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface SignInContact {

    interface View extends BaseView {

        void onSignInSuccess(LoginInfo loginInfo);

        String pwd();

        void onUserDetail(UserDetail userDetail);
    }

    interface Presenter {

        void openApp();
    }
}
