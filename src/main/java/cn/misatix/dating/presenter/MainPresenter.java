/*
 * Runs the main screen's network calls and turns their replies into stored state or view
 * callbacks. Each call goes through Http.request with an encrypted ApiBaseParams body and the
 * view's lifecycle provider. Results land in shared places: badge counts in the RedDotNotification
 * singleton, the common lists in CommonInfo, suggested openers and update info in Hawk, and
 * private mode in the locally saved UserDetail. Where onError is overridden with an empty body, a
 * failed call does nothing here; initBaseData and turnOffPrivateMode keep the CallBack's own error
 * handling. The constructor's callback and checkIPAddress reuse other presenters' logic.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PreloadDataStatus;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.CheckStatusResp;
import cn.misatix.dating.bean.resp.CommonListResp;
import cn.misatix.dating.bean.resp.DayRecommend;
import cn.misatix.dating.bean.resp.NotificationCountResp;
import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.bean.resp.UpdateInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.GetStartContact;
import cn.misatix.dating.presenter.contact.MainContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.FastUserUtil;

import com.android.billingclient.api.Purchase;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's start-up and background work: server settings, region check, update check,
 * badge counts, the profile review result, suggested openers, daily recommendations and the chat
 * sign-in.
 */
public class MainPresenter extends EasePresenter<MainContact.View> implements MainContact.Presenter {

    /**
     * Registers a UserCallback with the base presenter; when a default-status check succeeds, the
     * reply's type, title and item id go to the view's check-status dialog, with true as the third
     * argument.
     */
    public MainPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onGetDefaultStatusSuccess(CheckStatusResp resp) {
                getView().showCheckStatusDialog(resp.getType(), resp.getTitle(), true, resp.getItemId());
            }
        });
    }

    /**
     * The same check as the get-started screen; the main screen is its view too.
     */
    @Override
    public void checkIPAddress() {
        // A fresh GetStartPresenter is made on each call and attached to this presenter's view;
        // the cast throws ClassCastException if that view does not implement GetStartContact.View.
        GetStartPresenter presenter = new GetStartPresenter();
        presenter.attachView((GetStartContact.View) getView());
        presenter.checkIpAddress();
    }

    @Override
    public void loadRecommendChat() {
        // The reply is only cached under LIST_RECOMMEND_CHAT for later reads; the view gets no
        // callback from this request.
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getRecommendChat(new ApiBaseParams().encrypt()),
                new CallBack<List<RecommendChatResp>>(getView()) {
                    @Override
                    public void onNext(List<RecommendChatResp> list) {
                        Hawk.put("LIST_RECOMMEND_CHAT", list);
                    }

                    // On failure the list cached by an earlier call stays in Hawk unchanged.
                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void loadSystemNotification() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).messageNum(new ApiBaseParams().encrypt()),
                new CallBack<NotificationCountResp>(getView()) {
                    @Override
                    public void onNext(NotificationCountResp counts) {
                        RedDotNotification red = RedDotNotification.getInstance();
                        // The reply has no chat or team message totals, so their current values
                        // are read back from the singleton and passed through unchanged, while
                        // every other count is replaced by the server's value.
                        red.resetAll(counts.getLikeMeTotal(), counts.getLikeMeUnreadTotal(), counts.getVisitorMeTotal(),
                                counts.getVisitorMeUnreadTotal(), counts.getMyLikeTotal(), counts.getMyLikeUnreadTotal(),
                                counts.getMatchedTotal(), counts.getMatchedUnreadTotal(), red.getUnreadHxMsgTotal(),
                                red.getUnreadTeamMsgTotal(), counts.getSysNotificationTotal());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void initBaseData() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getCommonList(new ApiBaseParams().encrypt()),
                new CallBack<List<CommonListResp>>(getView()) {
                    @Override
                    public void onNext(List<CommonListResp> list) {
                        // The lists are stored before the view is told, so onCommonInfoLoadSuccess
                        // can already read them from CommonInfo.
                        CommonInfo.getInstance().setCommonList(list);
                        getView().onCommonInfoLoadSuccess();
                    }
                }, getView().getLifecycleProvider());
    }

    /**
     * Asks only when the splash did not get the answer; statuses 3 and 4 prompt, 4 is forced.
     */
    @Override
    public void checkUpdate() {
        // Falls back to a new PreloadDataStatus when nothing is stored under this key; once a
        // fetch here succeeds the flag is saved as true, so later calls return at the check below
        // without asking again.
        PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", new PreloadDataStatus());
        if (preloadDataStatus.isSoftUpdate()) {
            return;
        }
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getUpdateInfo(new ApiBaseParams().encrypt()),
                new CallBack<UpdateInfo>(getView()) {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // The update info is saved and the flag set for every reply, including a
                        // status that prompts nothing, so such a reply also stops later checks.
                        Hawk.put("O_UPDATE_INFO", updateInfo);
                        preloadDataStatus.setSoftUpdate(true);
                        Hawk.put("O_PRELOAD_DATA_STATUS", preloadDataStatus);
                        int status = updateInfo.getStatus();
                        if (status == 3 || status == 4) {
                            // Example: status 4 passes true as the forced argument, status 3
                            // passes false, and any other status leaves the view alone.
                            getView().showUpdateDialog(updateInfo.getContent(), status == 4, updateInfo.getDownloadUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void turnOffPrivateMode() {
        // The body carries only the base params; the private-mode value stored below comes from
        // the server's reply, not from a value set on this side.
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).setPrivateMode(new ApiBaseParams().encrypt()),
                new CallBack<PrivateModeResp>(getView()) {
                    @Override
                    public void onNext(PrivateModeResp resp) {
                        UserDetail userDetail = getUserDetailByLocal();
                        // Without a locally saved UserDetail the reply is dropped; otherwise the
                        // saved copy is updated and written back before FastUserUtil refreshes its
                        // data.
                        if (userDetail != null) {
                            userDetail.setPrivateMode(resp.getIsPrivateMode());
                            saveUserDetail(userDetail);
                            FastUserUtil.getInstance().refreshData();
                        }
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void loadDayRecommend() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).dayRecommend(new ApiBaseParams().encrypt()),
                new CallBack<List<DayRecommend>>(getView()) {
                    @Override
                    public void onNext(List<DayRecommend> list) {
                        // An empty list triggers no callback, so the view keeps what it already
                        // shows; a non-empty one is handed over as a new ArrayList.
                        if (!list.isEmpty()) {
                            getView().onRecommendUserLoadSuccess(new ArrayList<>(list));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    @Override
    public void checkBuyStateByServer(Purchase purchase) {
    }

    @Override
    public void addNewMsgUnreadCount() {
        // Counts one new chat message locally without a request; loadSystemNotification carries
        // this total through unchanged when it resets the other counts.
        RedDotNotification red = RedDotNotification.getInstance();
        red.setUnreadHxMsgTotal(red.getUnreadHxMsgTotal() + 1);
    }
}
