/*
 * Switches the account's private mode with one encrypted request and keeps the locally stored user
 * detail in step with the mode the server returns. On success it writes the new mode into the
 * cached detail, reloads FastUserUtil, tells the view, and then either sets a hint flag in Hawk or
 * shows a toast that private mode was closed. On failure it only tells the view.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.PrivateSettingsContact;
import cn.misatix.dating.utils.FastUserUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class PrivateSettingsPresenter extends UserPresenter<PrivateSettingsContact.View>
        implements PrivateSettingsContact.Presenter {

    @Override
    public void setPrivateMode() {
        ApiBaseParams params = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class).setPrivateMode(params.encrypt());
        Http.getInstance().request(observable, new CallBack<PrivateModeResp>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PrivateSettingsPresenter.this.getView().onPrivateModeSetFailed();
            }

            @Override
            public void onNext(PrivateModeResp resp) {
                // If no user detail is cached locally, saving and the FastUserUtil reload are
                // skipped, but the view is still told the new mode.
                UserDetail userDetail = getUserDetailByLocal();
                if (userDetail != null) {
                    userDetail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(userDetail);
                    FastUserUtil.getInstance().refreshData();
                }
                PrivateSettingsPresenter.this.getView().onPrivateModeSetSuccess(resp.getIsPrivateMode());
                // Reads the mode back from FastUserUtil after the reload above; a value of 2 sets
                // the Hawk hint flag, and any other value shows the closed toast.
                if(FastUserUtil.getInstance().getUserDetail().getPrivateMode()==2){
                    Hawk.put("B_PRIVATE_MODE_HINT",true);
                }else {
                    ToastUtils.showLong(Utils.getApp().getString(R.string.private_has_been_closed));
                }

            }
        }, getView().getLifecycleProvider());
    }
}
