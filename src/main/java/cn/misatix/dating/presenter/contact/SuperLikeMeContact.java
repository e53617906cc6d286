/*
 * Pages super-like-me data: the first-load and load-more presenter calls are mirrored by two
 * success callbacks, each carrying an InteractiveDetail. The view also has a noData signal.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface SuperLikeMeContact {

    interface View extends BaseView {

        void getSuperLikeMeInfoSuccess(InteractiveDetail interactiveDetail);

        void loadMoreSuperLikeMeInfoSuccess(InteractiveDetail interactiveDetail);

        /**
         * Instead of an empty detail, noData receives an int superLikeOutLine.
         */
        void noData(int superLikeOutLine);

    }

    interface Presenter {

        void getSuperLikeMeInfo();

        void loadMoreSuperLikeMeInfo();

        void hasBeenLocked(int userId);
    }
}
