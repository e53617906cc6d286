/*
 * Loads nearby users under a FriendCardInfoReq filter and acts on a FriendBaseInfo: like, nope,
 * super like, or chat once matched. The view, built on the shared interaction view, reports load
 * results, supplies its current filter and receives match and super-like events.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;

public interface NearbyContact {

    interface Presenter{

        /**
         * isRefresh says whether to start over or continue. The filter is passed in explicitly
         * rather than read from the view.
         */
        void getNearbyData(boolean isRefresh, FriendCardInfoReq filter);

        void preLoadCheck();

        void like(FriendBaseInfo friendBaseInfo);

        void nope(FriendBaseInfo friendBaseInfo);

        void superLike(FriendBaseInfo friendBaseInfo);

        void chatByMatched(int targetUserId);

    }

    interface View extends InteractiveContact.View{

        void onNearByLoadSuccess();

        /**
         * The view exposes the filter it currently applies.
         */
        FriendCardInfoReq currentFilter();

        /**
         * Failures carry only an error code. Success carries no data, so the loaded items reach
         * the view some other way.
         */
        void onNearByLoadFailed(int errorCode);

        void matchedSuccess(FriendBaseInfo friendBaseInfo);

        void superLikeSuccess(FriendBaseInfo friendBaseInfo);

        void superLikeMatchedSuccess(FriendBaseInfo friendBaseInfo);

    }

}
