/*
 * The presenter checks the IP address. The view's only callback of its own moves the user to the
 * suspended page.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface GetStartContact {

    interface Presenter{

        void checkIpAddress();

    }

    interface View extends BaseView{

        void goSuspendedPage();

    }

}
