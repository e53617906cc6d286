/*
 * Sends like and nope swipes for a recommended user. nope fires the request and drops both the
 * result and any error. like notifies the liked user through CmdMsgSender, pre-caches their hx
 * info and resets the red dot data. A match arrives either as success with isSystemMatch 1 or as a
 * ReqException with code 102 whose raw JSON holds the SwipeResult. Both paths call matchedSuccess
 * on the view and post a NewMatchEvent.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.Like;
import cn.misatix.dating.bean.req.Nope;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.event.NewMatchEvent;
import cn.misatix.dating.presenter.contact.RecommendContact;
import cn.misatix.dating.utils.CmdMsgSender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class RecommendPresenter extends InteractivePresenter<RecommendContact.View> implements RecommendContact.Presenter {
    public void nope(int userId) {
        Nope nopeModel = new Nope(userId, "user_info");
        Observable<BaseResp<NopeSwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).nope(nopeModel.encrypt());
        Http.getInstance().request(observable, new CallBack<NopeSwipeResult>(getView()) {
            @Override
            public void onNext(NopeSwipeResult ignored) {
            }

            // This empty override replaces the base error handling, so a failed nope is silent.
            @Override
            public void onError(Throwable e) {
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 喜欢
     *
     * @param userId
     */
    public void like(int userId, String hxUserId) {
        Like like = new Like(userId, 0, "user_info");
        Observable<BaseResp<SwipeResult>> observable = RetrofitFactory.getInstance().create(Api.class).like(like.encrypt());
        Http.getInstance().request(observable, new CallBack<SwipeResult>(getView()) {
            @Override
            public void onNext(SwipeResult swipeResult) {
                //给目标会员发送CMD消息，如果目标用户在线就会收到
                CmdMsgSender.getInstance().sendLikeCmdMsg(hxUserId, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                // Runs on every successful like, match or not, before the match check.
                preCacheHxUserInfo(hxUserId);
                swipeResult.resetRedDotNotificationLiveData();
                //匹配成功
                if (swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(userId);
                    EventBus.getDefault().post(new NewMatchEvent(hxUserId, userId, swipeResult.getReadStatus()));
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    ReqException reqException = (ReqException) e;
                    int errorCode = reqException.getErrorCode();
                    // Code 102 carries a match inside the error body. This path also sends a
                    // matched CMD message, and it addresses the like message to the hx user name
                    // from the response rather than to hxUserId.
                    if (errorCode == 102) {
                        try {
                            preCacheHxUserInfo(hxUserId);
                            // A TypeToken is needed because the generic BaseResp<SwipeResult> type
                            // cannot come from a class literal.
                            BaseResp<SwipeResult> resp = new Gson().fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<SwipeResult>>() {
                            }.getType());
                            SwipeResult swipeResult = resp.getData();
                            EventBus.getDefault().post(new NewMatchEvent(hxUserId, userId, swipeResult.getReadStatus()));
                            CmdMsgSender.getInstance().sendLikeCmdMsg(swipeResult.getHxUserName(), swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            CmdMsgSender.getInstance().sendMatchedCMDMsg(hxUserId, swipeResult.getIsAddNum(), swipeResult.getIsAddNumPoint());
                            swipeResult.resetRedDotNotificationLiveData();
                            getView().matchedSuccess(userId);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            L.d("parse RedDotInfo Failed when request like");
                        }
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }
}
