/*
 * Backs the message screen. The presenter pages new matches, checks locked users and fetches a
 * user's detail before chatting. The view takes results covering likes, new matches, conversation
 * loading and deletion, locked and unread counts, recalled messages, chat-status checks, cached
 * VIP and verify status, fixed chat user info and a notification-settings prompt.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.bean.resp.UpdatedHxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;

import com.hyphenate.chat.EMConversation;
import com.library.zldbaselibrary.view.BaseView;

import java.util.HashMap;
import java.util.List;

public interface MsgContact {

    interface Presenter{

        void getNewMatched(boolean loadMore);

        void hasBeenLocked(int targetUserId);

        void getUserDetailToChat(int targetUserId);

    }

    interface View extends BaseView{

        /**
         * The viewId tells the view which of its views the like list belongs to.
         */
        void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> likeMes,int viewId);

        void onNewMatchLoadSuccess(AllMatchResp allMatchResp, boolean loadMore);

        /**
         * The load-more flag also comes with a failure, so a failed page load can be handled
         * differently from a failed refresh.
         */
        void onNewMatchLoadFailed(int errorCode,boolean isLoadMore);

        /**
         * This is called instead of toChat when the target is locked.
         */
        void toChatFailedByLocked(int targetId);

        void loadAllConversationSuccess(List<EMConversation> emConversations);

        void loadAllConversationFailed();

        void onDeleteConversationSuccess(String username);

        void onNewMatchedInfoLoadSuccess(AllMatchResp.AllMatch allMatch);

        void onViewedMatchedFriendSuccess(int targetId);

        /**
         * The parameter is a count.
         */
        void onLockedConversationFind(int count);

        void toChat(ChatObjInfo chatObjInfo);

        /**
         * The view receives the parsed count of unread conversations.
         */
        void onUnReadConversationParseSuccess(int unReadCount);

        void onNewMatchChatStatusCheckFinish(List<AllMatchResp.AllMatch> allMatches);

        void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> cachedStatus);

        void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> updatedHxUserInfos);

        /**
         * The view returns how many conversations it currently holds, as an int.
         */
        int existConversation();

        /**
         * size is the number of recalled messages found.
         */
        void onRecalledMsgFind(int size);

        void showNotificationConfigDialog();
    }

}
