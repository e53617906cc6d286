/*
 * Pages through the users the current user liked. There are separate initial-load and load-more
 * methods instead of a flag. When nothing comes back, noData carries an error code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface ILikeContact {

    interface Presenter{

        void getILike();

        void loadMoreILike();

        void hasBeenLocked(int targetUserId);

    }

    interface View extends BaseView{

        void getILikeSuccess(InteractiveDetail interactiveDetail);

        void loadMoreILikeSuccess(InteractiveDetail interactiveDetail);

        void noData(int errorCode);

    }

}
