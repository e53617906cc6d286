/*
 * Changes the password from a plain string; the view declares only a success callback.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface PwdContact {

    interface View extends BaseView {

        void onPwdChangeSuccess();
    }

    interface Presenter {

        void changePwd(String password);
    }
}
