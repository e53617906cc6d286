/*
 * Presenter that loads a paged list of matches through an encrypted request and maps empty results
 * and error codes to view states. It also reports a lock or a viewed match to the server. One
 * shared request object holds the current page, and the isLoading flag drops any call made while a
 * load is running. preLoadCheck decides, on entry, whether to fetch the first page after a 1.5
 * second delay or to append another page. deleteConversation removes a chat locally and then on
 * the server.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.AllMatchReq;
import cn.misatix.dating.bean.req.HasBeenLockedReq;
import cn.misatix.dating.bean.req.ViewedMatchReq;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.presenter.contact.AllMatchesContact;
import cn.misatix.dating.utils.FastUserUtil;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.kennyc.view.MultiStateView;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.core.Observable;

public class AllMatchesPresenter extends UserPresenter<AllMatchesContact.View> implements AllMatchesContact.Presenter {

    /**
     * Guards getAllMatch against overlapping requests; it is set before the request and cleared in
     * both onNext and onError.
     */
    private boolean isLoading = false;

    /**
     * Shared across calls so the page number persists: a refresh resets it to 1, a load-more
     * increments it, and a failed load-more rolls it back.
     */
    private AllMatchReq req = new AllMatchReq(1, 30);

    @Override
    public void getAllMatch(boolean isLoadMore) {
        // A call made while a request is in flight is dropped, not queued, so a load-more asked
        // for during a refresh is lost.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (isLoadMore) {
            // The page is advanced before the request is sent; for example, from page 2 a
            // load-more asks for page 3.
            req.setPage(req.getPage() + 1);
        } else {
            req.setPage(1);
        }

        // encrypt() runs after setPage, so the encrypted body carries the updated page number.
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getAllMatch(req.encrypt());
        Http.getInstance().request(observable, new CallBack<AllMatchResp>(getView()) {
            @Override
            public void onNext(AllMatchResp allMatchResp) {
                isLoading = false;
                // An empty page ends paging: the view gets code 105 if the user has at least one
                // public photo, otherwise 106; the page number is not rolled back here.
                if (!allMatchResp.getRows().isEmpty()) {
                    getView().onAllMatchLoadSuccess(allMatchResp.getRows(), isLoadMore);
                } else {
                    // 都没有数据了
                    getView().onAllMatchLoadFailed(FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() > 0 ?
                            105 : 106);
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // EmptyDataException is handled like an empty page, with the same 105/106 choice,
                // and the early return skips the page rollback below.
                if (e instanceof EmptyDataException) {
                    getView().onAllMatchLoadFailed(FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() > 0 ?
                            105 : 106);
                    return;
                }
                if (e instanceof ReqException) {
                    int errorCode = ((ReqException) e).getErrorCode();
                    // These four codes go to the view's generic onError; any other ReqException
                    // code is passed on as the load-failed state.
                    if (errorCode == -11002 || errorCode == -11001 || errorCode == -10022 || errorCode == -10021) {
                        getView().onError(e);
                    } else {
                        getView().onAllMatchLoadFailed(errorCode);
                    }
                } else {
                    // Any other error first goes through the base CallBack handling, and then the
                    // view gets code 404.
                    super.onError(e);
                    getView().onAllMatchLoadFailed(404);
                }
                // Undoes the increment made before the request, never going below 1; for example,
                // a failed load-more for page 3 leaves the page at 2.
                if (isLoadMore) {
                    req.setPage(Math.max(req.getPage() - 1, 1));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 锁定了点击的好友
     *
     * @param userId userId
     */
    @Override
    public void hasBeenLocked(int userId) {
        // -1 means no user, so no request is sent.
        if (userId == -1) {
            return;
        }
        HasBeenLockedReq req = new HasBeenLockedReq(userId, "matched");
        Observable observable = RetrofitFactory.getInstance().create(Api.class).hasBeenLocked(req.encrypt());
        // Both callbacks are empty, so the lock result is ignored, and overriding onError also
        // skips the base CallBack error handling.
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
     * 标记新匹配的好友已被查看
     *
     * @param userId userId
     */
    public void viewedNewMatchedFriend(final int userId) {
        ViewedMatchReq req = new ViewedMatchReq(userId);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).viewedNewMatchFriend(req.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonObject>(getView()) {
            @Override
            public void onNext(JsonObject jsonObject) {
                getView().onViewedMatchedFriendSuccess(userId);
            }

            @Override
            public void onError(Throwable e) {
                // An EmptyDataException with code 1 counts as success, so an empty server reply
                // still marks the match as viewed; every other error is dropped silently.
                if (e instanceof EmptyDataException && ((EmptyDataException) e).getErrorCode() == 1) {
                    getView().onViewedMatchedFriendSuccess(userId);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 如果首次进页面没有 data 的时候，显示加载状态并延迟 1.5 秒自动加载
     */
    public void preLoadCheck() {
        // With no items, show the loading state and fetch page 1 after 1500 ms. With 1 to 10
        // items, fetch the next page only if the matched total exceeds 10. With more than 10
        // items, do nothing.
        int currentDataCount = getView().currentDataCount();
        if (currentDataCount == 0) {
            getView().showViewStateByCheckData(MultiStateView.ViewState.LOADING);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                // The view may have been detached during the delay, so the load is skipped once it
                // is gone.
                if (getView() == null) {
                    return;
                }
                getAllMatch(false);
            }, 1500);

        } else if (currentDataCount <= 10) {
            if (RedDotNotification.getInstance().getMatchedTotal() > 10) {
                // For example, 8 items shown and a matched total of 25 trigger a load-more, which
                // increments the page.
                getAllMatch(true);
            }
        }
    }

    /**
     * sys 中删除会话
     *
     * @param hxUserId 环信ID
     */
    public void deleteConversation(String hxUserId) {
        // 移除会话
        EMClient.getInstance().chatManager().deleteConversation(hxUserId, true);
        // The local delete above is not tied to this call. The server delete reports only to the
        // log, so if it fails, the local conversation is already gone while the server copy stays.
        EMClient.getInstance().chatManager().deleteConversationFromServer(hxUserId, EMConversation.EMConversationType.Chat, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("conversation was removed");
            }

            @Override
            public void onError(int code, String error) {
                L.d("delete conversation error");
            }
        });
    }
}
