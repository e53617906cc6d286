/*
 * Finishes sign-out and account deletion, checks for an app update and toggles private mode. Both
 * UserPresenter success callbacks lead to exitHx, which logs out of the Hyphenate chat client when
 * chat credentials are stored and then tells the view. checkUpdate caches the update info in Hawk
 * and marks the stored preload status. setPrivateMode writes the returned mode into the stored
 * user detail and refreshes FastUserUtil before reading the mode back.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PreloadDataStatus;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.UpdateInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.SettingsContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.FastUserUtil;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class SettingsPresenter extends UserPresenter<SettingsContact.View> implements SettingsContact.Presenter {

    public SettingsPresenter() {
        // Both account actions share exitHx, which uses 1 for sign-out and 2 for deletion to pick
        // the view callback.
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onSignOutSuccess() {
                exitHx(1);
            }

            @Override
            public void onDeleteAccountSuccess() {
                exitHx(2);
            }
        });
    }

    /**
     * Type 1 calls onSignOutSuccess and any other value calls onDeleteAccountSuccess. With no
     * stored login info, only the loading dialog is dismissed and the view gets no result.
     */
    private void exitHx(int type) {
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo != null) {
            String hxLoginToken = loginInfo.getHxLoginToken();
            String hxUserId = loginInfo.getHxUserName();
            // The chat logout runs only when both the chat token and chat user name are present.
            // Otherwise the view is told at once.
            if (!StringUtils.isEmpty(hxLoginToken) && !StringUtils.isEmpty(hxUserId)) {
                EMClient.getInstance().logout(true, new EMCallBack() {
                    // onSuccess and onError do the same thing, so a failed chat logout never
                    // blocks sign-out or deletion. The null check skips the view update when the
                    // view is gone by the time the callback fires.
                    @Override
                    public void onSuccess() {
                        SettingsContact.View view = getView();
                        if (view == null) return;
                        if (type == 1) {
                            view.onSignOutSuccess();
                        } else {
                            view.onDeleteAccountSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        SettingsContact.View view = getView();
                        if (view == null) return;
                        if (type == 1) {
                            view.onSignOutSuccess();
                        } else {
                            view.onDeleteAccountSuccess();
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            } else {
                if (type == 1) {
                    getView().onSignOutSuccess();
                } else {
                    getView().onDeleteAccountSuccess();
                }
            }

        } else {
            getView().dismissLoadingDialog();
        }
    }

    @Override
    public void checkUpdate() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        Observable<BaseResp<UpdateInfo>> observable = RetrofitFactory.getInstance().create(Api.class).getUpdateInfo(apiBaseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<UpdateInfo>(getView()) {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                // The update info is cached before the view sees it. The soft update flag is set
                // only when a PreloadDataStatus is already stored.
                Hawk.put("O_UPDATE_INFO", updateInfo);
                getView().getUpdateInfoSuccess(updateInfo);
                PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", null);
                if (preloadDataStatus == null)
                    return;
                preloadDataStatus.setSoftUpdate(true);
                Hawk.put("O_PRELOAD_DATA_STATUS", preloadDataStatus);
            }

            @Override
            public void onError(Throwable e) {

            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void setPrivateMode() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        Observable<BaseResp<PrivateModeResp>> observable = RetrofitFactory.getInstance().create(Api.class).setPrivateMode(apiBaseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<PrivateModeResp>(getView()) {
            @Override
            public void onNext(PrivateModeResp privateModeResp) {
                //接口获取，并同步数据
                UserDetail userDetail = getUserDetailByLocal();
                if (userDetail != null) {
                    userDetail.setPrivateMode(privateModeResp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                }
                // The refresh must come before the next read so getPrivateMode reflects the saved
                // value.
                FastUserUtil.getInstance().refreshData();
                getView().onPrivateModeSetSuccess(privateModeResp.getIsPrivateMode());
                // A mode of 2 stores B_PRIVATE_MODE_HINT. Any other value shows the
                // private_has_been_closed toast.
                if (FastUserUtil.getInstance().getUserDetail().getPrivateMode() == 2) {
                    Hawk.put("B_PRIVATE_MODE_HINT", true);
                } else {
                    ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }

            @Override
            public void onError(Throwable e) {
                // After the base handling the view is told the change failed, so it can restore
                // its control.
                super.onError(e);
                getView().onPrivateModeSetFailed();
            }
        }, getView().getLifecycleProvider());
    }
}
