/*
 * Connects a presenter that pages through who liked the current user with a view that extends the
 * shared interaction view. That view adds load results, a pre-load MultiStateView state, an item
 * count and like-specific match and super-like callbacks.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.LikeMeResp;

import com.kennyc.view.MultiStateView;

public interface DiscoverLikesContact {

    interface Presenter{

        void getLikedMeInfo(boolean loadMore);

        void hasBeenLocked(int targetUserId);

    }

    interface View extends InteractiveContact.View{

        void onLikeMeLoadSuccess(LikeMeResp likeMeResp,boolean loadMore);

        void onLikeMeLoadFailed(int errorCode);

        void setViewStatusByPreLoad(MultiStateView.ViewState viewState);

        int currentDataCount();

        /**
         * This overload takes a LikeMe and does nothing by default. The two super-like callbacks
         * below have no default, so every implementor must supply them.
         */
        default void matchedSuccess(LikeMeResp.LikeMe likeMe){

        }

        void superLikeSuccess(LikeMeResp.LikeMe likeMe);

        void superLikeMatchedSuccess(LikeMeResp.LikeMe likeMe);
    }

}
