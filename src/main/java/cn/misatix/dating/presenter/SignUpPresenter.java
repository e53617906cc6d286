/*
 * Drives registration in steps: check the nickname, check the email, get upload credentials,
 * upload the avatar and finally call the inherited signUp with the avatar URL filled in. Each
 * network step encrypts a request object into one parameter, sends it through Http with the view's
 * CallBack, and reports the result back to the view. The callback given to setCallback handles the
 * sign-up outcome, user details and avatar rejection. On user details it stores chat limits and
 * account info before notifying the view, then sends a device report.
 */
package cn.misatix.dating.presenter;

import android.os.Build;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.CheckEmailReq;
import cn.misatix.dating.bean.req.KeywordCheckReq;
import cn.misatix.dating.bean.req.OpenAppReq;
import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.KeywordCheckResp;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.SignUpContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.OssUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SignUpPresenter extends UserPresenter<SignUpContact.View> implements SignUpContact.Presenter {

    /**
     * Registers the callback through which sign-up, user-detail and avatar-check results reach
     * this presenter.
     */
    public SignUpPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onSignUpSuccess(LoginInfo loginInfo) {
                // The login info from sign-up is handed straight to the view, with no local state
                // changed here.
                getView().onSignUpSuccess(loginInfo);
            }

            @Override
            public void onUserDetail(UserDetail userDetail) {
                // Limits and the email/password pair are written to Hawk before the view hears
                // about the user, and the device report is sent only after that.
                initChatLimitConfig(userDetail);//初始化限制配置信息
                Hawk.put("O_ACCOUNT_INFO", new AccountInfo(userDetail.getEmail(), getView().pwd()));
                getView().onUserDetail(userDetail);
                //设备信息收集
                openApp();
            }

            @Override
            public void onAvatarCheckFailed(String errorMsg, String avatarLocationPath){
                // The local avatar path is passed back together with the message, so the view can
                // refer to the image that was rejected.
                getView().onAvatarCheckFailed(errorMsg, avatarLocationPath);
            }
        });
    }

    /**
     * 检测敏感词
     * @param nickName 昵称
     */
    @Override
    public void checkRegisterNickname(final String nickName) {
        // The nickname is sent together with the constant 1 as the request's first argument, and
        // the encrypted form is the only parameter.
        KeywordCheckReq req = new KeywordCheckReq(1, nickName);
        String params = req.encrypt();
        Observable<BaseResp<KeywordCheckResp>> observable = RetrofitFactory.getInstance().create(Api.class).checkKeyword(params);
        Http.getInstance().request(observable, new CallBack<KeywordCheckResp>(getView()) {
            @Override
            public void onNext(KeywordCheckResp keywordCheckResp) {
                // The loading dialog is closed on both outcomes. A negative result shows a generic
                // localized message instead of a reason from the server.
                getView().dismissLoadingDialog();
                //昵称检测通过
                if (keywordCheckResp.isSuccess()) {
                    getView().onNicknameCheckSuccess(nickName);
                } else {
                    //not success，存在敏感词
                    getView().showMsg(Utils.getApp().getString(R.string.sensitive_words));
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base CallBack handling always runs first. A server-side ReqException then
                // also shows its own message, while other errors get only the base handling.
                super.onError(e);
                if (e instanceof ReqException) {
                    getView().showMsg(((ReqException) e).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 检测邮箱是否已被注册
     * @param email 邮箱
     */
    @Override
    public void checkRegisterEmail(final String email) {
        CheckEmailReq checkEmailReq = new CheckEmailReq(email);
        String params = checkEmailReq.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).checkEmailExist(params);
        // There is no onNext override: an email counts as free only when the response carries no
        // data and arrives as EmptyDataException. A response that does carry data triggers no
        // callback to the view here.
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    getView().showMsg(((ReqException) e).getErrorMsg());
                } else if (e instanceof EmptyDataException) {
                    getView().onEmailCheckSuccess(email);
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void uploadHeadAndSignUp(SignUpReq signUpReq) {
        // The first step of registration fetches upload credentials. The avatar upload and sign-up
        // happen only if this request succeeds.
        AliOssReq req = new AliOssReq(1);
        String params = req.encrypt();
        Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(params);
        Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
            @Override
            public void onNext(AliOssResp aliOssResp) {
                // Chains straight into the upload with the same SignUpReq, which is then changed
                // with the avatar URL.
                uploadHeadImage(signUpReq, aliOssResp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    // A server error is shown as a toast through the application context rather
                    // than through the view's showMsg.
                    ErrorToast.show(Utils.getApp(), ((ReqException) e).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    private void uploadHeadImage(final SignUpReq signUpReq, AliOssResp aliOssResp) {
        // The observer ignores subscription and completion. Only onNext and onError affect the
        // flow.
        OssUtil.uploadFile(signUpReq.getAvatarLocationPath(), aliOssResp, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String url) {
                L.d("头像上传完成");
                // Each emitted URL is stored on the request and starts signUp, so sign-up runs
                // only after an upload succeeds.
                signUpReq.setAvatarUrl(url);
                signUp(signUpReq);
            }

            @Override
            public void onError(Throwable e) {
                // On upload failure sign-up is not attempted at all. Only the inherited failure
                // display runs.
                showUploadFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void openApp() {
        // Builds the same device report as at sign-in: device, screen, OS and app fields, plus the
        // user id, nickname and email when a local user detail exists.
        try {
            String brand = DeviceUtils.getManufacturer();
            String model = DeviceUtils.getModel();
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            String cpuInfoModel = Build.HARDWARE;
            String[] abis = DeviceUtils.getABIs();
            StringBuilder abi = new StringBuilder();
            // Joined with a comma after every entry, trailing comma included.
            for (String ab : abis) {
                abi.append(ab);
                abi.append(",");
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            float screenDensity = ScreenUtils.getScreenDensity();
            int screenDensityDpi = ScreenUtils.getScreenDensityDpi();

            String appVersionName = AppUtils.getAppVersionName();
            int appVersionCode = AppUtils.getAppVersionCode();

            int sdkInt = DeviceUtils.getSDKVersionCode();
            String packageName = AppUtils.getAppPackageName();

            JsonObject deviceInfo = new JsonObject();
            deviceInfo.addProperty("brand", brand);
            deviceInfo.addProperty("model", model);
            deviceInfo.addProperty("RomName", romInfo.getName());
            deviceInfo.addProperty("RomVersion", romInfo.getVersion());
            deviceInfo.addProperty("cpuInfoModel", cpuInfoModel);
            deviceInfo.addProperty("abi", abi.toString());
            // Width and height become a single "widthxheight" string, and the density becomes a
            // string.
            deviceInfo.addProperty("screenSize", screenWidth + "x" + screenHeight);
            deviceInfo.addProperty("screenDensity", screenDensity + "");
            deviceInfo.addProperty("screenDensityDpi", screenDensityDpi);
            deviceInfo.addProperty("sdkVersionCode", sdkInt);
            deviceInfo.addProperty("platform", "Android");
            deviceInfo.addProperty("appVersionName", appVersionName);
            deviceInfo.addProperty("appVersionCode", appVersionCode);
            deviceInfo.addProperty("appPackageName", packageName);

            UserDetail userDetail = getUserDetailByLocal();
            if (userDetail != null) {
                deviceInfo.addProperty("userId", userDetail.getId());
                deviceInfo.addProperty("nickName", userDetail.getNickname());
                deviceInfo.addProperty("email", userDetail.getEmail());
            }

            OpenAppReq req = new OpenAppReq();
            req.setDeviceInfo(deviceInfo.toString());
            // The whole JSON object is set as one string field, and the encrypted request is sent
            // as the only parameter.
            String params = req.encrypt();
            Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).initApp(params);
            // The response is only logged, and this request is sent without the view's lifecycle
            // provider.
            Http.getInstance().request(observable, new CallBack<String>(getView()) {
                @Override
                public void onNext(String data) {
                    L.d("完成");
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            L.d("设备信息搜集完成：" + deviceInfo.toString());
        } catch (Exception e) {
            // Any exception while collecting or sending is swallowed and logged, so registration
            // carries on even when the report cannot be built.
            L.d("can not collection devices info");
        }
    }
}
