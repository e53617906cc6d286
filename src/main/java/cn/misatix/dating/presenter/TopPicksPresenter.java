/*
 * Loads three top-picks lists and handles the like, nope and super like swipes made on them. Each
 * list has its own AllMatchReq holding its page, and the loading set allows one request per list
 * in flight. load chooses the Api call and the view callback by the type string. Every swipe,
 * whether it succeeds or fails, ends in preLoadDataCheck, which asks the view for each list's
 * count and reloads page 1 of any empty list. A match answer, as success or as code 102 in an
 * error, sends command messages, refreshes the red-dot counts, tells the view and posts a
 * NewMatchEvent on EventBus.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.AllMatchReq;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.req.SuperLike;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.bean.resp.TopPicksResp;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.presenter.contact.DiscoverTopPicksContact;
import cn.misatix.dating.utils.CmdMsgSender;

import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The three top-picks lists (new, verified, recently active), each paged on its own, and the
 * swipes on a pick. A like or super like the pick had answered already makes a match: the server
 * answers 102 with the SwipeResult in the error body.
 */
public class TopPicksPresenter extends InteractivePresenter<DiscoverTopPicksContact.View> implements DiscoverTopPicksContact.Presenter {

    /**
     * These type keys are shared with the view's getCurrentDataCount. In load, any string other
     * than new and verified is treated as recently.
     */
    public static final String TYPE_NEW = "new";
    public static final String TYPE_VERIFIED = "verified";
    public static final String TYPE_RECENTLY = "recently";
    /**
     * Page size of every list request.
     */
    public static final int LOAD_COUNT = 10;
    private static final int CODE_MATCHED = 102;
    private static final int CODE_SUPER_LIKE_AFTER_LIKE = 106;
    /**
     * Source tag sent with every like, nope and super like from this presenter.
     */
    private static final String FROM = "top_picks";

    /**
     * Each list keeps its own request, so paging one list does not move the others. All three
     * start at page 1.
     */
    private final AllMatchReq newReq = new AllMatchReq(1, LOAD_COUNT);
    private final AllMatchReq verifiedReq = new AllMatchReq(1, LOAD_COUNT);
    private final AllMatchReq recentlyReq = new AllMatchReq(1, LOAD_COUNT);
    /**
     * The lists with a load in flight; another load of one of them is dropped.
     */
    private final Set<String> loading = new HashSet<>();

    @Override
    public void getNewTopPicks(boolean loadMore) {
        load(TYPE_NEW, newReq, loadMore);
    }

    @Override
    public void getVerifiedTopPicks(boolean loadMore) {
        load(TYPE_VERIFIED, verifiedReq, loadMore);
    }

    @Override
    public void getRecentlyActiveTopPicks(boolean loadMore) {
        load(TYPE_RECENTLY, recentlyReq, loadMore);
    }

    private void load(String type, AllMatchReq req, boolean loadMore) {
        // Set.add returns false when the type is already present, so a second call while that list
        // is loading returns without touching its page.
        if (!loading.add(type)) {
            return;
        }
        // A refresh goes back to page 1, and a load more moves one page on: page 2 becomes 3
        // before the request is sent.
        req.setPage(loadMore ? req.getPage() + 1 : 1);
        Api api = RetrofitFactory.getInstance().create(Api.class);
        // Any type other than new and verified falls through to the recently-active call.
        Observable<BaseResp<TopPicksResp>> observable = TYPE_NEW.equals(type) ? api.getNewTopPicks(req.encrypt())
                : TYPE_VERIFIED.equals(type) ? api.getVerifiedTopPicks(req.encrypt()) : api.getRecentlyActiveTopPicks(req.encrypt());
        Http.getInstance().request(observable, new CallBack<TopPicksResp>(getView()) {
            @Override
            public void onNext(TopPicksResp topPicksResp) {
                // Cleared before the view callback, so the callback may start another load of the
                // same list.
                loading.remove(type);
                // Null rows become an empty list, so the view always receives a list.
                List<TopPicksResp.TopPicks> rows = topPicksResp.getRows() == null ? new ArrayList<>() : topPicksResp.getRows();
                if (TYPE_NEW.equals(type)) {
                    getView().onNewLoadSuccess(rows, loadMore);
                } else if (TYPE_VERIFIED.equals(type)) {
                    getView().onVerifiedLoadSuccess(rows, loadMore);
                } else {
                    getView().onRecentlyLoadSuccess(rows, loadMore);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Cleared on failure too; otherwise this list could never load again.
                loading.remove(type);
                super.onError(e);
                // A failed load-more asks for the same page next time.
                if (loadMore) {
                    // A failed load of page 3 puts the page back to 2, so the next load more asks
                    // for 3 again. Math.max keeps the page at 1 or more.
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
                if (TYPE_NEW.equals(type)) {
                    getView().onNewLoadFailed();
                } else if (TYPE_VERIFIED.equals(type)) {
                    getView().onVerifiedLoadFailed();
                } else {
                    getView().onRecentlyLoadFailed();
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * After a swipe took a pick off the lists: a list left empty loads its first page again, and
     * with all three empty the loading state shows meanwhile.
     */
    public void preLoadDataCheck() {
        // The view may be gone when a swipe answer arrives; then nothing is checked.
        DiscoverTopPicksContact.View view = getView();
        if (view == null) {
            return;
        }
        // The loading state is set before any request starts, and only when all three lists are
        // empty.
        if (view.isAllEmpty()) {
            view.setViewStatusByPreLoad(MultiStateView.ViewState.LOADING);
        }
        // Each check is independent, so one swipe can reload up to three lists. A list that is
        // already loading is skipped inside load.
        if (view.getCurrentDataCount(TYPE_NEW) == 0) {
            getNewTopPicks(false);
        }
        if (view.getCurrentDataCount(TYPE_VERIFIED) == 0) {
            getVerifiedTopPicks(false);
        }
        if (view.getCurrentDataCount(TYPE_RECENTLY) == 0) {
            getRecentlyActiveTopPicks(false);
        }
    }

    public void like(TopPicksResp.TopPicks topPicks) {
        // Read before the request so that both callbacks can use it.
        String hxUserName = topPicks.getUser().getHxUserName();
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .like(new Like(topPicks.getUserId(), 0, FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // Each like sends a command message to the other user, with the counts from the
                // answer.
                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(hxUserName);
                swipeResult.resetRedDotNotificationLiveData();
                // On success, only isSystemMatch 1 counts as a match. Otherwise the view is told
                // nothing and only the lists are checked.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, topPicks.getUserId(), swipeResult.getReadStatus()));
                }
                preLoadDataCheck();
            }

            @Override
            public void onError(Throwable e) {
                SwipeResult swipeResult = swipeResult(e);
                // Only a 102 that carries a SwipeResult is treated as a match. Any other failure,
                // or one without a result, goes to the base error handling. A null swipeResult
                // short-circuits before the cast.
                if (swipeResult == null || ((ReqException) e).getErrorCode() != CODE_MATCHED) {
                    super.onError(e);
                } else {
                    // A match found at like time sends both the like command and the matched
                    // command.
                    CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    preCacheHxUserInfo(hxUserName);
                    swipeResult.resetRedDotNotificationLiveData();
                    getView().matchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, topPicks.getUserId(), swipeResult.getReadStatus()));
                }
                // Runs whatever the outcome, so the swiped pick's list refills if it became empty.
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    public void nope(TopPicksResp.TopPicks topPicks) {
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .nope(new Nope(topPicks.getUserId(), FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                // The nope answer carries the like-me counts, which replace the red-dot values.
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(), nopeSwipeResult.getLikeMeTotal());
                preLoadDataCheck();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Runs after a failure too, so the lists still refill.
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * No super like left (103) shows the server's message through the base handling.
     */
    public void superLike(TopPicksResp.TopPicks topPicks) {
        String hxUserName = topPicks.getUser().getHxUserName();
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .superLike(new SuperLike(topPicks.getUserId(), FROM, 0).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // A super like without a match still gets its own view callback, superLikeSuccess,
                // unlike a plain like.
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(hxUserName);
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, topPicks.getUserId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(topPicks);
                }
                preLoadDataCheck();
            }

            @Override
            public void onError(Throwable e) {
                SwipeResult swipeResult = swipeResult(e);
                // 0 stands for a missing SwipeResult. It matches neither code below, so it reaches
                // the base handling.
                int errorCode = swipeResult == null ? 0 : ((ReqException) e).getErrorCode();
                if (errorCode == CODE_MATCHED) {
                    // The already-matched super-like command goes first, then the matched command,
                    // as in like.
                    CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    preCacheHxUserInfo(hxUserName);
                    swipeResult.resetRedDotNotificationLiveData();
                    getView().superLikeMatchedSuccess(topPicks);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserName, topPicks.getUserId(), swipeResult.getReadStatus()));
                } else if (errorCode == CODE_SUPER_LIKE_AFTER_LIKE) {
                    // For 106, beforeMatchStatus 1 sends the already-matched command and any other
                    // value the plain super-like one. The view hears superLikeSuccess, and no
                    // NewMatchEvent is posted.
                    if (swipeResult.getBeforeMatchStatus() == 1) {
                        CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    } else {
                        CmdMsgSender.getInstance().sendSuperLikeCmdMsg(hxUserName, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    }
                    swipeResult.resetRedDotNotificationLiveData();
                    getView().superLikeSuccess(topPicks);
                } else {
                    super.onError(e);
                }
                preLoadDataCheck();
            }
        }, getView().getLifecycleProvider());
    }
}
