/*
 * Implements the user repository with remote calls and a local Hawk cache. Both remote methods
 * first require stored login info, then send an encrypted request with only the base parameters.
 * On success they update the cached user detail, under the same key that switchPrivateMode reads
 * back, and refresh FastUserUtil before passing the response to the caller. getUserDetail also
 * updates the long connection's user id and posts an update event.
 */
package cn.misatix.dating.repository.impl;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.UserDetailUpdateSuccessEvent;
import cn.misatix.dating.net.HttpRequest;
import cn.misatix.dating.net.RequestCallback;
import cn.misatix.dating.repository.UserRepository;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LongConnectUtil;

import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import org.greenrobot.eventbus.EventBus;

public class UserRepositoryImpl implements UserRepository {

    @Override
    public void getUserDetail(RequestCallback<UserDetail> callback) {
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO",null);
        // Without stored login info the method returns silently: the callback gets neither onNext
        // nor onError, so callers must not wait on it.
        if (loginInfo == null) return;
        Observable observable =
                RetrofitFactory.getInstance().create(Api.class).getUserDetail(new ApiBaseParams().encrypt());
        HttpRequest.getInstance().request(observable, new RequestCallback<UserDetail>() {
            @Override
            public void onNext(UserDetail userDetail) {
                super.onNext(userDetail);
                // Caching comes first, so the stored detail already holds the new data by the time
                // the refresh, the long-connection update, the event and the caller's callback
                // run.
                saveUserDetail(userDetail);
                FastUserUtil.getInstance().refreshData();
                LongConnectUtil.getInstance().refreshUserId(userDetail.getId());
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                callback.onNext(userDetail);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    public void saveUserDetail(UserDetail userDetail) {
        Hawk.put("O_USER_DETAIL", userDetail);
    }

    @Override
    public void switchPrivateMode(RequestCallback<PrivateModeResp> callback) {
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO",null);
        if (loginInfo == null) return;
        Observable observable =
                RetrofitFactory.getInstance().create(Api.class).setPrivateMode(new ApiBaseParams().encrypt());
        HttpRequest.getInstance().request(observable, new RequestCallback<PrivateModeResp>() {
            @Override
            public void onNext(PrivateModeResp resp) {
                super.onNext(resp);
                // Instead of refetching the profile, only the private-mode flag of the cached
                // detail is overwritten. If nothing is cached yet, the cache stays empty, but the
                // refresh and the callback still run.
                UserDetail detail = Hawk.get("O_USER_DETAIL",null);
                if (detail != null) {
                    detail.setPrivateMode(resp.getIsPrivateMode());
                    saveUserDetail(detail);
                }
                FastUserUtil.getInstance().refreshData();
                callback.onNext(resp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }
}
