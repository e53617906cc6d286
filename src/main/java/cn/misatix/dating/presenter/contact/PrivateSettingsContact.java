/*
 * Toggles private mode: setPrivateMode takes no argument, and the view hears back either a failure
 * or a success carrying an int privateMode.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface PrivateSettingsContact {

    interface View extends BaseView {

        void onPrivateModeSetFailed();

        void onPrivateModeSetSuccess(int privateMode);

    }

    interface Presenter {

        void setPrivateMode();
    }
}
