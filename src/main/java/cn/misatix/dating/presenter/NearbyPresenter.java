/*
 * Loads people nearby page by page into the observable data list and sends swipe actions on them.
 * getNearbyData keeps the last loaded page in mPage and a loading flag that preLoadCheck reads
 * before asking for more; like and nope both run preLoadCheck first. A swipe's reply, or for codes
 * 102 and 106 its error, decides the follow-ups: chat command messages to the other user,
 * preCacheHxUserInfo, refreshed badge counts, and on a match a view callback plus a NewMatchEvent
 * on the EventBus. Any other error goes to the CallBack's own handling.
 */
package cn.misatix.dating.presenter;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.req.SuperLike;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.presenter.contact.NearbyContact;
import cn.misatix.dating.utils.CmdMsgSender;

import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The people nearby (api/home/hot), a page at a time, in {@link #data}, which the list shows; like,
 * nope and super like act on them. A like answered by a like is a match: the server answers 102
 * with the SwipeResult in the error body.
 */
public class NearbyPresenter extends InteractivePresenter<NearbyContact.View> implements NearbyContact.Presenter {

    private static final int CODE_MATCHED = 102;
    /**
     * Error code for a super like on someone already liked; it is handled below as a plain super
     * like success.
     */
    private static final int CODE_SUPER_LIKE_AFTER_LIKE = 106;
    /**
     * Source tag sent with every like, nope and super like request.
     */
    private static final String FROM = "nearby";
    /** The next page is asked for once this many people or fewer are left. */
    private static final int PRELOAD_COUNT = 5;

    /**
     * Public so the list can bind to it; as an ObservableArrayList it notifies its observers of
     * each change.
     */
    public final ObservableList<FriendBaseInfo> data = new ObservableArrayList<>();
    /**
     * The last page that loaded successfully, not the last one asked for, so a failed page is
     * asked for again next time.
     */
    private int mPage = 1;
    /**
     * Set while a nearby request is running so preLoadCheck does not start a second one.
     */
    private boolean isLoading = false;

    /**
     * The fragment passes true to load the first page again (its list is replaced) and false for
     * the page after the last one loaded.
     */
    @Override
    public void getNearbyData(boolean isRefresh, FriendCardInfoReq req) {
        // Example: with mPage at 3 a refresh asks for page 1 and a load more for page 4; mPage
        // only changes when the reply arrives.
        int page = isRefresh ? 1 : mPage + 1;
        req.setPage(page);
        isLoading = true;
        Observable<BaseResp<List<FriendBaseInfo>>> observable = RetrofitFactory.getInstance().create(Api.class).nearBy(req.encrypt());
        Http.getInstance().request(observable, new CallBack<List<FriendBaseInfo>>(getView()) {
            @Override
            public void onNext(List<FriendBaseInfo> list) {
                isLoading = false;
                mPage = page;
                if (isRefresh) {
                    // A refresh replaces the list; a following page is appended to it.
                    data.clear();
                }
                data.addAll(list);
                getView().onNearByLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // The base handling runs in every failure case; an empty following page leaves the
                // list as it is.
                super.onError(e);
                // No one (more) to show: a first page without data empties the list.
                if (isRefresh && e instanceof EmptyDataException) {
                    data.clear();
                }
                getView().onNearByLoadFailed(errorCode(e));
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Loads the next page before the list runs out.
     */
    @Override
    public void preLoadCheck() {
        // Example: with 5 people left and no request running, the next page is asked for with the
        // view's current filter; with 6 left nothing happens.
        if (!isLoading && data.size() <= PRELOAD_COUNT) {
            getNearbyData(false, getView().currentFilter());
        }
    }

    @Override
    public void like(FriendBaseInfo friendBaseInfo) {
        // Checked on every like and nope so the next page can arrive while people remain in the
        // list.
        preLoadCheck();
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .like(new Like(friendBaseInfo.getId(), 0, FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                // On a plain success the like command goes to the other user, their chat profile
                // is cached and badge counts refresh; a match only follows when isSystemMatch is
                // 1.
                CmdMsgSender.getInstance().sendLikeCmdMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(friendBaseInfo.getHxUserName());
                swipeResult.resetRedDotNotificationLiveData();
                if (swipeResult.getIsSystemMatch() == 1) {
                    matched(friendBaseInfo, swipeResult);
                }
            }

            @Override
            public void onError(Throwable e) {
                SwipeResult swipeResult = swipeResult(e);
                // Any error other than 102 with a readable SwipeResult goes to the base handling,
                // including a 102 whose body could not be read.
                if (errorCode(e) != CODE_MATCHED || swipeResult == null) {
                    super.onError(e);
                    return;
                }
                preCacheHxUserInfo(friendBaseInfo.getHxUserName());
                swipeResult.resetRedDotNotificationLiveData();
                // A match reached through 102 sends both the like and the matched command to the
                // other user before the view is told.
                CmdMsgSender.getInstance().sendLikeCmdMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                CmdMsgSender.getInstance().sendMatchedCMDMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                matched(friendBaseInfo, swipeResult);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void nope(FriendBaseInfo friendBaseInfo) {
        preLoadCheck();
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .nope(new Nope(friendBaseInfo.getId(), FROM).encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                // A nope's reply only refreshes the liked-me counts.
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(), nopeSwipeResult.getLikeMeTotal());
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void superLike(FriendBaseInfo friendBaseInfo) {
        // Unlike like and nope, a super like does not run the preload check.
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class)
                .superLike(new SuperLike(friendBaseInfo.getId(), FROM, 0).encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendSuperLikeCmdMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(friendBaseInfo.getHxUserName());
                swipeResult.resetRedDotNotificationLiveData();
                // A system match posts the same NewMatchEvent as matched but calls
                // superLikeMatchedSuccess instead of matchedSuccess.
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().superLikeMatchedSuccess(friendBaseInfo);
                    EventBus.getDefault().post(new NewMatchEvent(friendBaseInfo.getHxUserName(), friendBaseInfo.getId(), swipeResult.getReadStatus()));
                } else {
                    getView().superLikeSuccess(friendBaseInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                int code = errorCode(e);
                SwipeResult swipeResult = swipeResult(e);
                // Code 102 sends the already-matched variant of the super like command plus the
                // matched command, then reports a match.
                if (code == CODE_MATCHED && swipeResult != null) {
                    preCacheHxUserInfo(friendBaseInfo.getHxUserName());
                    swipeResult.resetRedDotNotificationLiveData();
                    CmdMsgSender.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    CmdMsgSender.getInstance().sendMatchedCMDMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    getView().superLikeMatchedSuccess(friendBaseInfo);
                    EventBus.getDefault().post(new NewMatchEvent(friendBaseInfo.getHxUserName(), friendBaseInfo.getId(), swipeResult.getReadStatus()));
                } else if (code == CODE_SUPER_LIKE_AFTER_LIKE && swipeResult != null) {
                    CmdMsgSender.getInstance().sendSuperLikeCmdMsg(friendBaseInfo.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    swipeResult.resetRedDotNotificationLiveData();
                    getView().superLikeSuccess(friendBaseInfo);
                } else {
                    // The server's message (no super like left, ...) is shown by the base handling.
                    super.onError(e);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Shared by like's success path and its 102 path so both tell the view and post the same
     * event.
     */
    private void matched(FriendBaseInfo friendBaseInfo, SwipeResult swipeResult) {
        getView().matchedSuccess(friendBaseInfo);
        EventBus.getDefault().post(new NewMatchEvent(friendBaseInfo.getHxUserName(), friendBaseInfo.getId(), swipeResult.getReadStatus()));
    }
}
