/*
 * Coordinates main-screen startup and upkeep. The presenter checks the IP, loads recommendations
 * and notifications, initialises base data, checks for updates, turns off private mode, checks a
 * Play Billing Purchase with the server and adds unread counts. The view reacts to common info,
 * chat init and token load, and shows suspension, update, status-check, private-mode and
 * recommendation results.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.DayRecommend;

import com.android.billingclient.api.Purchase;
import com.library.zldbaselibrary.view.BaseView;

import java.util.ArrayList;

public interface MainContact {

    interface Presenter{

        void checkIPAddress();

        void loadRecommendChat();

        void loadSystemNotification();

        void initBaseData();

        void checkUpdate();

        void turnOffPrivateMode();

        void loadDayRecommend();

        void checkBuyStateByServer(Purchase purchase);

        void addNewMsgUnreadCount();

    }

    interface View extends BaseView{

        void onCommonInfoLoadSuccess();

        void initHx();

        void onHxTokenLoadSuccess();

        void goSuspendedPage();

        /**
         * content is shown to the user, isForceUpdate marks the update as forced, and updateUrl is
         * where the update is fetched from.
         */
        void showUpdateDialog(String content, boolean isForceUpdate, String updateUrl);

        /**
         * The dialog's type, title, whether it can be dismissed and an item id are all passed in
         * together.
         */
        void showCheckStatusDialog(int type, String title, boolean dismiss, int item_id);

        void showPrivateModeHintDialog();

        void onRecommendUserLoadSuccess(ArrayList<DayRecommend> recommends);

    }

}
