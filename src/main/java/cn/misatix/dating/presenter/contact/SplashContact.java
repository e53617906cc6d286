package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface SplashContact {

    interface View extends BaseView {

        void goNextPage();

        /**
         * Receives the content to display and the download url, plus forceUpdate for the view to
         * act on.
         */
        void showUpdateDialog(String content, boolean forceUpdate, String downloadUrl);

    }

    interface Presenter {

        void openApp();

        void createNotificationChannel();

        void initAppBaseConfig();

        void updateLocation();
    }
}
