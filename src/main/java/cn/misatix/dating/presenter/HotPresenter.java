/*
 * Presenter for a swiping screen, built on InteractivePresenter. It syncs location once, requests
 * the praise free-VIP reward and fetches praise text, refreshes the matched red-dot counters,
 * undoes a nope, and shows a one-time visitor prompt that can be answered with a like or a nope.
 * Each network call encrypts its request and goes through Http.request with the view's lifecycle
 * provider. Results go to the view or to the RedDotNotification and CommonInfo singletons.
 * threeDialogIntercept reads the stored swipe totals for the signed-in user to pick which guide or
 * dialog, if any, to show; three instance flags keep each profile and permission dialog to at most
 * one showing per presenter.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.VisitorTempData;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.ChatByMatchedReq;
import cn.misatix.dating.bean.req.FreeVipReq;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.resp.ChatByMatchedResp;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.PraiseContent;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.bean.resp.VisitorsMeResp;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.MeetSwipeCount;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.presenter.contact.HotContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.CmdMsgSender;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LocationService;
import cn.misatix.dating.utils.LocationServiceImpl;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotPresenter extends InteractivePresenter<HotContact.View> implements HotContact.Presenter {
    /**
     * Each presenter owns its own LocationServiceImpl, and updateLocation asks it whether a sync
     * already happened, so calls after a successful sync do no work.
     */
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * These three flags are set just before the matching dialog is requested in
     * threeDialogIntercept and are never cleared, so each dialog is offered at most once while
     * this presenter instance lives, even if the swipe total reaches the same threshold again.
     */
    private boolean isShowFirstProfileCompleteDialog = false;
    private boolean isShowSecondProfileCompleteDialog = false;
    private boolean isShowPermissionDialog = false;

    public HotPresenter() {
        // Registers a user callback with the parent presenter so a successful user-detail update
        // is passed straight on to the view.
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onUserDetailUpdateSuccess() {
                getView().onUserDetailUpdateSuccess();
            }
        });
    }

    @Override
    public void updateLocation() {
        // Returns without a request when the service reports that a sync is already done.
        if (mLocationService.isSynced()) return;
        mLocationService.locationAndSyncToServer();
    }

    @Override
    public void targetPraised() {
        FreeVipReq req = new FreeVipReq(3);
        Observable<BaseResp<String>> getPraiseFreeVip = RetrofitFactory.getInstance().create(
                Api.class).getPraiseFreeVip(req.encrypt());
        // The praise flag is set before the request is sent, so it stays true even if the request
        // later fails; onNext ignores the returned string.
        CommonInfo.getInstance().setIsPraise(true);
        Http.getInstance().request(getPraiseFreeVip, new CallBack<String>(getView()) {
            @Override
            public void onNext(String resp) {
            }

            @Override
            public void onError(Throwable e) {
                // Every error first dismisses the loading dialog. Only an EmptyDataException with
                // error code 1 triggers getUserDetailByServer and writes the praise flag again;
                // any other error is dropped without a message.
                getView().dismissLoadingDialog();
                if (e instanceof EmptyDataException) {
                    EmptyDataException ede = (EmptyDataException) e;
                    if (ede.getErrorCode() == 1) {
                        getUserDetailByServer();
                        CommonInfo.getInstance().setIsPraise(true);
                    }
                }
            }
        }, getView().getLifecycleProvider());

    }

    @Override
    public void getPraiseContent() {
        ApiBaseParams params = new ApiBaseParams();
        Observable<BaseResp<PraiseContent>> getPraiseContent = RetrofitFactory.getInstance().create(
                Api.class).getPraiseContent(params.encrypt());
        Http.getInstance().request(getPraiseContent, new CallBack<PraiseContent>(getView()) {
            @Override
            public void onNext(PraiseContent resp) {
                // Only the content field of the response reaches the view.
                getView().onCommentRandomLoadSuccess(resp.content);
            }

            @Override
            public void onError(Throwable e) {
                // Request errors show the server's message as a toast on the application context;
                // other errors are ignored.
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    String message = reqException.getErrorMsg();
                    ErrorToast.show(Utils.getApp(), message);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Fetches matched counts for the target and writes them into RedDotNotification: the unread
     * matched total and the matched-but-not-chatted total.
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

            @Override
            public void onError(Throwable e) {
                // Errors get only the base CallBack handling.
                super.onError(e);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Takes back the nope of that user (api/slide/cancelNope); the server's message tells why not.
     */
    public void rewind(int userId) {
        // The nope being undone is tagged with the source "meet".
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).rewind(new Nope(userId, "meet").encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult nopeSwipeResult) {
                // The like-me counters are replaced with the server's totals before the view is
                // told which user was rewound.
                RedDotNotification.getInstance().resetLikeMeCount(nopeSwipeResult.getLikeMeUnReadTotal(), nopeSwipeResult.getLikeMeTotal());
                getView().onRewindSuccess(userId);
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * The newest visitor of the signed-in user's profile (api/notify/getVisitorMe), once: the view
     * offers to like or nope them.
     */
    public void loadVisitorNotification() {
        Observable<BaseResp<VisitorsMeResp>> observable = RetrofitFactory.getInstance().create(
                Api.class).getVisitorsMe(new ApiBaseParams().encrypt());
        Http.getInstance().request(observable, new CallBack<VisitorsMeResp>(getView()) {
            @Override
            public void onNext(VisitorsMeResp visitorsMeResp) {
                List<VisitorsMeResp.VisitorMe> rows = visitorsMeResp.getRows();
                // Only the first row counts. Null or empty rows, or a first user id equal to the
                // one stored under I_LAST_VISITOR_NOTIFICATION (0 when nothing is stored), end the
                // call with no dialog.
                if (rows == null || rows.isEmpty() || rows.get(0).getUserId() == Hawk.get("I_LAST_VISITOR_NOTIFICATION", 0)) {
                    return;
                }
                // The id is saved before the dialog is shown, so the same newest visitor never
                // triggers a second dialog. Hawk persists the value, so this holds even after the
                // app restarts.
                Hawk.put("I_LAST_VISITOR_NOTIFICATION", rows.get(0).getUserId());
                getView().showVisitorDialog(rows.get(0));
            }

            // Failures are swallowed and leave the stored id unchanged, so a later call can try
            // again.
            @Override
            public void onError(Throwable e) {
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Likes the visitor with source "user_info". A plain success sends the like command message,
     * pre-caches the visitor's chat identity and refreshes the red dots; error code 102 takes the
     * match path instead.
     */
    public void likeFromVisitorNotification(VisitorTempData data) {
        Like like = new Like(data.getUserId(), 0, "user_info");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).like(like.encrypt());

        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                CmdMsgSender.getInstance().sendLikeCmdMsg(data.getHxUserId(), swipeResult.getIsAddNum(),
                        swipeResult.getIsAddNumPoint());
                preCacheHxUserInfo(data.getHxUserId());
                swipeResult.resetRedDotNotificationLiveData();
            }

            @Override
            public void onError(Throwable e) {
                // Base error handling runs for every error, and the match case is added on top of
                // it.
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException requestException = (ReqException) e;
                    int errorCode = requestException.getErrorCode();
                    // 102: the target already liked back, so this like is a match
                    if (errorCode == 102) {
                        preCacheHxUserInfo(data.getHxUserId());
                        // The view gets an InteractiveBean built only from the visitor data, with
                        // -1 and 0 in the fields that data does not carry.
                        getView().matchedSuccess(new InteractiveBean(data.getHxUserId(), data.getNickName(),
                                data.getAvatar(), -1L, -1L, -1L, 0, 0, 0, data.getUserId()));
                        // On a 102 the SwipeResult arrives inside the error body, so the original
                        // JSON is parsed back into BaseResp<SwipeResult> to read the read status
                        // and point fields.
                        SwipeResult swipeResult = ((BaseResp<SwipeResult>) new Gson().fromJson(
                                requestException.getOriginJsonStr(),
                                new TypeToken<BaseResp<SwipeResult>>() {
                                }.getType())).getData();
                        // The match is posted on the default EventBus. Then the red dots are
                        // reset, and both the like and the matched command messages go to the
                        // visitor's chat id.
                        EventBus.getDefault().post(new NewMatchEvent(data.getHxUserId(), data.getUserId(),
                                swipeResult.getReadStatus()));
                        swipeResult.resetRedDotNotificationLiveData();
                        CmdMsgSender.getInstance().sendLikeCmdMsg(data.getHxUserId(), swipeResult.getIsAddNum(),
                                swipeResult.getIsAddNumPoint());
                        CmdMsgSender.getInstance().sendMatchedCMDMsg(data.getHxUserId(),
                                swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Nopes the visitor with source "user_info". The empty CallBack subclass overrides nothing, so
     * both success and failure fall to the base CallBack handling.
     */
    public void nopeFromVisitorNotification(int userId) {
        Nope nope = new Nope(userId, "user_info");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(
                Api.class).nope(nope.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
        }, getView().getLifecycleProvider());
    }

    /**
     * Decides after a swipe whether a guide or dialog interrupts it. Returns true only when one of
     * the view's dialog or permission methods returns true.
     */
    @Override
    public boolean threeDialogIntercept() {
        // Totals come from the local database row for the signed-in user's id; if there is no row,
        // the method returns false and shows nothing.
        MeetSwipeCount meetSwipeCount = DB.getInstance().getAppDB().meetSwipeCountDao().getMeetSwipeCount(
                FastUserUtil.getInstance().getUserDetail().getId()
        );
        if (meetSwipeCount == null) {
            return false;
        } else {
            // The count is the sum of the row's lifecycle nope, like and super-like totals.
            int count = meetSwipeCount.lifecycleNopeTotal + meetSwipeCount.lifecycleLikeTotal + meetSwipeCount.lifecycleSuperLikeTotal;
            // Thresholds are tested in order and only the first match acts. For example, if guide
            // 1 and the first profile threshold were both 10, a count of 10 shows the up-swipe
            // guide and skips the profile dialog for that swipe. Guide branches have no flag, so a
            // guide shows every time its count matches, and they always return false.
            if (count == CommonInfo.getInstance().getActionGuide1()) {
                getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide1());
                return false;
            } else if (count == CommonInfo.getInstance().getActionGuide2()) {
                getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide2());
                return false;
            } else if (count == CommonInfo.getInstance().getActionGuide3()) {
                getView().showUpSwipeGuide(CommonInfo.getInstance().getActionGuide3());
                return false;
            } else if (count == CommonInfo.getInstance().getCompleteProfile1Count() && !isShowFirstProfileCompleteDialog) {
                isShowFirstProfileCompleteDialog = true;
                return getView().showFirstProfileCompleteDialog();
            } else if (count == CommonInfo.getInstance().getCompleteProfile2Count() && !isShowSecondProfileCompleteDialog) {
                isShowSecondProfileCompleteDialog = true;
                return getView().showSecondProfileCompleteDialog();
            } else if (count == CommonInfo.getInstance().getGpsPermissionCount() && !isShowPermissionDialog) {
                isShowPermissionDialog = true;
                return getView().checkPermission();
            }
        }
        return false;

    }
}
