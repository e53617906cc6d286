/*
 * Pages through matched users with separate initial and load-more calls and checks whether a
 * target is locked. The view gets a page or a noData error code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.library.zldbaselibrary.view.BaseView;

public interface MatchedContact {

    interface Presenter{

        void getMatched();

        void loadMoreMatched();

        void hasBeenLocked(int targetUserId);

    }

    interface View extends BaseView{

        void getMatchedSuccess(InteractiveDetail interactiveDetail);

        void loadMoreMatchedSuccess(InteractiveDetail interactiveDetail);

        void noData(int errorCode);

    }

}
