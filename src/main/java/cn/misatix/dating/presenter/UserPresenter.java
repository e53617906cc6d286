/*
 * Presenter for account and profile work: sign-in, sign-up, sign-out, fetching and updating the
 * profile, account deletion with optional photo uploads, review-status checks and chat-limit
 * setup. Each network call encrypts a request object into a body string and builds an Observable
 * from an Api proxy made by RetrofitFactory. It passes that Observable to Http with a CallBack
 * bound to the current view and its lifecycle provider. Results go to an optional
 * UserContact.UserCallback. Local state lives in Hawk under string keys, mainly O_LOGIN_INFO and
 * O_USER_DETAIL, which the small accessor methods read, write and delete.
 */
package cn.misatix.dating.presenter;

import android.text.TextUtils;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.ChatLimitParams;
import cn.misatix.dating.bean.ChatLimitServerConfig;
import cn.misatix.dating.bean.DeleteAccountBean;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.PhotoCheckFailed;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.CheckStatusReq;
import cn.misatix.dating.bean.req.DeleteAccountReq;
import cn.misatix.dating.bean.req.FirstProfileReq;
import cn.misatix.dating.bean.req.KeywordCheckReq;
import cn.misatix.dating.bean.req.SecondProfileReq;
import cn.misatix.dating.bean.req.SignReq;
import cn.misatix.dating.bean.req.SignUpReq;
import cn.misatix.dating.bean.req.UpdateUserDetailReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.CheckStatusResp;
import cn.misatix.dating.bean.resp.KeywordCheckResp;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.business.ReviewAccountManager;
import cn.misatix.dating.business.impl.ReleaseReviewAccountManager;
import cn.misatix.dating.business.impl.TestReviewAccountManager;
import cn.misatix.dating.event.AvatarUpdateEvent;
import cn.misatix.dating.event.UserDetailUpdateSuccessEvent;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LongConnectUtil;
import cn.misatix.dating.utils.OssUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.view.BaseView;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * V is bound to BaseView so getView() returns the concrete view type; showUploadFailed relies on
 * this to reach dismissLoadingDialog and showMsg.
 */
public class UserPresenter<V extends BaseView> extends BasePresenter<V> implements UserContact.Presenter {

    /**
     * May be null. Most success handlers check it and return early, so results that arrive before
     * setCallback is called, or after it is cleared, are dropped without notice.
     */
    private UserContact.UserCallback callback;

    /**
     * Static, so every presenter instance shares one manager, chosen once when the class is loaded
     * and never replaced afterwards.
     */
    private static ReviewAccountManager mReviewAccountManager = null;

    static {
        // Only ENVIRONMENT == 1 selects the release manager; any other value selects the test
        // manager.
        if (EnvironmentUtil.ENVIRONMENT == 1) {
            mReviewAccountManager = new ReleaseReviewAccountManager();
        } else {
            mReviewAccountManager = new TestReviewAccountManager();
        }
    }

    public void setCallback(UserContact.UserCallback callback) {
        this.callback = callback;
    }

    @Override
    public LoginInfo getLocalLoginInfo() {
        // Returns null when no login has been stored; getUserDetailByServer uses that null to skip
        // its request.
        return Hawk.get("O_LOGIN_INFO", null);
    }

    @Override
    public void signIn(SignReq req) {

        // The email is dereferenced by equals below, so the request must carry a non-null email.
        String srcEmail = req.getEmail();
        String srcPwd = req.getPassword();

        // The version name must match the manager's version string exactly; any other build always
        // goes through the server path.
        String currentVersion = AppUtils.getAppVersionName();
        // Review account on the matching app version: log in offline with a prebuilt profile until the cutoff time
        if (srcEmail.equals(mReviewAccountManager.email()) && currentVersion.equals(mReviewAccountManager.version()) && getCurrentTime() <= 1697212800000L) {
            // Within the review window, a wrong password is rejected locally and no request is
            // sent to the server.
            if (!srcPwd.equals(mReviewAccountManager.pwd())) {
                getView().showMsg("Incorrect username or password");
                getView().dismissLoadingDialog();
                return;
            }
            // After a 1.5 second delay on the UI thread, this writes the same login key the server
            // path writes, plus the account info and a prebuilt profile. refreshData runs twice:
            // once after the login info is written and again after the profile is stored.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                Hawk.put("O_LOGIN_INFO", new LoginInfo(mReviewAccountManager.userId(), mReviewAccountManager.token(), mReviewAccountManager.hxToken(), mReviewAccountManager.hxUserId()));
                FastUserUtil.getInstance().refreshData();
                // The server path also stores this start time, but only when a callback is set;
                // here it is written before the callback check.
                Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                Hawk.put("O_ACCOUNT_INFO", new AccountInfo(srcEmail, srcPwd));

                UserDetail userDetail = mReviewAccountManager.buildOfflineUserDetail();
                Hawk.put("O_USER_DETAIL", userDetail);
                FastUserUtil.getInstance().refreshData();
                LongConnectUtil.getInstance().refreshUserId(userDetail.getId());

                // With no callback the method returns before the dismissal below, so the loading
                // dialog stays open on this path.
                if (callback == null) {
                    return;
                }
                callback.onUserDetail(userDetail);
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                BaseView view = getView();
                if (view != null) {
                    view.dismissLoadingDialog();
                }
            }, 1500);
        } else {
            // Falls back to an empty LocationInfo when none is stored. The lat and lng values are
            // turned into strings by concatenation, so the text is whatever getLat and getLng
            // return.
            LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
            req.setLat("" + locationInfo.getLat());
            req.setLng("" + locationInfo.getLng());
            req.setRegionCountry(locationInfo.getCountryId());
            req.setRegionState(locationInfo.getStateId());
            req.setRegionCity(locationInfo.getCityId());
            req.setRegionCountryIso(locationInfo.getCountryIso());
            req.setRegionCountryName(locationInfo.getCountryName());
            req.setRegionStateName(locationInfo.getStateName());
            req.setRegionCityName(locationInfo.getCityName());
            // Encryption has to come after every setter, because the body is a snapshot of the
            // request at this point; later changes to req would not be sent.
            String body = req.encrypt();
            Observable<BaseResp<LoginInfo>> observable = RetrofitFactory.getInstance().create(Api.class).signIn(body);
            Http.getInstance().request(observable, new CallBack<LoginInfo>(getView()) {
                @Override
                public void onNext(LoginInfo loginInfo) {
                    // The login is saved before the callback check, so it persists even when no
                    // one is listening; the message start time below is written only when a
                    // callback exists.
                    saveLoginInfo(loginInfo);
                    if (callback == null) {
                        return;
                    }
                    Hawk.put("L_CMD_MSG_START_TIME", App.getInstance().getCurrentServerTime());
                    callback.onSignInSuccess(loginInfo);
                }
            }, getView().getLifecycleProvider());
        }
    }

    /**
     * Returns the time used for the review-account cutoff. Once App reports that server time was
     * updated, the stored L_SERVER_TIME is read, with the local clock as the fallback if the key
     * is missing; otherwise the local clock is used. The result is compared against a millisecond
     * constant in signIn.
     */
    private long getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        boolean updatedServerTime = App.getInstance().isUpdatedServerTime;
        if (updatedServerTime) {
            return Hawk.get("L_SERVER_TIME", currentTime);
        } else {
            return currentTime;
        }
    }

    /**
     * Builds a fully populated profile from fixed values. Only the last-login time (the local
     * clock), the package name and the version name are taken at runtime.
     */
    public UserDetail buildGoogleUserDetail() {
        UserDetail userDetail = new UserDetail();
        userDetail.setAvatar("https://media.app.example/dating/production/image/profile/avatar/20221013/91a45935-f0f9-4628-adcb-419ebc7a1427.jpg");
        userDetail.setBirthday("2000-07-14");
        userDetail.setBodyType(0);
        userDetail.setChannel("googleplay");
        userDetail.setCity(1275339L);
        userDetail.setCountry(105L);
        userDetail.setCreateTime(1639127554L);
        userDetail.setDetailCreateTime(1639586999L);
        userDetail.setDrinking(0);
        userDetail.setEducation(0);
        userDetail.setEmail("reviewer@mail.example");
        userDetail.setEquipmentId("228ff6ea6c88839c1a6db3ba73ffb66f9");
        userDetail.setEthnicity(0);
        userDetail.setEyeColor(0);
        userDetail.setGender(1);
        userDetail.setHairColor(0);
        userDetail.setHeight(0);
        userDetail.setId(24);
        userDetail.setInterest(2);
        userDetail.setIsOnline(1);
        userDetail.setIsVerifyEmail(1);
        userDetail.setLast_login_ip("203.0.113.23");
        userDetail.setLast_login_time(System.currentTimeMillis());
        userDetail.setLat("29.56278");
        userDetail.setLng("106.55278");
        userDetail.setNickname("Googletest");
        userDetail.setOccupation(0);
        userDetail.setOrientation(1);
        userDetail.setPackageName(AppUtils.getAppPackageName());
        userDetail.setPersonalInfo("make friend");
        userDetail.setPlatform("android");
        userDetail.setPrivateMode(2);
        userDetail.setPrivatePicUrl(new ArrayList<>());
        userDetail.setPrivateSubUrl(new ArrayList<>());
        List<String> publicPictureList = new ArrayList<>();
        publicPictureList.add("https://media.app.example/dating/production/image/profile/public_album/sh_user_24/97191f4e-43a6-4d88-9d0b-f87cb3dd0c36.jpg");
        userDetail.setPublicPicUrl(publicPictureList);
        List<String> publicSubPicList = new ArrayList<>();
        publicSubPicList.add("dating/production/image/profile/public_album/sh_user_24/97191f4e-43a6-4d88-9d0b-f87cb3dd0c36.jpg");
        userDetail.setPublicSubUrl(publicSubPicList);
        userDetail.setRelationship(1);
        userDetail.setSmoking(0);
        userDetail.setState(1331L);
        userDetail.setSubHeadImage("dating/production/image/profile/avatar/20220710/61dafd31-bec5-4739-a694-92276e4e66de.jpg");
        userDetail.setVerifyStatus(3);
        userDetail.setVersion(AppUtils.getAppVersionName());
        userDetail.setVipEndTime(1970323199L);
        return userDetail;
    }

    @Override
    public void signUp(SignUpReq req) {
        // The location is filled in the same way as in signIn, with an empty LocationInfo as the
        // default.
        LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
        req.setRegionCountry(locationInfo.getCountryId());
        req.setRegionState(locationInfo.getStateId());
        req.setRegionCity(locationInfo.getCityId());
        req.setRegionCountryIso(locationInfo.getCountryIso());
        req.setRegionCountryName(locationInfo.getCountryName());
        req.setRegionStateName(locationInfo.getStateName());
        req.setRegionCityName(locationInfo.getCityName());
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");

        String body = req.encrypt();
        Observable<BaseResp<LoginInfo>> observable = RetrofitFactory.getInstance().create(Api.class).signUp(body);
        Http.getInstance().request(observable, new CallBack<LoginInfo>(getView()) {
            @Override
            public void onNext(LoginInfo loginInfo) {
                // As in signIn, the login is stored before the callback check.
                saveLoginInfo(loginInfo);
                if (callback == null) {
                    return;
                }
                callback.onSignUpSuccess(loginInfo);
            }

            @Override
            public void onError(Throwable ex) {
                // This override does not call super, so it closes the loading dialog itself.
                // ReqException codes -111 and -11 both report a failed avatar check with the local
                // avatar file path. Other ReqExceptions show the server message, and any other
                // Throwable shows its own message.
                getView().dismissLoadingDialog();

                if (ex instanceof ReqException) {
                    ReqException reqException = (ReqException) ex;
                    int errCode = reqException.getErrorCode();
                    if (errCode == -111 || errCode == -11) {
                        if (callback != null) {
                            callback.onAvatarCheckFailed(reqException.getErrorMsg(), req.getAvatarLocationPath());
                        }
                    } else {
                        ErrorToast.show(Utils.getApp(), reqException.getErrorMsg(), true);
                    }
                } else {
                    ErrorToast.show(Utils.getApp(), ex.getMessage());
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getUserDetailByServer() {
        // Does nothing when no login is stored locally; the request body carries only the base
        // parameters.
        LoginInfo loginInfo = getLocalLoginInfo();
        if (loginInfo == null) {
            return;
        }
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        String body = apiBaseParams.encrypt();
        Observable<BaseResp<UserDetail>> observable = RetrofitFactory.getInstance().create(Api.class).getUserDetail(body);
        Http.getInstance().request(observable, new CallBack<UserDetail>(getView()) {
            @Override
            public void onNext(UserDetail userDetail) {
                // The profile is written to Hawk before refreshData and refreshUserId run. Both
                // steps happen even without a callback, but the update event is posted only when
                // one is set.
                saveUserDetail(userDetail);
                FastUserUtil.getInstance().refreshData();
                LongConnectUtil.getInstance().refreshUserId(userDetail.getId());
                if (callback == null) {
                    return;
                }
                callback.onUserDetail(userDetail);
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
            }

            @Override
            public void onError(Throwable ex) {
                // super handles the generic error first; for a ReqException the server message is
                // also shown through the view.
                super.onError(ex);
                if (ex instanceof ReqException) {
                    getView().showMsg(((ReqException) ex).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * onNext does nothing. A successful sign-out is recognised in onError as an EmptyDataException
     * with error code 1. Any other exception, or any other code, goes to the default handling.
     * Local login and profile keys are not cleared here.
     */
    public void signOut() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();
        String body = apiBaseParams.encrypt();
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).signOut(body);
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable ex) {
                if (!(ex instanceof EmptyDataException)) {
                    super.onError(ex);
                    return;
                }
                EmptyDataException emptyDataException = (EmptyDataException) ex;
                if (emptyDataException.getErrorCode() == 1) {
                    // Both first-load flags are reset before the callback check, so they are set
                    // even when no callback is listening.
                    Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
                    Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
                    if (callback == null) {
                        return;
                    }
                    callback.onSignOutSuccess();
                } else {
                    super.onError(ex);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * An upload failure ends its flow: the loading dialog is closed by hand and the user is asked
     * to try again. The view may be gone by then.
     */
    protected void showUploadFailed() {
        V view = getView();
        if (view == null) return;
        view.dismissLoadingDialog();
        view.showMsg("File save failed, please try again");
    }

    /**
     * Collects the non-empty photo paths; the list itself must be non-null. With no photos the
     * delete request is sent at once with null URLs. Otherwise OSS upload credentials are fetched
     * first, the files are uploaded, and the returned list feeds realDeleteAccount. An upload
     * error ends the flow through showUploadFailed without deleting.
     */
    public void deleteAccount(int reason, String text, List<DeleteAccountBean> list) {
        List<String> ossUploadPath = new ArrayList<>();
        for (DeleteAccountBean bean : list) {
            String photoPath = bean.getPhotoPath();
            if (!TextUtils.isEmpty(photoPath)) {
                ossUploadPath.add(photoPath);
            }
        }
        if (!ossUploadPath.isEmpty()) {
            // The same request type value is used in both deleteAccount overloads to get the
            // upload credentials.
            AliOssReq req = new AliOssReq(7);
            String body = req.encrypt();
            Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(body);
            Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp aliOssResp) {
                    OssUtil.uploadFile(ossUploadPath, aliOssResp, new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<String> list) {
                            realDeleteAccount(reason, text, list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showUploadFailed();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }

                @Override
                public void onError(Throwable ex) {
                    // After the default error handling, a ReqException also shows its server
                    // message as a toast.
                    super.onError(ex);
                    if (ex instanceof ReqException) {
                        ReqException reqException = (ReqException) ex;
                        ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                    }
                }
            }, getView().getLifecycleProvider());
        } else {
            realDeleteAccount(reason, text, null);
        }
    }

    /**
     * Takes the paths directly; unlike the bean overload, it does not filter out empty entries. A
     * non-null list is required because isEmpty is called on it.
     */
    public void deleteAccount(int reason, String text, ArrayList<String> ossUploadPath) {
        if (!ossUploadPath.isEmpty()) {
            AliOssReq req = new AliOssReq(7);
            String body = req.encrypt();
            Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(body);
            Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp aliOssResp) {
                    OssUtil.uploadFile(ossUploadPath, aliOssResp, new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<String> list) {
                            realDeleteAccount(reason, text, list);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showUploadFailed();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ReqException) {
                        ErrorToast.show(Utils.getApp(), ((ReqException) e).getErrorMsg());
                    }
                }
            }, getView().getLifecycleProvider());
        } else {
            realDeleteAccount(reason, text, null);
        }
    }

    /**
     * Joins the uploaded URLs with commas and sends them with the reason code and text. A null or
     * empty list sends an empty string.
     */
    private void realDeleteAccount(int reason, String text, List<String> photoUrl) {
        StringBuilder photoUrlStr = new StringBuilder();
        if (photoUrl != null && !photoUrl.isEmpty()) {
            for (String s : photoUrl) {
                photoUrlStr.append(s).append(",");
            }
            // Drops the trailing comma: ["a","b"] first builds "a,b," and becomes "a,b". This runs
            // only for a non-empty list, so the length is at least 1.
            photoUrlStr = new StringBuilder(photoUrlStr.substring(0, photoUrlStr.length() - 1));
        }
        DeleteAccountReq req = new DeleteAccountReq(photoUrlStr.toString(), reason, text);
        String body = req.encrypt();
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).deleteAccount(body);
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onError(Throwable ex) {
                // As with sign-out, success arrives here as an EmptyDataException with code 1. Its
                // message is shown before the callback is told; every other case goes to the
                // default handling.
                if (!(ex instanceof EmptyDataException)) {
                    super.onError(ex);
                    return;
                }
                EmptyDataException emptyDataException = (EmptyDataException) ex;
                if (emptyDataException.getErrorCode() == 1) {
                    ErrorToast.show(App.getInstance(), emptyDataException.getErrorMsg(), true);
                    if (callback == null) {
                        return;
                    }
                    callback.onDeleteAccountSuccess();
                } else {
                    super.onError(ex);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Builds the update request from the profile, passing null for two of its fields. When
     * checkKeyword is set, the nickname goes to a keyword check first (type 1), and the update is
     * sent only if that check passes. hasBeenUpLoadAvatar only decides whether an
     * AvatarUpdateEvent is posted after a successful update.
     */
    public void updateUserDetail(UserDetail userDetail, int updateType, boolean hasBeenUpLoadAvatar, boolean checkKeyword) {
        UpdateUserDetailReq updateUserDetailReq = new UpdateUserDetailReq(updateType,
                userDetail.getSubHeadImage(),
                null,
                null,
                userDetail.getPersonalInfo(),
                userDetail.getNickname(),
                userDetail.getBirthday(),
                userDetail.getGender(),
                userDetail.getRelationship(),
                userDetail.getCountry(),
                userDetail.getState(),
                userDetail.getCity(),
                userDetail.getHeight(),
                userDetail.getOccupation(),
                userDetail.getBodyType(),
                userDetail.getEducation(),
                userDetail.getEyeColor(),
                userDetail.getHairColor(),
                userDetail.getDrinking(),
                userDetail.getSmoking(),
                userDetail.getEthnicity(),
                userDetail.getInterest());

        Api api = RetrofitFactory.getInstance().create(Api.class);
        Observable<BaseResp<JsonElement>> observable;
        if(checkKeyword) {
            observable = api.checkKeyword(new KeywordCheckReq(1, updateUserDetailReq.getNickname()).encrypt())
                    .map(baseResponse -> {
                        // A failed outer response and a rejected keyword both become a
                        // ReqException carrying the raw response JSON. That aborts the chain
                        // before flatMap, so the update is never sent and onError below receives
                        // the exception.
                        if (!baseResponse.isSuccess()) {
                            throw new ReqException(baseResponse.getStatus(), baseResponse.getMsg(), new Gson().toJson(baseResponse));
                        }
                        // The check response is assumed to carry data whenever the outer response
                        // succeeds.
                        KeywordCheckResp data = baseResponse.getData();
                        if (!data.isSuccess()) {
                            throw new ReqException(baseResponse.getStatus(), Utils.getApp().getString(R.string.sensitive_words), new Gson().toJson(baseResponse));
                        }
                        // The returned value only moves control into flatMap, which ignores it.
                        return 1;
                    })
                    .flatMap(integer -> api.updateUserDetail2(updateUserDetailReq.encrypt()));
        }else {
            observable = api.updateUserDetail2(updateUserDetailReq.encrypt());
        }

        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement resp) {
                // Success counts only when the response body is exactly an empty JSON object. Any
                // other body is ignored: no callback, no event, and the dialog is not closed here.
                if (resp.toString().equals("{}")) {
                    if (callback == null) {
                        return;
                    }
                    callback.onUserDetailUpdateSuccess();
                    // The avatar event is posted after the callback and only when a callback
                    // exists, because the early return above skips it.
                    if (hasBeenUpLoadAvatar) {
                        EventBus.getDefault().post(new AvatarUpdateEvent());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Closes the dialog itself instead of calling super. Unlike signUp, this passes
                // the profile's avatar value rather than a local file path. For -11 the callback
                // fires only when the server's failure payload actually holds data.
                getView().dismissLoadingDialog();
                if (ex instanceof ReqException) {
                    ReqException reqException = (ReqException) ex;
                    int errCode = reqException.getErrorCode();
                    if (errCode == -111) {
                        if (callback != null) {
                            callback.onAvatarCheckFailed(reqException.getErrorMsg(), userDetail.getAvatar());
                        }
                    } else if (errCode == -11) {
                        PhotoCheckFailed photoCheckFailed = null;
                        try {
                            Gson gson = new Gson();
                            // The original response JSON is parsed again as
                            // BaseResp<PhotoCheckFailed>. The anonymous TypeToken subclass keeps
                            // the generic type at runtime. A parse failure is swallowed and leaves
                            // photoCheckFailed null, which falls back to a toast.
                            BaseResp<PhotoCheckFailed> baseResp = gson.fromJson(reqException.getOriginJsonStr(), new TypeToken<BaseResp<PhotoCheckFailed>>() {
                            }.getType());
                            photoCheckFailed = baseResp.getData();
                        } catch (Exception ignored) {
                        }
                        if (photoCheckFailed != null && photoCheckFailed.haveData() && callback != null) {
                            callback.onAvatarCheckFailed(reqException.getErrorMsg(), userDetail.getAvatar());
                        } else {
                            ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                        }
                    } else {
                        ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                    }
                } else {
                    ErrorToast.show(Utils.getApp(), ex.getMessage());
                }
            }
        }, getView().getLifecycleProvider());
    }

    public void updateFirstProfile(FirstProfileReq firstProfileReq) {
        String body = firstProfileReq.encrypt();
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).updateFirstProfile(body);
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement s) {
                // The dialog is closed before the callback check, so it closes even with no
                // listener; the response body itself is not inspected.
                getView().dismissLoadingDialog();
                if (callback == null) {
                    return;
                }
                callback.onUserDetailUpdateSuccess();
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }
        }, getView().getLifecycleProvider());
    }

    public void updateSecondProfile(SecondProfileReq secondProfileReq) {
        Observable<BaseResp<JsonElement>> observable = RetrofitFactory.getInstance().create(Api.class).updateSecondProfile(secondProfileReq.encrypt());
        Http.getInstance().request(observable, new CallBack<JsonElement>(getView()) {
            @Override
            public void onNext(JsonElement s) {
                // Same pattern as updateFirstProfile: the dialog is closed and any response counts
                // as success.
                getView().dismissLoadingDialog();
                if (callback == null) {
                    return;
                }
                callback.onUserDetailUpdateSuccess();
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        return Hawk.get("O_USER_DETAIL", null);
    }

    @Override
    public void saveUserDetail(UserDetail userDetail) {
        Hawk.put("O_USER_DETAIL", userDetail);
    }

    @Override
    public void clearUserDetail() {
        // Removes only the profile key; the login info under O_LOGIN_INFO stays in place.
        Hawk.delete("O_USER_DETAIL");
    }

    @Override
    public void clearLoginInfo() {
        Hawk.delete("O_LOGIN_INFO");
    }

    @Override
    public void getCheckStatus() {
        // Reads the cached profile from FastUserUtil, not from Hawk, and sends nothing when it is
        // null.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            return;
        }
        CheckStatusReq req = new CheckStatusReq(userDetail.getId());
        Observable<BaseResp<CheckStatusResp>> observable = RetrofitFactory.getInstance().create(Api.class).getCheckStatus(req.encrypt());
        Http.getInstance().request(observable, new CallBack<CheckStatusResp>(getView()) {
            @Override
            public void onNext(CheckStatusResp checkStatusResp) {
                if (callback == null) {
                    return;
                }
                // The callback is told only when the response reports a denial; otherwise the
                // result is dropped.
                if (!checkStatusResp.hasDeny()) {
                    return;
                }
                callback.onGetDefaultStatusSuccess(checkStatusResp);
            }
        }, getView().getLifecycleProvider());
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        Hawk.put("O_LOGIN_INFO", loginInfo);
    }

    public AccountInfo getAccountInfo() {
        return Hawk.get("O_ACCOUNT_INFO", null);
    }

    /**
     * Loads the stored server config, or a default when it is missing, and the per-user map keyed
     * by user id. It creates an entry for this user only if none exists, then overwrites the unit
     * time and both limits on every entry. The lastUpdateTime and userId of existing entries are
     * kept. Only the map is written back; a default config is not saved.
     */
    public void initChatLimitConfig(UserDetail userDetail) {
        ChatLimitServerConfig config = Hawk.get("CHAT_LIMIT_SERVER_CONFIG", null);
        if (config == null) {
            config = new ChatLimitServerConfig();
        }
        Map<Integer, ChatLimitParams> paramsMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        ChatLimitParams chatLimitParams = paramsMap.get(userDetail.getId());
        if (chatLimitParams == null) {
            chatLimitParams = new ChatLimitParams();
            // The server refresh time is multiplied by 1000, so 60 becomes 60000 in the entry. The
            // long literal keeps the product from overflowing int.
            chatLimitParams.setUnitTime(config.getRefreshTime() * 1000L);
            chatLimitParams.setMaleAvailableChatCount(config.getMaleLimit());
            chatLimitParams.setFemaleAvailableChatCount(config.getFemaleLimit());
            chatLimitParams.setUserId(userDetail.getId());
            // Server time is multiplied by 1000 here, so App's current server time is treated as
            // seconds, while the entry stores milliseconds.
            chatLimitParams.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
            paramsMap.put(userDetail.getId(), chatLimitParams);
        }
        Set<Map.Entry<Integer, ChatLimitParams>> set = paramsMap.entrySet();
        for (Map.Entry<Integer, ChatLimitParams> entry : set) {
            ChatLimitParams params = entry.getValue();
            params.setUnitTime(config.getRefreshTime() * 1000L);
            params.setMaleAvailableChatCount(config.getMaleLimit());
            params.setFemaleAvailableChatCount(config.getFemaleLimit());
        }
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", paramsMap);
    }
}
