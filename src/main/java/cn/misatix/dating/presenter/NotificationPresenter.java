/*
 * Loads the system notification list in pages, clears it, and reports a lock check, each through
 * an encrypted request sent via the shared Http helper and bound to the view's lifecycle. Refresh
 * and load-more share one request object whose page number they move, so their calls must
 * alternate in order: a refresh restarts paging and each load-more continues from it. Successful
 * list results are decorated before reaching the view: items with a sender get their content
 * turned into HTML with highlighted keywords and the sender's nickname. An EmptyDataException with
 * error code 1 is read as an empty or finished result, not a failure.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.HasBeenLockedReq;
import cn.misatix.dating.bean.req.SysNotificationReq;
import cn.misatix.dating.bean.resp.SysNotificationResp;
import cn.misatix.dating.presenter.contact.NotificationContact;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class NotificationPresenter extends BasePresenter<NotificationContact.View>
        implements NotificationContact.Presenter {

    /**
     * Request state shared by refreshSysMsg and loadMoreSysMsg; both change its page, so the page
     * held here is always the last page asked for.
     */
    private SysNotificationReq mReq = new SysNotificationReq(1, 30);

    @Override
    public void refreshSysMsg() {
        // Reset to the first page so the next load-more asks for page 2.
        mReq.setPage(1);
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class).sysMsg(mReq.encrypt());
        Http.getInstance().request(observable, new CallBack<List<SysNotificationResp>>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Error code 1 means the server had no rows, which the view shows as the end of
                // the list; any other error is a load failure.
                if (e instanceof EmptyDataException) {
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        NotificationPresenter.this.getView().noMoreData();
                    } else {
                        NotificationPresenter.this.getView().onSysMsgLoadFailed();
                    }
                } else {
                    NotificationPresenter.this.getView().onSysMsgLoadFailed();
                }
            }

            @Override
            public void onNext(List<SysNotificationResp> resp) {
                // Only items with a sender get formatted content; items without one are passed on
                // with their formatted content left unset here.
                for (SysNotificationResp item : resp) {
                    SysNotificationResp.FromUser fromUser = item.getFromUser();
                    if (fromUser != null) {
                        String content = item.getContent();
                        // String.replace changes every occurrence, so text such as "public photos
                        // and private photos" gets two separately wrapped phrases.
                        if (content.contains("public photos")) {
                            content = content.replace("public photos",
                                              "<font color='#974DFF'>public photos</font>");
                        }
                        if (content.contains("private photos")) {
                            content = content.replace("private photos",
                                              "<font color='#974DFF'>private photos</font>");
                        }
                        if (content.contains("personal introduction")) {
                            content = content.replace("personal introduction",
                                    "<font color='#974DFF'>personal introduction</font>");
                        }
                        // Checked last on text that may already hold font tags; the tag text
                        // itself never contains "avatar", so only real occurrences are wrapped.
                        if (content.contains("avatar")) {
                            content = content.replace("avatar",
                                              "<font color='#974DFF'>avatar</font>");
                        }
                        // Builds "<font ...>nickname</font>" followed by two spaces and the
                        // decorated content, for display as HTML.
                        item.setFormatContent("<font color='#974DFF'>"+fromUser.getNickname()+"</font>  " + content);
                    }
                }
                NotificationPresenter.this.getView().onRefreshSysMsgSuccess(resp);
                // The red-dot count is zeroed only after a successful refresh, not after loading
                // more pages.
                RedDotNotification.getInstance().setSysNotificationTotal(0);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void loadMoreSysMsg() {
        int page = mReq.getPage();
        // The page is advanced before the request is sent, and goes back if the request fails, so
        // that a retry asks for the same page.
        mReq.setPage(++page);
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class).sysMsg(mReq.encrypt());
        Http.getInstance().request(observable, new CallBack<List<SysNotificationResp>>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    // On code 1 the page is left advanced and the view is only told that nothing
                    // more is available.
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        NotificationPresenter.this.getView().noMoreData();
                    } else {
                        // Step back to the page loaded before this call, so the next load-more
                        // retries the same page.
                        mReq.setPage(mReq.getPage() - 1);
                        NotificationPresenter.this.getView().onSysMsgLoadFailed();
                    }
                } else {
                    mReq.setPage(mReq.getPage() - 1);
                    NotificationPresenter.this.getView().onSysMsgLoadFailed();
                }
            }

            @Override
            public void onNext(List<SysNotificationResp> resp) {
                for (SysNotificationResp item : resp) {
                    SysNotificationResp.FromUser fromUser = item.getFromUser();
                    if (fromUser != null) {
                        String content = item.getContent();
                        if (content.contains("public photos")) {
                            content = content.replace("public photos",
                                    "<font color='#974DFF'>public photos</font>");
                        }
                        if (content.contains("private photos")) {
                            content = content.replace("private photos",
                                    "<font color='#974DFF'>private photos</font>");
                        }
                        if (content.contains("personal introduction")) {
                            content = content.replace("personal introduction",
                                    "<font color='#974DFF'>personal introduction</font>");
                        }
                        if (content.contains("avatar")) {
                            content = content.replace("avatar",
                                    "<font color='#974DFF'>avatar</font>");
                        }
                        item.setFormatContent("<font color='#974DFF'>"+fromUser.getNickname()+"</font>  " + content);
                    }
                }
                // Each appended page gets the same formatting as a refresh.
                NotificationPresenter.this.getView().onLoadMoreSysMsgSuccess(resp);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void clearSysMsg() {
        ApiBaseParams params = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class).clearSysMsg(params.encrypt());
        // The view hears of success only through onError: an EmptyDataException with code 1 counts
        // as cleared, and onNext does nothing.
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof EmptyDataException) {
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        NotificationPresenter.this.getView().clearSysMsgSuccess();
                        return;
                    }
                }
                // Any other error, including other EmptyDataException codes, shows the generic
                // network error toast.
                NotificationPresenter.this.getView().showMsg(Utils.getApp().getString(R.string.network_error_toast));
            }

            @Override
            public void onNext(String resp) {

            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void hasBeenLocked(int userId) {
        // Sends the user id with the fixed source tag "notifications"; both callbacks are empty,
        // so the view is never told the outcome.
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "notifications");
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class).hasBeenLocked(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {

            }
        }, getView().getLifecycleProvider());
    }
}
