/*
 * Drives the Messages tab from two sources: the chat SDK's local conversations, delivered through
 * the HxListener set in the constructor, and server requests. When conversations load, those with
 * a last message or a recall notice are shown, the unread total is recounted, and their ids go to
 * two follow-up requests that store names and avatars in the local database and hand VIP/verified
 * status to the view as a map. New matches are paged through mNewMatchReq and gathered in
 * mNewMatches, which getUserDetailToChat later searches, so a match must have been loaded before
 * its chat can be opened. Recall notices are written into a conversation's ext field by
 * onMsgRecalled and read back by hasRecallNotice.
 */
package cn.misatix.dating.presenter;

import android.text.TextUtils;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.HxConversationExtData;
import cn.misatix.dating.bean.req.AllMatchReq;
import cn.misatix.dating.bean.req.HasBeenLockedReq;
import cn.misatix.dating.bean.req.HxUserIdsReq;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.bean.resp.HxVipVerifyStatusResp;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.bean.resp.UpdatedHxUserInfo;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;
import cn.misatix.dating.event.MsgRecalledEvent;
import cn.misatix.dating.presenter.contact.EaseContact;
import cn.misatix.dating.presenter.contact.MsgContact;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The Messages tab: the new matches (matches not chatted with yet), the conversations with their
 * chat users' current names, avatars and VIP/verified badges, the unread count, and the
 * conversations' recall notices.
 */
public class MsgPresenter extends EasePresenter<MsgContact.View> implements MsgContact.Presenter {

    private static final int NEW_MATCH_PAGE_SIZE = 30;

    /**
     * Kept across calls so its page number tracks the last page asked for; it starts at page 1.
     */
    private final AllMatchReq mNewMatchReq = new AllMatchReq(1, NEW_MATCH_PAGE_SIZE);
    /**
     * Matches gathered from every page loaded since the last refresh; the view only ever receives
     * copies of this list.
     */
    private final List<AllMatchResp.AllMatch> mNewMatches = new ArrayList<>();

    public MsgPresenter() {
        setHxListener(new EaseContact.HxListener() {
            @Override
            public void onAllConversationLoadSuccess(List<EMConversation> emConversations) {
                // The listener can fire after the view has detached, so each of its callbacks
                // checks the view first.
                if (getView() == null) {
                    return;
                }
                List<EMConversation> shown = new ArrayList<>();
                List<String> hxUserIds = new ArrayList<>();
                for (EMConversation conversation : emConversations) {
                    // A conversation without a last message is hidden unless a recall notice is
                    // stored on it; a shown conversation's id is the chat user id the follow-up
                    // requests take.
                    if (conversation.getLastMessage() != null || hasRecallNotice(conversation)) {
                        shown.add(conversation);
                        hxUserIds.add(conversation.conversationId());
                    }
                }
                getView().loadAllConversationSuccess(shown);
                parseUnReadCount();
                // Both follow-ups are skipped when nothing is shown, so no request goes out with
                // an empty id list.
                if (!hxUserIds.isEmpty()) {
                    fixHxUserInfo(hxUserIds);
                    syncHxVipVerifyStatus(hxUserIds);
                }
            }

            @Override
            public void onAllConversationLoadFailed() {
                if (getView() != null) {
                    getView().loadAllConversationFailed();
                }
            }

            @Override
            public void deleteConversationSuccess(String conversationId) {
                if (getView() != null) {
                    getView().onDeleteConversationSuccess(conversationId);
                    parseUnReadCount();
                }
            }
        });
    }

    /**
     * True only when the ext field is non-empty and its parsed recall sender id is non-empty; that
     * field is filled by onMsgRecalled.
     */
    private static boolean hasRecallNotice(EMConversation conversation) {
        String extField = conversation.getExtField();
        return !TextUtils.isEmpty(extField) && !TextUtils.isEmpty(new Gson().fromJson(extField, HxConversationExtData.class).getRecallMsgHxId());
    }

    /**
     * The matches whose conversation holds no message yet.
     */
    @Override
    public void getNewMatched(boolean loadMore) {
        // A refresh restarts at page 1, a load more asks for the next page, e.g. from 2 to 3; the
        // page is moved before the request so the body carries it.
        mNewMatchReq.setPage(loadMore ? mNewMatchReq.getPage() + 1 : 1);
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getAllMatch(mNewMatchReq.encrypt()),
                new CallBack<AllMatchResp>(getView()) {
                    @Override
                    public void onNext(AllMatchResp allMatchResp) {
                        if (!loadMore) {
                            mNewMatches.clear();
                        }
                        for (AllMatchResp.AllMatch match : allMatchResp.getRows()) {
                            // A match counts as new only when there is no local conversation with
                            // its chat user or that conversation has no last message; a match
                            // already written to is left out.
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(match.getUser().getHxUserName());
                            if (conversation == null || conversation.getLastMessage() == null) {
                                mNewMatches.add(match);
                            }
                        }
                        // The view gets a copy, so later changes to mNewMatches do not reach a
                        // list it holds.
                        getView().onNewMatchChatStatusCheckFinish(new ArrayList<>(mNewMatches));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load more steps the page back, e.g. from 3 to 2, so the next
                        // load more asks for page 3 again; a failed refresh empties the gathered
                        // matches.
                        if (loadMore) {
                            mNewMatchReq.setPage(mNewMatchReq.getPage() - 1);
                        } else {
                            mNewMatches.clear();
                        }
                        // Errors other than ReqException are reported with code 0.
                        getView().onNewMatchLoadFailed(e instanceof ReqException ? ((ReqException) e).getErrorCode() : 0, loadMore);
                    }
                }, getView().getLifecycleProvider());
    }

    /**
     * A locked user's match leaves the matches.
     */
    @Override
    public void hasBeenLocked(int targetUserId) {
        // The request is tied to neither the view nor its lifecycle, and its reply and failure are
        // both ignored here.
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).hasBeenLocked(new HasBeenLockedReq(targetUserId, "matched").encrypt()),
                new CallBack<String>(null) {
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Opens the chat with a new match, unless the match's account is locked.
     */
    @Override
    public void getUserDetailToChat(int targetUserId) {
        // Only matches gathered by getNewMatched are searched; an id not among them does nothing
        // at all.
        for (AllMatchResp.AllMatch match : mNewMatches) {
            if (match.getUserId() != targetUserId) {
                continue;
            }
            LikeMeResp.User user = match.getUser();
            // An isLocked value of 1 stops with toChatFailedByLocked; any other value opens the
            // chat.
            if (user.getIsLocked() == 1) {
                getView().toChatFailedByLocked(targetUserId);
                return;
            }
            // The chat target is built from the match's cached user data, with no request.
            ChatObjInfo chatObjInfo = new ChatObjInfo();
            chatObjInfo.setSysUserId(targetUserId);
            chatObjInfo.setHxUserId(user.getHxUserName());
            chatObjInfo.setNickName(user.getNickname());
            chatObjInfo.setAvatar(user.getAvatarUrl());
            chatObjInfo.setAge(user.getAge());
            getView().toChat(chatObjInfo);
            return;
        }
    }

    /**
     * The number of unread messages of all conversations.
     */
    public void parseUnReadCount() {
        int count = 0;
        // Sums over every conversation the SDK holds, not only the shown ones; e.g. unread counts
        // 2, 0 and 3 give 5.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        // Also reached from callbacks that may run after the view has detached, so the count is
        // only delivered when a view is attached.
        if (getView() != null) {
            getView().onUnReadConversationParseSuccess(count);
        }
    }

    /**
     * Each recalled message leaves a notice of who recalled it in its conversation, and the screens
     * showing it hear of it.
     */
    public void onMsgRecalled(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            // A message whose conversation is not found locally still posts its event below but
            // leaves no notice.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
            if (conversation != null) {
                HxConversationExtData data = new HxConversationExtData();
                // The notice holds the recalled message's sender and the current server time;
                // setting the ext field replaces what it held before.
                data.setRecallMsgHxId(message.getFrom());
                data.setRecallMsgServerTime(App.getInstance().getCurrentServerTime());
                conversation.setExtField(data.toJson());
            }
            // One MsgRecalledEvent is posted per recalled message id, whether or not a
            // conversation was found.
            EventBus.getDefault().post(new MsgRecalledEvent(message.getMsgId()));
        }
        if (getView() != null) {
            // The view learns only how many messages were recalled, not which.
            getView().onRecalledMsgFind(messages.size());
        }
    }

    /**
     * Stores the chat users' current names and avatars.
     */
    private void fixHxUserInfo(List<String> hxUserIds) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).updateHxUserInfo(new HxUserIdsReq(hxUserIds).encrypt()),
                new CallBack<List<UpdatedHxUserInfo>>(null) {
                    @Override
                    public void onNext(List<UpdatedHxUserInfo> updatedHxUserInfos) {
                        for (UpdatedHxUserInfo updated : updatedHxUserInfos) {
                            HxUserInfo info = new HxUserInfo();
                            // The server's user id fills both uid and sysUserId; null names and
                            // avatars are stored as empty strings, and lastUpdateTime takes the
                            // current server time.
                            info.uid = updated.getUserId();
                            info.sysUserId = updated.getUserId();
                            info.hxUserId = updated.getHxUserId();
                            info.hxNickName = updated.getNickname() == null ? "" : updated.getNickname();
                            info.hxAvatar = updated.getAvatar() == null ? "" : updated.getAvatar();
                            info.lastUpdateTime = App.getInstance().getCurrentServerTime();
                            // Every row is saved before the view is told, so its callback can read
                            // the updated rows from the database.
                            DB.getInstance().getAppDB().hxUserInfoDao().save(info);
                        }
                        if (getView() != null) {
                            getView().onHxUserInfoFixedSuccess(updatedHxUserInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void syncHxVipVerifyStatus(List<String> hxUserIds) {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).syncHxVipVerifyStatus(new HxUserIdsReq(hxUserIds).encrypt()),
                new CallBack<HxVipVerifyStatusResp>(null) {
                    @Override
                    public void onNext(HxVipVerifyStatusResp resp) {
                        HashMap<String, HxVipVerifyStatus> statusHashMap = new HashMap<>();
                        // Rows are keyed by chat user id; a later row with the same id replaces an
                        // earlier one.
                        for (HxVipVerifyStatus status : resp.getRows()) {
                            statusHashMap.put(status.hxUserId, status);
                        }
                        if (getView() != null) {
                            getView().onHxVipVerifyStatusSyncSuccess(statusHashMap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
