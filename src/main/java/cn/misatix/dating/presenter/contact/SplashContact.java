package cn.misatix.dating.presenter.contact;

import com.library.zldbaselibrary.view.BaseView;

public interface SplashContact {

    interface View extends BaseView {

        void goNextPage();

        /**
         * Receives the version and content to display, plus forcePush for the view to act on.
         */
        void showUpdateDialog(String version, boolean forcePush, String content);

    }

    interface Presenter {

        void openApp();

        void createNotificationChannel();

        void initAppBaseConfig();

        void updateLocation();
    }
}
