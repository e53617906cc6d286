/*
 * Pairs a system-notification screen with its presenter. The refresh, load-more and clear calls
 * each have a matching View success callback, and View also declares a load failure and a
 * no-more-data signal.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.SysNotificationResp;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface NotificationContact {

    interface View extends BaseView {

        void onSysMsgLoadFailed();

        void onRefreshSysMsgSuccess(List<SysNotificationResp> sysNotificationList);

        void noMoreData();

        void onLoadMoreSysMsgSuccess(List<SysNotificationResp> sysNotificationList);

        void clearSysMsgSuccess();

    }

    interface Presenter {

        void refreshSysMsg();

        void loadMoreSysMsg();

        void clearSysMsg();

        /**
         * Takes only a user id and has no matching callback in this View.
         */
        void hasBeenLocked(int userId);
    }
}
