/*
 * Visitors screen contract: getVisitors pages with an isLoadMoreMode flag, and the view receives
 * the visitor list with that flag or a failure code. The view also gets per-visitor like, match
 * and super-like outcomes, exposes its item count and accepts a MultiStateView state.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.VisitorsMeResp;

import com.kennyc.view.MultiStateView;

import java.util.List;

public interface VisitorsContact {

    interface View extends InteractiveContact.View {

        void onVisitorsLoadFailed(int requestCode);

        void onVisitorsLoadSuccess(List<VisitorsMeResp.VisitorMe> visitorList, boolean isLoadMoreMode);

        /**
         * Like, match and super-like callbacks receive the single VisitorMe entry they concern.
         */
        void onLikeSuccess(VisitorsMeResp.VisitorMe visitorMe);

        void onLikeFailed(VisitorsMeResp.VisitorMe visitorMe);

        void matchedSuccess(VisitorsMeResp.VisitorMe visitorMe);

        void superLikeMatchedSuccess(VisitorsMeResp.VisitorMe visitorMe);

        void superLikeSuccess(VisitorsMeResp.VisitorMe visitorMe);

        void showViewStateByCheckData(MultiStateView.ViewState state);

        int currentDataCount();
    }

    interface Presenter {

        void getVisitors(boolean isLoadMoreMode);

        /**
         * Takes only a user id and has no matching callback in this View.
         */
        void hasBeenLocked(int userId);
    }
}
