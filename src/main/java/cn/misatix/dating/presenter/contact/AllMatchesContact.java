/*
 * Pairs a presenter that loads all matches a page at a time and checks whether a target user is
 * locked with a view that receives the list, failures, viewed-friend events and a MultiStateView
 * state to show.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.AllMatchResp;

import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface AllMatchesContact {

    interface Presenter{

        void getAllMatch(boolean loadMore);

        void hasBeenLocked(int targetUserId);

    }

    interface View extends BaseView{

        void onAllMatchLoadSuccess(List<AllMatchResp.AllMatch> allMatches, boolean loadMore);

        void onAllMatchLoadFailed(int errorCode);

        void onViewedMatchedFriendSuccess(int targetId);

        void showViewStateByCheckData(MultiStateView.ViewState viewState);

        /**
         * The view reports how many items it already holds. That number is available to whoever
         * holds the View, for example when deciding on a load-more request.
         */
        int currentDataCount();
    }

}
