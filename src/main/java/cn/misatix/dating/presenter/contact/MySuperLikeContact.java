/*
 * Pages through the current user's super likes with separate initial and load-more calls and a
 * locked-target check. The view gets a page or a noData error code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface MySuperLikeContact {

    interface Presenter{
        void getMySuperLikeInfo();

        void loadMoreMySuperLikeInfo();

        void hasBeenLocked(int targetId);
    }

    interface View extends BaseView{

        void getMySuperLikeInfoSuccess(InteractiveDetail interactiveDetail);

        void loadMoreMySuperLikeInfoSuccess(InteractiveDetail interactiveDetail);

        void noData(int errorCode);

    }

}
