package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.BlockReq;
import cn.misatix.dating.bean.req.ChatByMatchedReq;
import cn.misatix.dating.bean.req.HxUserIdReq;
import cn.misatix.dating.bean.req.ReportReq;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserIdResp;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.HxConversationRelationship;
import cn.misatix.dating.event.RefreshMsgUnReadCountEvent;
import cn.misatix.dating.presenter.contact.ChatContact;
import cn.misatix.dating.presenter.contact.EaseContact;

import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat screen's presenter: who the chat user is (user id, locked or not), block and report,
 * telling the server that a conversation was read or chatted in, and the chat side of
 * EasePresenter (the conversation relationship, the chat limit of UserPresenter).
 */
public class ChatPresenter extends EasePresenter<ChatContact.View> implements ChatContact.Presenter {

    public ChatPresenter() {
        setHxListener(new EaseContact.HxListener() {
            @Override
            public void onRelationshipUpdateSuccess() {
                if (getView() != null) {
                    getView().onRelationshipUpdateSuccess();
                }
            }
        });
    }

    @Override
    public HxConversationRelationship getHxConversationRelationship(String username) {
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) {
            return null;
        }
        return DB.getInstance().getAppDB().hxConversationRelationshipDao().getRelationship(loginInfo.getHxUserName(), username);
    }

    /**
     * The server answers without data; its message is shown.
     */
    @Override
    public void block(int friendId, String type) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).block(new BlockReq(friendId, type).encrypt()),
                new CallBack<String>(getView()) {
                    @Override
                    public void onNext(String msg) {
                        getView().blockSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                            getView().showMsg(((EmptyDataException) e).getErrorMsg());
                            getView().blockSuccess();
                        } else {
                            super.onError(e);
                        }
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void report(int friendId, int reportType) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).report(new ReportReq(friendId, reportType).encrypt()),
                new CallBack<String>(getView()) {
                    @Override
                    public void onNext(String msg) {
                        getView().reportSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                            getView().showMsg(((EmptyDataException) e).getErrorMsg());
                            getView().reportSuccess();
                        } else {
                            super.onError(e);
                        }
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void getUserIdByHxUserId(String hxUserId, boolean fromChat) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getUserIdByHxUserId(new HxUserIdReq(hxUserId).encrypt()),
                new CallBack<UserIdResp>(getView()) {
                    @Override
                    public void onNext(UserIdResp userIdResp) {
                        getView().onUserIdLoadSuccess(userIdResp, fromChat);
                    }
                }, getView().getLifecycleProvider());
    }

    /**
     * Whether the chat user's account is locked comes with its user id.
     */
    @Override
    public void checkUserStatus(String hxUserId) {
        getUserIdByHxUserId(hxUserId, false);
    }

    /**
     * Tells the server that the signed-in user chatted with the friend of the message's
     * conversation (known once the conversation's relationship is stored).
     */
    @Override
    public void uploadChat(String msg_id, EMMessage message) {
        HxConversationRelationship relationship = getHxConversationRelationship(message.getTo());
        if (relationship == null || relationship.friendUserId <= 0) {
            return;
        }
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).chat(new ChatByMatchedReq(relationship.friendUserId).encrypt()),
                new CallBack<String>(null) {
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Messages arrived while the chat shows: those of this conversation are read.
     */
    public void readSysMsg(List<EMMessage> messages, String conversationId) {
        for (EMMessage message : messages) {
            if (message.conversationId().equals(conversationId)) {
                checkSysReadStatus(conversationId);
                return;
            }
        }
    }

    /**
     * The conversation shows, so its messages are read: the server hears of it and the unread
     * counts are counted again.
     */
    public void checkSysReadStatus(String conversationId) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).read(new HxUserIdReq(conversationId).encrypt()),
                new CallBack<String>(null) {
                    @Override
                    public void onError(Throwable e) {
                    }
                });
        EventBus.getDefault().post(new RefreshMsgUnReadCountEvent());
    }
}
