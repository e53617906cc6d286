/*
 * Supports a swipe screen. The presenter updates location, fetches praise content and marks a
 * target as praised. The view answers permission and dialog questions and shows guides, comments,
 * rewind results and visitor dialogs.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.VisitorTempData;

public interface HotContact {

    interface Presenter{

        void updateLocation();

        void getPraiseContent();

        void targetPraised();

    }

    interface View extends InteractiveContact.View{

        boolean checkPermission();

        /**
         * The count of past swipes is passed in, and the view decides whether to show the up-swipe
         * guide from it.
         */
        void showUpSwipeGuide(int pastSwipeCount);

        void onUserDetailUpdateSuccess();

        void onCommentRandomLoadSuccess(String comment);

        /**
         * The two profile-complete dialog methods return booleans, which the view uses to say
         * whether it showed its dialog.
         */
        boolean showFirstProfileCompleteDialog();

        boolean showSecondProfileCompleteDialog();

        void showPraiseDialog();

        void onRewindSuccess(int userId);

        void showVisitorDialog(VisitorTempData visitor);

    }

}
