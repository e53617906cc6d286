/*
 * Top-picks screen contract with three presenter loaders (verified, new, recently active), each
 * taking a loadMoreMode flag. Results return as a TopPicks list with that flag, or as an int
 * failure code.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.TopPicksResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface TopPicksMoreContact {

    interface View extends InteractiveContact.View {

        void onTopPicksLoadFailed(int requestCode);

        void onTopPicksLoadSuccess(List<TopPicksResp.TopPicks> topPicksList, boolean loadMoreMode);

        /**
         * Match and super-like callbacks receive the single TopPicks entry they concern, not the
         * whole list.
         */
        void matchedSuccess(TopPicksResp.TopPicks topPicks);

        void superLikeMatchedSuccess(TopPicksResp.TopPicks topPicks);

        void superLikeSuccess(TopPicksResp.TopPicks topPicks);

        /**
         * Takes a MultiStateView.ViewState, one of that library's display states for the view.
         */
        void showViewStateByCheckData(MultiStateView.ViewState state);

        /**
         * This and surplusClearTotal are queries the presenter can make of counts held by the
         * view.
         */
        int getCurrentDataCount();

        int surplusClearTotal();
    }

    interface Presenter {

        void getVerifiedTopPicks(boolean loadMoreMode);

        void getNewTopPicks(boolean loadMoreMode);

        void getRecentlyActiveTopPicks(boolean loadMoreMode);
    }
}
