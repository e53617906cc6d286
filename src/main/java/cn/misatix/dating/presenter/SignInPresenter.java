/*
 * Runs the sign-in side of the account flow: the callback handed to setCallback reacts to sign-in
 * results, and the methods here do the follow-up work on local storage and the server. When user
 * details arrive, the callback resets per-user chat limits in Hawk, stores the email and password,
 * notifies the view and then reports device details to the server. Chat-limit state is shared
 * through the Hawk keys CHAT_LIMIT_SERVER_CONFIG and MAP_CHAT_LIMIT_PARAMS, and account data
 * through O_ACCOUNT_INFO. getCurrentTime picks between the stored server time and the device
 * clock.
 */
package cn.misatix.dating.presenter;

import android.os.Build;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.ChatLimitParams;
import cn.misatix.dating.bean.ChatLimitServerConfig;
import cn.misatix.dating.bean.req.OpenAppReq;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.SignInContact;
import cn.misatix.dating.presenter.contact.UserContact;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SignInPresenter extends UserPresenter<SignInContact.View> implements SignInContact.Presenter {

    /**
     * The callback must be registered here so that sign-in and user-detail results reach this
     * presenter's view. Sign-up results are ignored by this presenter.
     */
    public SignInPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onSignUpSuccess(LoginInfo loginInfo) {

            }

            @Override
            public void onSignInSuccess(LoginInfo loginInfo) {
                // Both flags are reset to 1 before the view is notified, so whatever the view
                // starts on sign-in already sees the reset flags.
                Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);//初始化会否第一次加载首页hot数据标记位
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);//初始化会否第一次加载search数据标记位
                getView().onSignInSuccess(loginInfo);
            }

            @Override
            public void onUserDetail(UserDetail userDetail) {
                // The order matters: limits and account info are stored first, so the view reads
                // fresh values when it is notified, and the device report runs last.
                initChatLimitConfig(userDetail);//初始化限制配置信息
                saveAccountInfo(userDetail);//保存账号信息
                getView().onUserDetail(userDetail);
                openApp();//设备信息搜集
            }
        });
    }

    /**
     * 初始化这个user的限制配置信息
     * @param userDetail 当前用户
     */
    @Override
    public void initChatLimitConfig(UserDetail userDetail) {
        // If no server config has been stored, a default-constructed config is used, so the limits
        // below take whatever values its getters return by default.
        ChatLimitServerConfig chatLimitServerConfig = Hawk.get("CHAT_LIMIT_SERVER_CONFIG", null);
        if (chatLimitServerConfig == null) {
            chatLimitServerConfig = new ChatLimitServerConfig();
        }
        // The map is keyed by user id and holds one entry for every user who has signed in on this
        // device, not just the current one.
        Map<Integer, ChatLimitParams> chatLimitParams = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (chatLimitParams == null) {
            chatLimitParams = new HashMap<>();
        }
        ChatLimitParams limitParams = chatLimitParams.get(userDetail.getId());
        // An entry is created only on the first sign-in for this id, and lastUpdateTime is set
        // only here, so later logins keep the original start of the counting window.
        if (limitParams == null) {
            limitParams = new ChatLimitParams();
            // The refresh time is in seconds and the unit time in milliseconds: a refresh time of
            // 30 gives 30 * 1000 = 30000.
            limitParams.setUnitTime(chatLimitServerConfig.getRefreshTime() * 1000L);
            limitParams.setMaleAvailableChatCount(chatLimitServerConfig.getMaleLimit());
            limitParams.setFemaleAvailableChatCount(chatLimitServerConfig.getFemaleLimit());
            limitParams.setUserId(userDetail.getId());
            limitParams.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
            chatLimitParams.put(userDetail.getId(), limitParams);
        }
        //每次用户登录时 更新时间和次数
        Set<Map.Entry<Integer, ChatLimitParams>> entrySet = chatLimitParams.entrySet();
        // Every stored entry, not only the current user's, has its window length and both counts
        // reset to the current config. lastUpdateTime is left as it is.
        for (Map.Entry<Integer, ChatLimitParams> e : entrySet) {
            ChatLimitParams params = e.getValue();
            params.setUnitTime(chatLimitServerConfig.getRefreshTime() * 1000L);
            params.setMaleAvailableChatCount(chatLimitServerConfig.getMaleLimit());
            params.setFemaleAvailableChatCount(chatLimitServerConfig.getFemaleLimit());
        }
        // The updated map is written back under the same key, so the next call and any other
        // readers of MAP_CHAT_LIMIT_PARAMS see the reset counts.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", chatLimitParams);
    }

    /**
     * Overwrites any previously saved account with the detail's email and the password taken from
     * the view. The view must still be attached when this runs.
     */
    private void saveAccountInfo(UserDetail userDetail) {
        Hawk.put("O_ACCOUNT_INFO", new AccountInfo(userDetail.getEmail(), getView().pwd()));
    }

    /**
     * 设备信息收集
     */
    @Override
    public void openApp() {
        try {
            String brand = DeviceUtils.getManufacturer();
            String model = DeviceUtils.getModel();
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            String cpuInfoModel = Build.HARDWARE;
            String[] abis = DeviceUtils.getABIs();
            // Each ABI is followed by a comma, so ["arm64-v8a", "armeabi-v7a"] becomes
            // "arm64-v8a,armeabi-v7a," with a trailing comma.
            StringBuilder abi = new StringBuilder();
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
            // The size is sent as one "widthxheight" string, e.g. 1080 and 2340 give "1080x2340".
            // The density is turned into a string, and the dpi is sent as a number.
            deviceInfo.addProperty("screenSize", screenWidth + "x" + screenHeight);
            deviceInfo.addProperty("screenDensity", screenDensity + "");
            deviceInfo.addProperty("screenDensityDpi", screenDensityDpi);
            deviceInfo.addProperty("sdkVersionCode", sdkInt);
            deviceInfo.addProperty("platform", "Android");
            deviceInfo.addProperty("appVersionName", appVersionName);
            deviceInfo.addProperty("appVersionCode", appVersionCode);
            deviceInfo.addProperty("appPackageName", packageName);

            // User id, nickname and email are added only when a locally stored user detail exists.
            // Otherwise only device and app fields are sent.
            UserDetail userDetail = getUserDetailByLocal();
            if (userDetail != null) {
                deviceInfo.addProperty("userId", userDetail.getId());
                deviceInfo.addProperty("nickName", userDetail.getNickname());
                deviceInfo.addProperty("email", userDetail.getEmail());
            }

            OpenAppReq req = new OpenAppReq();
            req.setDeviceInfo(deviceInfo.toString());
            String params = req.encrypt();
            Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).initApp(params);
            // No lifecycle provider is passed here, unlike the other requests. A successful result
            // is only logged and is not passed to the view.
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
            // This log runs once the request has been handed to Http, whatever the outcome of the
            // request.
            L.d("设备信息搜集完成：" + deviceInfo.toString());
        } catch (Exception e) {
            // Any exception thrown while gathering or sending is caught and only logged, so a
            // failed device report never interrupts the sign-in flow that called it.
            L.d("can not collection devices info");
        }
    }

    /**
     * 获取当前时间 优先从服务器获取
     * @return 当前时间
     */
    public long getCurrentTime() {
        // The device clock is the default. It is replaced only when the app flag says a server
        // time has been stored, and even then the device time is used if the L_SERVER_TIME key is
        // absent.
        long currentTime = System.currentTimeMillis();
        if (App.getInstance().isUpdatedServerTime) {
            currentTime = Hawk.get("L_SERVER_TIME", currentTime);
        }
        return currentTime;
    }
}
