/*
 * Covers update checks, sign-out and private mode. checkUpdate, signOut and setPrivateMode each
 * have a View success callback, and private mode can also report failure.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.UpdateInfo;

import com.library.zldbaselibrary.view.BaseView;

public interface SettingsContact {

    interface View extends BaseView {

        void onSignOutSuccess();

        void getUpdateInfoSuccess(UpdateInfo updateInfo);

        /**
         * Presenter declares no delete call, so this callback has no counterpart among its
         * methods.
         */
        void onDeleteAccountSuccess();

        void onPrivateModeSetFailed();

        void onPrivateModeSetSuccess(int privateMode);

    }

    interface Presenter {

        void checkUpdate();

        void signOut();

        void setPrivateMode();
    }
}
