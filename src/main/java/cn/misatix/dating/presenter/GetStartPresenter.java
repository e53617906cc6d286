/*
 * Handles two tasks for the start screen: an IP region check that stops once the device is
 * whitelisted, and a chat-client logout. checkIpAddress does nothing when a stored flag is set.
 * Otherwise it asks the server and marks the IP check as done in the stored preload status. It
 * then saves the whitelist answer as the new flag and sends a non-whitelisted China IP to the
 * suspended page.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PreloadDataStatus;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.ChinaMainIpResp;
import cn.misatix.dating.presenter.contact.GetStartContact;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class GetStartPresenter extends UserPresenter<GetStartContact.View> implements GetStartContact.Presenter {

    @Override
    public void checkIpAddress() {
        // This flag is written below from the server's whitelist answer. Once it is true, no
        // further checks run.
        boolean skipCheck = Hawk.get("B_SKIP_CHECK", false);
        if (skipCheck) return;

        ApiBaseParams params = new ApiBaseParams();

        Observable<BaseResp<ChinaMainIpResp>> checkRespObservable = RetrofitFactory.getInstance().create(Api.class)
                .checkIp(params.encrypt());
        Http.getInstance().request(
                checkRespObservable,
                new CallBack<ChinaMainIpResp>(getView()) {
                    @Override
                    public void onNext(ChinaMainIpResp ipResp) {
                        // The preload status is updated only if it already exists; nothing is
                        // created here.
                        PreloadDataStatus status = Hawk.get("O_PRELOAD_DATA_STATUS", null);
                        if (status != null) {
                            status.setCheckIpLocation(true);
                            Hawk.put("O_PRELOAD_DATA_STATUS", status);
                        }

                        boolean whiteList = ipResp.isWhiteList();
                        // A non-whitelisted answer stores false, so the next call checks again.
                        Hawk.put("B_SKIP_CHECK", whiteList);

                        // A whitelisted device passes even from a China IP; every other case
                        // simply returns with no view call.
                        if (!whiteList && ipResp.isChinaIP()) {// china
                            getView().goSuspendedPage();
                            return;
                        }
                    }
                },
                getView().getLifecycleProvider());
    }


    public void logoutHx() {
        // The true argument asks the Hyphenate SDK to also unbind the device push token during
        // logout.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d("logout success");
            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
