/*
 * Declares Presenter and View roles that have no members of their own.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface LikesContact {

    interface Presenter{

    }

    interface View extends BaseView{

    }

}
