package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.req.FriendDetailReq;
import cn.misatix.dating.bean.resp.FriendDetailResp;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.dao.HxConversationRelationshipDao;
import cn.misatix.dating.db.entity.HxConversationRelationship;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.event.HxUserInfoLoadSuccessEvent;
import cn.misatix.dating.presenter.contact.EaseContact;
import cn.misatix.dating.utils.FastUserUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat side of a presenter: signing in to the chat server, the conversations, the chat users'
 * names and avatars (kept in the HxUserInfo table) and sending messages. Results go to the
 * HxListener set with setHxListener.
 */
public class EasePresenter<V extends BaseView> extends UserPresenter<V> implements EaseContact.Presenter {

    private EaseContact.HxListener hxListener = new EaseContact.HxListener() {
    };

    public void setHxListener(EaseContact.HxListener hxListener) {
        this.hxListener = hxListener;
    }

    /**
     * The chat server and this device hold the same conversations, so this is the local load.
     */
    @Override
    public void getAllConversation() {
        loadAllConversation();
    }

    /**
     * The signed-in chat user's conversations, the latest message first.
     */
    @Override
    public void loadAllConversation() {
        if (EMClient.getInstance().getCurrentUser() == null) {
            hxListener.onAllConversationLoadFailed();
            return;
        }
        List<EMConversation> conversations = new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values());
        conversations.sort((a, b) -> Long.compare(lastMsgTime(b), lastMsgTime(a)));
        hxListener.onAllConversationLoadSuccess(conversations);
    }

    private static long lastMsgTime(EMConversation conversation) {
        EMMessage message = conversation.getLastMessage();
        return message == null ? 0 : message.getMsgTime();
    }

    /**
     * Loads the user's name and avatar unless they are stored already.
     */
    @Override
    public void preCacheHxUserInfo(String hxUserId) {
        if (DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(hxUserId) == null) {
            refreshUserInfoNow(hxUserId);
        }
    }

    /**
     * Loads the users not stored yet, then posts HxUserInfoLoadSuccessEvent.
     */
    @Override
    public void preCacheHxUserInfo(List<String> hxUserIds) {
        List<String> missing = new ArrayList<>();
        for (String hxUserId : hxUserIds) {
            if (DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(hxUserId) == null) {
                missing.add(hxUserId);
            }
        }
        if (missing.isEmpty()) {
            EventBus.getDefault().post(new HxUserInfoLoadSuccessEvent());
            return;
        }
        int[] left = {missing.size()};
        for (String hxUserId : missing) {
            loadHxUserInfo(hxUserId, () -> {
                if (--left[0] == 0) {
                    EventBus.getDefault().post(new HxUserInfoLoadSuccessEvent());
                }
            });
        }
    }

    @Override
    public void refreshUserInfoNow(String hxUserId) {
        loadHxUserInfo(hxUserId, () -> {
        });
    }

    /**
     * Stores the user's profile as a HxUserInfo row; onFinish runs after success or failure.
     */
    private void loadHxUserInfo(String hxUserId, Runnable onFinish) {
        FriendDetailReq req = new FriendDetailReq(hxUserId);
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getFriendDetailByHxUserId(req.encrypt()),
                new CallBack<FriendDetailResp>(null) {
                    @Override
                    public void onNext(FriendDetailResp resp) {
                        HxUserInfo info = new HxUserInfo();
                        info.uid = resp.getId();
                        info.sysUserId = resp.getId();
                        info.hxUserId = hxUserId;
                        info.hxNickName = resp.getNickname() == null ? "" : resp.getNickname();
                        info.hxAvatar = resp.getAvatar() == null ? "" : resp.getAvatar();
                        info.lastUpdateTime = App.getInstance().getCurrentServerTime();
                        DB.getInstance().getAppDB().hxUserInfoDao().save(info);
                        onFinish.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onFinish.run();
                    }
                });
    }

    /**
     * Records who opened each conversation: the sender of its first message. The sender's user
     * id travels in the message's "userId" attribute.
     */
    @Override
    public void updateHxConversationRelationshipByReceiveMsg(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            int friendUserId = message.getIntAttribute("userId", -1);
            saveRelationship(message.getFrom(), friendUserId, friendUserId, message.getMsgTime());
        }
        hxListener.onRelationshipUpdateSuccess();
    }

    /**
     * The second argument is the friend's user id.
     */
    @Override
    public void updateHxConversationRelationshipBySendMsg(EMMessage message, int friendUserId) {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        saveRelationship(message.getTo(), friendUserId, userDetail == null ? -1 : userDetail.getId(), message.getMsgTime());
        hxListener.onRelationshipUpdateSuccess();
    }

    /**
     * Keeps the first message of a conversation only.
     */
    private void saveRelationship(String friendHxUserId, int friendUserId, int firstMsgUserId, long firstMsgCreateTime) {
        LoginInfo loginInfo = getLocalLoginInfo();
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        HxConversationRelationshipDao dao = DB.getInstance().getAppDB().hxConversationRelationshipDao();
        if (loginInfo == null || userDetail == null || dao.getRelationship(loginInfo.getHxUserName(), friendHxUserId) != null) {
            return;
        }
        HxConversationRelationship relationship = new HxConversationRelationship();
        relationship.uid = dao.maxUid() + 1;
        relationship.myUserId = userDetail.getId();
        relationship.myHxUserId = loginInfo.getHxUserName();
        relationship.friendUserId = friendUserId;
        relationship.friendHxUserId = friendHxUserId;
        relationship.firstMsgUserId = firstMsgUserId;
        relationship.firstMsgCreateTime = firstMsgCreateTime;
        dao.insert(relationship);
    }

    /**
     * Signs in to the chat server with the account's chat login, then loads the conversations.
     */
    @Override
    public void firstOpenAppInit(String username, String token) {
        loginChat(username, token, new EMCallBack() {
            @Override
            public void onSuccess() {
                hxListener.onHxLoginSuccess();
                loadAllConversation();
            }

            @Override
            public void onError(int code, String error) {
                hxListener.onAllConversationLoadFailed();
            }
        });
    }

    @Override
    public void loginChat(String username, String token, EMCallBack callBack) {
        EMClient.getInstance().login(username, token, callBack);
    }

    @Override
    public void logoutChat(EMCallBack emCallBack) {
        EMClient.getInstance().logout(true, emCallBack);
    }

    /**
     * Removes the conversation from this device and from the chat server.
     */
    @Override
    public void deleteConversation(String conversationId) {
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
        EMClient.getInstance().chatManager().deleteConversationFromServer(conversationId, EMConversation.EMConversationType.Chat, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                hxListener.deleteConversationSuccess(conversationId);
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    /**
     * Shows the conversation with that user in the list again (the NoShowHxConversation row of the
     * signed-in chat user goes).
     */
    public void deleteNoShowHxConversation(String hxUserId) {
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) {
            return;
        }
        DB.getInstance().getAppDB().noShowHxConversationDao().delete(loginInfo.getHxUserName(), hxUserId);
    }

    /**
     * Sends a first message outside the chat screen, with the sender's profile attributes the chat
     * screen adds to its messages; the peer's name and avatar are cached for the conversation list.
     */
    public void sendMsg(EMMessage message, String avatar, SimpleMsgStatusCallback callback) {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        message.setAttribute("isVip", FastUserUtil.getInstance().isVip());
        message.setAttribute("userId", userDetail == null ? -1 : userDetail.getId());
        message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        if (userDetail != null) {
            message.setAttribute("nickname", userDetail.getNickname());
        }
        message.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().sendMessage(message);
        preCacheHxUserInfo(message.getTo());
    }
}
