/*
 * Declares the contract between a card-style interaction screen and its presenter. The Presenter
 * takes user actions on a profile (like, super like, nope, kiss, like back, block, report, detail
 * lookups and friend-list paging), and the View receives the outcomes as callbacks. Every View
 * method has a default body, so an implementing screen overrides only the callbacks it handles.
 * Paging requests and their callbacks both carry an isLoadMoreMode flag.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.req.RandomProfileReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface NewInteractiveContact {

    interface View extends BaseView {

        /**
         * Default no-op, like every other callback in this View; a screen that does not override
         * it silently ignores the event.
         */
        default void matchedSuccess(InteractiveBean interactiveBean) {
        }

        default void likeSuccess(InteractiveBean interactiveBean) {
        }

        /**
         * Each failure callback gets the same InteractiveBean type as its success counterpart,
         * plus an int request code.
         */
        default void likeFailed(InteractiveBean interactiveBean, int requestCode) {
        }

        default void nopeSuccess(InteractiveBean interactiveBean) {
        }

        default void nopeFailed(InteractiveBean interactiveBean, int requestCode) {
        }

        default void superLikeSuccess(InteractiveBean interactiveBean) {
        }

        default void superLikeFailed(InteractiveBean interactiveBean, int requestCode) {
        }

        default void toChat(ChatObjInfo chatObjInfo) {
        }

        default void toChatFailedByLocked() {
        }

        default void showFakeMatchedView() {
        }

        default void getFriendListInfoSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        }

        default void getFriendListInfoFailed(int requestCode, boolean isLoadMoreMode) {
        }

        default void getRandomFriendListInfoSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        }

        default void getRandomFriendListInfoFailed(int requestCode, boolean isLoadMoreMode) {
        }

        /**
         * Defaults to null, so any caller must handle a View that does not override this.
         */
        default FriendCardInfoReq currentFriendCardInfoReq() {
            return null;
        }

        /**
         * Defaults to zero, so a View that does not override this reports no remaining cards.
         */
        default int remainingFriendCardInfo() {
            return 0;
        }
    }

    interface Presenter {

        void block(int recipientId, String type);

        void report(int recipientId, int reportTypeId);

        void like(InteractiveBean interactiveBean);

        /**
         * superLike is the only card action with an extra flag; like, nope and kiss take just the
         * bean.
         */
        void superLike(InteractiveBean interactiveBean, boolean isRecommendMode);

        void nope(InteractiveBean interactiveBean);

        void likeBack(int recipientId);

        void kiss(InteractiveBean interactiveBean);

        void getUserDetailToChat(int userId);

        void getUserDetailToShow(int userId);

        void getFriendListInfo(FriendCardInfoReq friendCardInfoReq, boolean isLoadMoreMode);

        void getRandomFriendListInfo(RandomProfileReq randomProfileReq, boolean isLoadMoreMode);

        /**
         * Takes the same request type and flag as getFriendListInfo, but View declares no callback
         * named for it.
         */
        void getFriendCardInfo(FriendCardInfoReq friendCardInfoReq, boolean isLoadMoreMode);
    }
}
