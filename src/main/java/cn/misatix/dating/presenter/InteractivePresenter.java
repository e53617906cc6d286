/*
 * Handles the actions one user takes on another user's card, and loads the card and search lists.
 * Each action builds an encrypted request, sends it through Http with a CallBack tied to the
 * view's lifecycle, and reports the result to a matching view method. Like, nope and super like
 * first add to local lifetime swipe totals through countSwipe. The match paths all do the same
 * steps: send command messages to the peer, cache the peer's chat name and avatar through the
 * inherited preCacheHxUserInfo, refresh the badges, tell the view and post NewMatchEvent. The
 * error paths read the server status with errorCode and the SwipeResult with swipeResult.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.BlockReq;
import cn.misatix.dating.bean.req.ChatByMatchedReq;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.req.FriendDetailReq;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.req.RandMeetCardReq;
import cn.misatix.dating.bean.req.ReportReq;
import cn.misatix.dating.bean.req.SuperLike;
import cn.misatix.dating.bean.resp.ChatByMatchedResp;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.FriendDetailResp;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.dao.MeetSwipeCountDao;
import cn.misatix.dating.db.entity.MeetSwipeCount;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.presenter.contact.InteractiveContact;
import cn.misatix.dating.utils.CmdMsgSender;
import cn.misatix.dating.utils.FastUserUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Card actions on another user (like, nope, kiss, super like, block, report) and the card lists.
 * A like answered by the other user's like is a match: the server answers 102 with the
 * SwipeResult in the error body.
 */
public class InteractivePresenter<V extends InteractiveContact.View> extends EasePresenter<V> implements InteractiveContact.Presenter {

    /** The other user already liked back: this swipe made a match. */
    private static final int CODE_MATCHED = 102;
    /** No super like left. */
    private static final int CODE_NO_SUPER_LIKE = 103;
    /** A super like on a user liked before; SwipeResult.beforeMatchStatus tells whether matched. */
    private static final int CODE_SUPER_LIKE_AFTER_LIKE = 106;
    /** A request that failed without a server answer. */
    private static final int CODE_NETWORK = 404;
    /**
     * The source tag sent with like, nope, kiss and super like requests; likeBack sends
     * "like_back" instead.
     */
    private static final String FROM = "meet";

    @Override
    public void like(InteractiveBean bean) {
        // The swipe is counted before the request is sent, so a like that later fails is still in
        // the lifetime totals.
        countSwipe(1, 0, 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .like(new Like(bean.getUserId(), 0, FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // Order on success: command message to the peer, cache the peer's profile, reset
                // the badges from the answer, then tell the view.
                CmdMsgSender.getInstance().sendLikeCmdMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(bean.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();
                // A normal answer can report a match too, through isSystemMatch 1; anything else
                // is a plain like.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(bean);
                    EventBus.getDefault().post(new NewMatchEvent(bean.getHxUserId(), bean.getUserId(), swipeResult.getReadStatus()));
                } else {
                    getView().likeSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                int code = errorCode(e);
                SwipeResult swipeResult = swipeResult(e);
                // Only a 102 answer whose body parses into a SwipeResult counts as a match. For
                // example, a timeout gives code 404 and a null SwipeResult, so the view gets
                // likeFailed(bean, 404).
                if (code != CODE_MATCHED || swipeResult == null) {
                    super.onError(e);
                    getView().likeFailed(bean, code);
                    return;
                }
                preCacheHxUserInfo(bean.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();
                // The 102 path sends both the like and the matched command messages, while the
                // success path sends only the like message.
                CmdMsgSender.getInstance().sendLikeCmdMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                CmdMsgSender.getInstance().sendMatchedCMDMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                getView().matchedSuccess(bean);
                EventBus.getDefault().post(new NewMatchEvent(bean.getHxUserId(), bean.getUserId(), swipeResult.getReadStatus()));
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void nope(InteractiveBean bean) {
        // Counted before the request, like the other swipes.
        countSwipe(0, 1, 0);
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .nope(new Nope(bean.getUserId(), FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                // The like-me counters in the answer replace the ones held by RedDotNotification.
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(), nopeSwipeResult.getLikeMeTotal());
                getView().nopeSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().nopeFailed(bean, errorCode(e));
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void kiss(InteractiveBean bean) {
        // A kiss reuses the Like request body but is not counted in the swipe totals and has no
        // match handling.
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class)
                .kiss(new Like(bean.getUserId(), 0, FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement resp) {
                getView().kissSuccess(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().kissFailed(bean, errorCode(e));
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void superLike(InteractiveBean bean, boolean needJump) {
        // Only the super-like total is increased.
        countSwipe(0, 0, 1);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .superLike(new SuperLike(bean.getUserId(), FROM, 0).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(bean.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(bean);
                    EventBus.getDefault().post(new NewMatchEvent(bean.getHxUserId(), bean.getUserId(), swipeResult.getReadStatus()));
                } else {
                    // needJump only passes through to the view, and only on the no-match success.
                    getView().superLikeSuccess(bean, needJump);
                }
            }

            @Override
            public void onError(Throwable e) {
                int code = errorCode(e);
                SwipeResult swipeResult = swipeResult(e);
                // A super like that completes a match sends the already-matched super-like message
                // plus the matched message, and is treated like a matched like.
                if (code == CODE_MATCHED && swipeResult != null) {
                    preCacheHxUserInfo(bean.getHxUserId());
                    swipeResult.resetRedDotNotificationLiveData();
                    CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    getView().superLikeMatchedSuccess(bean);
                    EventBus.getDefault().post(new NewMatchEvent(bean.getHxUserId(), bean.getUserId(), swipeResult.getReadStatus()));
                } else if (code == CODE_SUPER_LIKE_AFTER_LIKE && swipeResult != null) {
                    if (swipeResult.getBeforeMatchStatus() == 1) {
                        CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    } else {
                        CmdMsgSender.getInstance().sendSuperLikeCmdMsg(bean.getHxUserId(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    }
                    swipeResult.resetRedDotNotificationLiveData();
                    getView().superLikeSuccess(bean, needJump);
                } else {
                    // The server's message (no super like left, ...) is shown by the base handling.
                    super.onError(e);
                    // Code 103 and every other code end here, including 102 or 106 without a
                    // parsable body.
                    getView().superLikeFailed(bean, code);
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getUserDetailToShow(int userId) {
        Observable<BaseResp<FriendDetailResp>> observable = RetrofitFactory.getInstance().create(Api.class)
                .getFriendDetail(new FriendDetailReq(userId).encrypt());
        Http.getInstance().request(observable, new CallBack<FriendDetailResp>(getView()) {
            @Override
            public void onNext(FriendDetailResp friendDetailResp) {
                getView().getFriendDetailSuccess(friendDetailResp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The view gets both the throwable and its code, so it can tell a network failure
                // (404) from a server status.
                getView().getFriendDetailFailed(e, errorCode(e));
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Likes a user who liked the signed-in user first, which makes a match.
     */
    @Override
    public void likeBack(int userId) {
        // Not counted with countSwipe, unlike a like from the cards.
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .like(new Like(userId, 0, "like_back").encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                likedBack(swipeResult, false);
            }

            @Override
            public void onError(Throwable e) {
                SwipeResult swipeResult = swipeResult(e);
                if (errorCode(e) != CODE_MATCHED || swipeResult == null) {
                    super.onError(e);
                    return;
                }
                likedBack(swipeResult, true);
            }

            // Shared by the success path and the 102 path. The chat id comes from the server's
            // SwipeResult, because the caller only passes the user id.
            private void likedBack(SwipeResult swipeResult, boolean matched) {
                String hxUserId = swipeResult.getHxUserName();
                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserId, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(hxUserId);
                swipeResult.resetRedDotNotificationLiveData();
                // matched is true on the 102 path and forces the match steps; on the success path
                // only isSystemMatch 1 does.
                if (matched || swipeResult.getIsSystemMatch() == 1) {
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserId, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    EventBus.getDefault().post(new NewMatchEvent(hxUserId, userId, swipeResult.getReadStatus()));
                }
                // likeBackSuccess is sent whether or not the like made a match.
                getView().likeBackSuccess(userId);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * The server answers without data; its message is what the view shows.
     */
    @Override
    public void block(int userId, String interactiveType) {
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class)
                .block(new BlockReq(userId, interactiveType).encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String msg) {
                getView().blockSuccess(msg, userId);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError is not called in this handler, so the loading dialog is dismissed
                // here before either outcome.
                getView().dismissLoadingDialog();
                // An EmptyDataException with code 1 is the server's answer without data, so it
                // counts as success with its message. Any other error goes to blockFailed with the
                // text from errorMsg.
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    getView().blockSuccess(((EmptyDataException) e).getErrorMsg(), userId);
                } else {
                    getView().blockFailed(userId, errorMsg(e));
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void report(int userId, int reportType) {
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class)
                .report(new ReportReq(userId, reportType).encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String msg) {
                getView().reportSuccess(msg, userId);
            }

            @Override
            public void onError(Throwable e) {
                // Same handling as block: the dialog is closed here, and a code-1 answer without
                // data is reported as a success.
                getView().dismissLoadingDialog();
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    getView().reportSuccess(((EmptyDataException) e).getErrorMsg(), userId);
                } else {
                    getView().reportFailed(userId, errorMsg(e));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * The swipe cards. No more cards is status 1.
     */
    @Override
    public void getRandomFriendListInfo(RandMeetCardReq randMeetCardReq, boolean isLoadMoreMode) {
        // The answer is read as raw JSON and turned into the card list by friends.
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class)
                .randMeetCard(randMeetCardReq.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement resp) {
                // isLoadMoreMode is passed back unchanged, so the view can tell which kind of load
                // answered.
                getView().getRandomMeetCardInfoLoadSuccess(friends(resp), isLoadMoreMode);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The empty status reaches the view through errorCode. An answer without data
                // gives getRandomFriendListInfoFailed(1, isLoadMoreMode).
                getView().getRandomFriendListInfoFailed(errorCode(e), isLoadMoreMode);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * People near the signed-in user that the filter selects, a page at a time.
     */
    @Override
    public void getFriendCardInfo(FriendCardInfoReq req, boolean isLoadMoreMode) {
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class)
                .getProfileCard(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement resp) {
                getView().getFriendCardInfoSuccess(friends(resp), isLoadMoreMode);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike the other list loads, this failure callback does not receive
                // isLoadMoreMode.
                getView().getFriendCardInfoFailed(errorCode(e));
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Everyone the filter selects (the search), a page at a time.
     */
    public void getFriendListInfo(FriendCardInfoReq req, boolean isLoadMoreMode) {
        // The search endpoint is typed as a list of FriendBaseInfo, so no Gson step is needed
        // here.
        Observable<BaseResp<List<FriendBaseInfo>>> observable = RetrofitFactory.getInstance().create(Api.class)
                .search(req.encrypt());
        Http.getInstance().request(observable, new CallBack<List<FriendBaseInfo>>(getView()) {
            @Override
            public void onNext(List<FriendBaseInfo> friendBaseInfoList) {
                getView().getFriendListInfoSuccess(friendBaseInfoList, isLoadMoreMode);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().getFriendListInfoFailed(errorCode(e), isLoadMoreMode);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Opening the chat with a match: the server's match counters replace the badges.
     */
    public void chatByMatched(int targetUserId) {
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance().create(Api.class)
                .chatByMatched(new ChatByMatchedReq(targetUserId).encrypt());
        // There is no onError override, so a failure gets only the base CallBack handling and the
        // view is not told.
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(getView()) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                // The unread-matched count goes to matchedUnreadTotal, and the un-chatted matched
                // count goes to matchedTotal.
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Adds the swipe to the signed-in user's lifetime totals, which the swipe guides count.
     */
    private void countSwipe(int like, int nope, int superLike) {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        // Without a signed-in user's detail, nothing is counted.
        if (userDetail == null) {
            return;
        }
        MeetSwipeCountDao dao = DB.getInstance().getAppDB().meetSwipeCountDao();
        // The row is looked up by the user's id. On the first swipe a new row is made with both
        // uid and userId set to that id.
        MeetSwipeCount count = dao.getMeetSwipeCount(userDetail.getId());
        if (count == null) {
            count = new MeetSwipeCount();
            count.uid = userDetail.getId();
            count.userId = userDetail.getId();
        }
        // Exactly one of the three arguments is 1 for each caller. For example, a nope call (0, 1,
        // 0) adds 1 to lifecycleNopeTotal and 0 to the other two totals.
        count.lifecycleLikeTotal += like;
        count.lifecycleNopeTotal += nope;
        count.lifecycleSuperLikeTotal += superLike;
        // Saves the whole row back, whether it was loaded or just created.
        dao.save(count);
    }

    private static List<FriendBaseInfo> friends(JsonElement resp) {
        // The TypeToken keeps the generic element type, so Gson builds FriendBaseInfo objects and
        // not plain maps.
        return new Gson().fromJson(resp, new TypeToken<List<FriendBaseInfo>>() {
        }.getType());
    }

    /**
     * The server's status, 1 for an answer without data, CODE_NETWORK when there was no answer.
     */
    protected static int errorCode(Throwable e) {
        // ReqException is checked first because it carries the server's status. Any other
        // throwable, such as an I/O error, becomes 404, which is not a real server status.
        if (e instanceof ReqException) {
            return ((ReqException) e).getErrorCode();
        }
        return e instanceof EmptyDataException ? ((EmptyDataException) e).getErrorCode() : CODE_NETWORK;
    }

    private static String errorMsg(Throwable e) {
        // Gives the server's message for a ReqException, and otherwise the exception's own
        // message, which may be null.
        return e instanceof ReqException ? ((ReqException) e).getErrorMsg() : e.getMessage();
    }

    /**
     * The SwipeResult in the body of an error answer, or null.
     */
    protected static SwipeResult swipeResult(Throwable e) {
        // Only a ReqException keeps the original JSON body, so any other error cannot carry a
        // SwipeResult.
        if (!(e instanceof ReqException)) {
            return null;
        }
        // Gson returns null for an empty body. resp.getData() then throws a NullPointerException,
        // which is caught here, and so are malformed JSON errors. In both cases the result is
        // null, and the callers then treat even a 102 as a plain failure.
        try {
            BaseResp<SwipeResult> resp = new Gson().fromJson(((ReqException) e).getOriginJsonStr(),
                    new TypeToken<BaseResp<SwipeResult>>() {
                    }.getType());
            return resp.getData();
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
