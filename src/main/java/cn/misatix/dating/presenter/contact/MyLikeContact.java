/*
 * Pages through the current user's own likes and checks locked targets. The view extends the
 * shared interaction view and adds MyLike-typed like, match and super-like callbacks, load
 * results, a MultiStateView state and an item count.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.MyLikeResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface MyLikeContact {

    interface Presenter{

        void getMyLike(boolean loadMore);

        void hasBeenLocked(int targetId);
    }

    interface View extends InteractiveContact.View{

        void onLikeSuccess(MyLikeResp.MyLike myLike);

        void onLikeFailed(MyLikeResp.MyLike myLike);

        /**
         * Here the MyLike overload is abstract, so every implementor must handle it. Its
         * DiscoverLikes and TopPicks counterparts have empty defaults.
         */
        void matchedSuccess(MyLikeResp.MyLike myLike);

        /**
         * needJump is carried here as it is in the shared superLikeSuccess.
         */
        void superLikeSuccess(MyLikeResp.MyLike myLike,boolean needJump);

        void superLikeMatchedSuccess(MyLikeResp.MyLike myLike);

        void onMyLikeLoadSuccess(List<MyLikeResp.MyLike> myLikes, boolean loadMore);

        void onMyLikeLoadFailed(int errorCode);

        void showViewStateByCheckData(MultiStateView.ViewState viewState);

        int currentDataCount();

    }

}
