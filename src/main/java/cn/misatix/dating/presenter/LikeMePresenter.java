/*
 * Presenter for the list of users who liked the signed-in user. It pages that list from the server
 * and sends like, super-like and nope actions on its entries, keeping the like-me and matched
 * red-dot counters in RedDotNotification up to date. getLikedMeInfo reuses one request object,
 * advancing its page and server time, and a single isLoading flag blocks overlapping loads. Each
 * like, super like and nope ends with preLoadDataCheck, which fetches the next page when the view
 * runs low. Matches flagged on success, or reported as error 102 with a body that parses, are
 * posted as NewMatchEvent and announced through CmdMsgSender.
 */
package cn.misatix.dating.presenter;

import androidx.lifecycle.Lifecycle;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.ChatByMatchedReq;
import cn.misatix.dating.bean.req.DiscoverLikeMeReq;
import cn.misatix.dating.bean.req.HasBeenLockedReq;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.req.SuperLike;
import cn.misatix.dating.bean.resp.ChatByMatchedResp;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.exception.UserBlockedException;
import cn.misatix.dating.presenter.contact.DiscoverLikesContact;
import cn.misatix.dating.utils.CmdMsgSender;
import cn.misatix.dating.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.ReqFunc;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LikeMePresenter extends InteractivePresenter<DiscoverLikesContact.View> implements DiscoverLikesContact.Presenter {

    /**
     * Page size sent with every like-me request.
     */
    private static final int LOAD_COUNT = 10;
    /**
     * Set when a load starts and cleared in both onNext and onError. While it is set, further
     * getLikedMeInfo calls return at once and are not queued.
     */
    private boolean isLoading = false;
    /**
     * Server time from the latest like-me response. Load-more requests send it back, and a fresh
     * load sends 0.
     */
    private long mServerTime = 0;
    /**
     * One request object is shared by all loads and changed in place. Field initialisers run in
     * order, so mServerTime is still 0 when this object is built.
     */
    private final DiscoverLikeMeReq req = new DiscoverLikeMeReq(1, LOAD_COUNT, mServerTime);

    @Override
    public void getLikedMeInfo(boolean isLoadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Load-more advances the page by one, and a fresh load restarts at page 1. Example: after
        // pages 1 and 2 have loaded, a load-more sets page 3 with the last stored server time.
        if (isLoadMore) {
            req.setPage(req.getPage() + 1);
            req.setServerTime(mServerTime);
        } else {
            req.setServerTime(0L);
            req.setPage(1);
        }
        // VIP users send clearUnread 1; all others send 0.
        req.setClearUnread(FastUserUtil.getInstance().isVip() ? 1 : 0);
        RetrofitFactory.getInstance().create(Api.class).getLikeMe(req.encrypt())
                .flatMap(new ReqFunc<LikeMeResp>() {
                    @Override
                    public Observable<LikeMeResp> apply(BaseResp<LikeMeResp> resp) throws Exception {
                        // The server time is stored from every response before ReqFunc's apply
                        // runs, so it is updated even if that apply then fails.
                        mServerTime = resp.getServerTime();
                        return super.apply(resp);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(getView().getLifecycleProvider()
                        .bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new CallBack<LikeMeResp>(getView()) {
                    @Override
                    public void onNext(LikeMeResp likeMeResp) {
                        // The flag is cleared before the view is updated, so the view may start
                        // the next load from inside its callback.
                        isLoading = false;
                        getView().onLikeMeLoadSuccess(likeMeResp, isLoadMore);
                        // clearRedDot adjusts the unread count for VIP users first; then both
                        // like-me counters are overwritten with the server's unread and total
                        // values.
                        clearRedDot();
                        RedDotNotification.getInstance().resetLikeMeCount(
                                likeMeResp.getUnRead(), likeMeResp.getTotal()
                        );
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        if (e instanceof ReqException) {
                            ReqException reqException = (ReqException) e;
                            int errorCode = reqException.getErrorCode();
                            // Request errors pass their code to the view and reset both like-me
                            // counters; only negative codes also go through the base error
                            // handling.
                            getView().onLikeMeLoadFailed(errorCode);
                            RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);
                            if (errorCode < 0) super.onError(e);
                        } else if (e instanceof UserBlockedException) {
                            // Blocked-user errors go to the view's generic onError; any other
                            // error is reported with the fixed code -10086.
                            getView().onError(e);
                        } else getView().onLikeMeLoadFailed(-10086);
                        // The page is rolled back so a retry asks for the same page. A failed
                        // load-more from page 3 to 4 returns it to 3, and a failed fresh load
                        // leaves it at 1.
                        req.setPage(isLoadMore ? req.getPage() - 1 : 1);
                    }
                });
    }

    /**
     * Only for VIP users, applies adjustment type 3 to the like-me unread total; non-VIP counts
     * are left unchanged.
     */
    public void clearRedDot() {
        if (FastUserUtil.getInstance().isVip()) {
            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(3);
        }
    }


    /**
     * Super likes an entry with source "like_me". Success reports a match when isSystemMatch is 1
     * and a plain super like otherwise.
     */
    public void superLike(LikeMeResp.LikeMe likeMe) {
        SuperLike superLike = new SuperLike(likeMe.getUserId(), "like_me", 0);
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).superLike(superLike.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(likeMe.getUser().getHxUserName(),
                        swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preLoadDataCheck();
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(likeMe);
                    EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),
                            likeMe.getUserId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(likeMe);
                }
            }

            @Override
            public void onError(Throwable e) {
                // After the base error handling, the error body is parsed into a SwipeResult. A
                // parse failure is swallowed and leaves it null, which is why the branches below
                // check for null.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException requestException = (ReqException) e;
                    int errorCode = requestException.getErrorCode();
                    SwipeResult swipeResult = null;
                    try {
                        swipeResult = ((BaseResp<SwipeResult>) new Gson().fromJson(
                                requestException.getOriginJsonStr(),
                                new TypeToken<BaseResp<SwipeResult>>() {
                                }.getType())).getData();
                    } catch (Exception ex) {
                    }

                    // On 102 the view is told of the match even without a parsed body, but the
                    // messages, event and red-dot reset need it. 103 shows the server message. 106
                    // still counts as a super like, sending the already-matched message when
                    // beforeMatchStatus is 1. Other codes do nothing more here.
                    switch (errorCode) {
                        case 102:
                            getView().superLikeMatchedSuccess(likeMe);
                            if (swipeResult != null) {
                                CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(
                                        likeMe.getUser().getHxUserName(), swipeResult.getIsAddNum(),
                                        swipeResult.getIsAddNumPoint());
                                CmdMsgSender.getInstance().sendMatchedCMDMsg(likeMe.getUser().getHxUserName(),
                                        swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                                EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),
                                        likeMe.getUserId(), swipeResult.getReadStatus()));
                                swipeResult.resetRedDotNotificationLiveData();
                            }
                            break;
                        case 103:
                            getView().showMsg(requestException.getErrorMsg());
                            break;
                        case 106:
                            if (swipeResult != null) {
                                if (swipeResult.getBeforeMatchStatus() == 1) {
                                    CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(
                                            likeMe.getUser().getHxUserName(), swipeResult.getIsAddNum(),
                                            swipeResult.getIsAddNumPoint());
                                } else {
                                    CmdMsgSender.getInstance().sendSuperLikeCmdMsg(
                                            likeMe.getUser().getHxUserName(), swipeResult.getIsAddNum(),
                                            swipeResult.getIsAddNumPoint());
                                }
                                getView().superLikeSuccess(likeMe);
                                swipeResult.resetRedDotNotificationLiveData();
                            }
                            break;
                    }
                }
                // The list check runs after every error, as it does on success.
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Likes an entry with source "like_me". On success the view hears only of a system match; a
     * plain like sends the command message and refreshes the red dots silently.
     */
    public void like(LikeMeResp.LikeMe likeMe) {
        Like like = new Like(likeMe.getUserId(), 0, "like_me");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendLikeCmdMsg(likeMe.getUser().getHxUserName(),
                        swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(likeMe.getUser().getHxUserName());
                preLoadDataCheck();
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(likeMe);
                    EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),
                            likeMe.getUserId(), swipeResult.getReadStatus()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException requestException = (ReqException) e;
                    int errorCode = requestException.getErrorCode();
                    SwipeResult swipeResult = null;
                    try {
                        swipeResult = ((BaseResp<SwipeResult>) new Gson().fromJson(
                                requestException.getOriginJsonStr(),
                                new TypeToken<BaseResp<SwipeResult>>() {
                                }.getType())).getData();
                    } catch (Exception ex) {
                    }
                    // On 102 the chat identity is always pre-cached and the view always told of
                    // the match; the red dots, command messages and event need the parsed body.
                    if (errorCode == 102) {
                        preCacheHxUserInfo(likeMe.getUser().getHxUserName());
                        getView().matchedSuccess(likeMe);
                        if (swipeResult != null) {
                            swipeResult.resetRedDotNotificationLiveData();
                            CmdMsgSender.getInstance().sendLikeCmdMsg(likeMe.getUser().getHxUserName(),
                                    swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(likeMe.getUser().getHxUserName(),
                                    swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            EventBus.getDefault().post(new NewMatchEvent(likeMe.getUser().getHxUserName(),
                                    likeMe.getUserId(), swipeResult.getReadStatus()));
                        }
                    }
                }
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Runs after a one-second delay on the UI thread and reads the view at that moment, returning
     * if the view is null.
     */
    public void preLoadDataCheck() {
        ThreadUtils.runOnUiThreadDelayed(() -> {
            DiscoverLikesContact.View view = getView();
            if (view == null) return;
            int currentDataCount = view.currentDataCount();
            // An empty list shows the loading state and loads more. With 6 or fewer entries left,
            // it loads more only when the like-me total is above 6: 4 left with a total of 12
            // fetches, 4 left with a total of 5 does not. Repeated triggers are absorbed by the
            // isLoading guard.
            if (currentDataCount == 0) {
                view.setViewStatusByPreLoad(MultiStateView.ViewState.LOADING);
                getLikedMeInfo(true);
            } else if (currentDataCount <= 6 && RedDotNotification.getInstance().getLikeMeTotal() > 6) {
                getLikedMeInfo(true);
            }
        }, 1000);
    }

    /**
     * Nopes an entry with source "like_me". Success replaces both like-me counters with the
     * server's totals; errors skip the base handling and only run the list check.
     */
    public void nope(LikeMeResp.LikeMe likeMe) {
        Nope nope = new Nope(likeMe.getUserId(), "like_me");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(),
                        nopeSwipeResult.getLikeMeTotal());
                preLoadDataCheck();
            }

            @Override
            public void onError(Throwable e) {
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Applies a REDUCE adjustment to the like-me total locally; no request is sent.
     */
    public void consumeTotalLikeCount() {
        RedDotNotification.getInstance().adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
    }

    @Override
    public void hasBeenLocked(int targetUserId) {
        // -1 means there is no target, so no request is sent. The result and any error of a real
        // request are ignored.
        if (targetUserId == -1) return;
        HasBeenLockedReq req = new HasBeenLockedReq(targetUserId, "liked_me");
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(
                Api.class).hasBeenLocked(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String resp) {
            }

            @Override
            public void onError(Throwable e) {
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Updates the matched unread and not-chatted totals from the server; errors get only the base
     * CallBack handling.
     */
    public void chatByMatched(int targetUserId) {
        ChatByMatchedReq req = new ChatByMatchedReq(targetUserId);
        Observable<BaseResp<ChatByMatchedResp>> observable = RetrofitFactory.getInstance().create(
                Api.class).chatByMatched(req.encrypt());
        Http.getInstance().request(observable, new CallBack<ChatByMatchedResp>(getView()) {
            @Override
            public void onNext(ChatByMatchedResp chatByMatchedResp) {
                RedDotNotification.getInstance().setMatchedUnreadTotal(chatByMatchedResp.getUnReadMatched());
                RedDotNotification.getInstance().setMatchedTotal(chatByMatchedResp.getUnChatMatched());
            }
        }, getView().getLifecycleProvider());
    }
}
