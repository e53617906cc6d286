/*
 * Pages through users who liked the current user, with separate initial and load-more calls and a
 * locked-user check. The view gets a page or a noData error code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface LikedMeContact {
    interface Presenter{
        void getLikedMeInfo();

        void loadMoreLikedMeInfo();

        void hasBeenLocked(int targetUserId);

    }

    interface View extends BaseView{

        void getLikedMeInfoSuccess(InteractiveDetail interactiveDetail);

        void loadMoreLikedMeInfoSuccess(InteractiveDetail interactiveDetail);

        void noData(int errorCode);

    }

}
