/*
 * Drives three separate top-picks lists: new, verified and recently active. Each list has its own
 * paged load method, success callback and failure callback. The view also answers whether all
 * lists are empty and how many items one list holds, and it receives match and super-like events
 * for a single pick.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.TopPicksResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface DiscoverTopPicksContact {

    interface Presenter{

        void getNewTopPicks(boolean loadMore);

        void getVerifiedTopPicks(boolean loadMore);

        void getRecentlyActiveTopPicks(boolean loadMore);

    }

    interface View extends InteractiveContact.View{

        void onNewLoadSuccess(List<TopPicksResp.TopPicks>  topPicks, boolean loadMore);

        void onVerifiedLoadSuccess(List<TopPicksResp.TopPicks>  topPicks, boolean loadMore);

        void onRecentlyLoadSuccess(List<TopPicksResp.TopPicks>  topPicks, boolean loadMore);

        /**
         * This is true only when none of the three lists has data, so one shared empty state can
         * be shown.
         */
        boolean isAllEmpty();

        /**
         * The type string selects which of the three lists to count.
         */
        int getCurrentDataCount(String type);

        void onNewLoadFailed();

        void onVerifiedLoadFailed();

        void onRecentlyLoadFailed();

        /**
         * This applies one MultiStateView state decided before the lists load.
         */
        void setViewStatusByPreLoad(MultiStateView.ViewState viewState);

        default void matchedSuccess(TopPicksResp.TopPicks topPicks){

        }


        void superLikeSuccess(TopPicksResp.TopPicks topPicks);

        void superLikeMatchedSuccess(TopPicksResp.TopPicks topPicks);

    }

}
