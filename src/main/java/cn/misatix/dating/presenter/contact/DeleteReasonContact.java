/*
 * Declares an empty presenter role and a view whose only callback of its own signals that the
 * account was deleted.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface DeleteReasonContact {

    interface DeleteReasonPresenter{

    }

    interface View extends BaseView{

        void onAccountDeleteSuccess();
    }

}
