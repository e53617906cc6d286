/*
 * Splits chat-screen work between a presenter and a view. The presenter looks up conversation
 * relationships, blocks, reports, resolves chat user ids, checks user status and uploads sent
 * messages. The view gets one callback for each outcome, including a locked target user.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.UserIdResp;
import cn.misatix.dating.db.entity.HxConversationRelationship;

import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.view.BaseView;

public interface ChatContact {

    interface Presenter{

        /**
         * This is the only Presenter method here that returns a value directly. The others return
         * void and report back through View callbacks.
         */
        HxConversationRelationship getHxConversationRelationship(String username);

        void block(int friendId, String type);

        void report(int friendId,int reportType);

        /**
         * The fromChat flag is carried back again in onUserIdLoadSuccess, so the view can tell
         * which path asked for the id.
         */
        void getUserIdByHxUserId(String hxUserId,boolean fromChat);

        void checkUserStatus(String hxUserId);

        void uploadChat(String msg_id,EMMessage message);

    }

    interface View extends BaseView{

        void nopeSuccess();

        void onLikeSuccess();

        void matchedSuccess();

        void blockSuccess();

        void reportSuccess();

        void onUserIdLoadSuccess(UserIdResp userIdResp,boolean fromChat);

        void onRelationshipUpdateSuccess();

        void userHasBeenLocked(int targetUserId);

    }

}
