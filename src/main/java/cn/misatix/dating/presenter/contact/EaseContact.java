/*
 * Sets out chat-layer work over the Hyphenate SDK. It covers loading conversations, caching and
 * refreshing chat user info, updating conversation relationships from received and sent messages,
 * first-launch setup, login, logout and deleting conversations. Results come back through
 * HxListener, whose methods all default to doing nothing.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.UpdatedHxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;

public interface EaseContact {

    interface Presenter{

        void getAllConversation();

        void preCacheHxUserInfo(String hxUserId);

        /**
         * This is a batch overload of the single-id pre-cache above.
         */
        void preCacheHxUserInfo(List<String> hxUserIds);

        void refreshUserInfoNow(String hxUserId);

        /**
         * A batch of received messages drives the relationship update. The send-side counterpart
         * below handles one message together with the friend's user id.
         */
        void updateHxConversationRelationshipByReceiveMsg(List<EMMessage> messages);

        /**
         * friendUserId is the user id of the friend the message is sent to.
         */
        void updateHxConversationRelationshipBySendMsg(EMMessage message,int friendUserId);

        void loadAllConversation();

        void firstOpenAppInit(String username,String token);

        /**
         * Login and logout report through the EMCallBack passed in, not through HxListener.
         */
        void loginChat(String username, String token,EMCallBack callBack);

        void logoutChat(EMCallBack emCallBack);

        void deleteConversation(String conversationId);

    }

    /**
     * Every callback here has an empty default body, so a listener overrides only the events it
     * handles.
     */
    interface HxListener {

        default void onHxLoginSuccess(){

        }

        default void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> userInfos){

        }

        default void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> statusHashMap){

        };

        default void onAllConversationLoadSuccess(List<EMConversation> emConversations){

        }

        default void onAllConversationLoadFailed(){

        }

        default void deleteConversationSuccess(String conversationId){

        }

        default void onRelationshipUpdateSuccess(){

        }

    }

}
