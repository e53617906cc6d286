/*
 * Declares an empty view and presenter pair; the view adds nothing to BaseView.
 */
package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface NewMatchSuccessContact {

    interface View extends BaseView {
    }

    interface Presenter {
    }
}
