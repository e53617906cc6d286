/*
 * Runs the splash screen's start-up steps, each a separate call made by the screen.
 * initAppBaseConfig resets the preload status stored in Hawk and refreshes the cached user. The
 * three network loads (update info, common list, random match config) each store their answer in
 * Hawk or CommonInfo. Each overrides onError with an empty body, so no failure reaches the view.
 * The update check also sets softUpdate in the stored PreloadDataStatus, and getCommonListResult
 * lets the screen ask whether the common list has arrived. Location is synced only when a login is
 * stored.
 */
package cn.misatix.dating.presenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PreloadDataStatus;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.CommonListResp;
import cn.misatix.dating.bean.resp.FakeMatchConfigResp;
import cn.misatix.dating.bean.resp.UpdateInfo;
import cn.misatix.dating.presenter.contact.SplashContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LocationServiceImpl;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * Start-up work of the splash screen: base config, update check, device info, server settings,
 * notification channel and location.
 */
public class SplashPresenter extends UserPresenter<SplashContact.View> implements SplashContact.Presenter {

    /**
     * Set true only by a successful getCommonList and never reset, so once true it stays true for
     * this presenter.
     */
    private boolean commonListResult;

    @Override
    public void initAppBaseConfig() {
        // Both flags start false. If this ran after checkUpdate's answer, it would put softUpdate
        // back to false.
        Hawk.put("O_PRELOAD_DATA_STATUS", new PreloadDataStatus(false, false));
        FastUserUtil.getInstance().refreshData();
    }

    /**
     * Statuses 3 and 4 ask at start-up; 4 is a forced update.
     */
    public void checkUpdate() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getUpdateInfo(new ApiBaseParams().encrypt()),
                new CallBack<UpdateInfo>(getView()) {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // The whole UpdateInfo is stored whatever its status.
                        Hawk.put("O_UPDATE_INFO", updateInfo);
                        // Read, change, write: the default PreloadDataStatus is used when nothing
                        // is stored, and only softUpdate changes, so the other flag keeps its
                        // value.
                        PreloadDataStatus preloadDataStatus = Hawk.get("O_PRELOAD_DATA_STATUS", new PreloadDataStatus());
                        preloadDataStatus.setSoftUpdate(true);
                        Hawk.put("O_PRELOAD_DATA_STATUS", preloadDataStatus);
                        int status = updateInfo.getStatus();
                        // Any other status shows no dialog. The force argument is true only for 4:
                        // status 3 passes false and status 4 passes true.
                        if (status == 3 || status == 4) {
                            getView().showUpdateDialog(updateInfo.getContent(), status == 4, updateInfo.getDownloadUrl());
                        }
                    }

                    // Overridden with an empty body, so the base CallBack error handling does not
                    // run and the stored status keeps softUpdate false.
                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    /**
     * Sends the device information, as sign-in does.
     */
    @Override
    public void openApp() {
        // Delegates to a new SignInPresenter, which is not attached to this screen's view here.
        new SignInPresenter().openApp();
    }

    public void getCommonList() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getCommonList(new ApiBaseParams().encrypt()),
                new CallBack<List<CommonListResp>>(getView()) {
                    @Override
                    public void onNext(List<CommonListResp> list) {
                        CommonInfo.getInstance().setCommonList(list);
                        // Set only after the list is stored in CommonInfo, so a true result means
                        // the data can be read.
                        commonListResult = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }

    /**
     * A failed request and a pending one both read false; there is no separate failure signal.
     */
    public boolean getCommonListResult() {
        return commonListResult;
    }

    @Override
    public void createNotificationChannel() {
        // Uses the application context. The channel id is the package name and its name is the app
        // name. Creating a channel again with an existing id does not add a second one.
        NotificationManager manager = Utils.getApp().getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(AppUtils.getAppPackageName(),
                AppUtils.getAppName(), NotificationManager.IMPORTANCE_HIGH));
    }

    @Override
    public void updateLocation() {
        // The location is fetched and sent only when a login is stored, as getLocalLoginInfo from
        // UserPresenter reports.
        if (getLocalLoginInfo() != null) {
            new LocationServiceImpl().locationAndSyncToServer();
        }
    }

    public void loadRandomMatchConfig() {
        Http.getInstance().request(RetrofitFactory.getInstance().create(Api.class).getRandomMatchConfig(new ApiBaseParams().encrypt()),
                new CallBack<FakeMatchConfigResp>(getView()) {
                    @Override
                    public void onNext(FakeMatchConfigResp config) {
                        // Stored under this key as it is. A failure keeps whatever config was
                        // stored before.
                        Hawk.put("O_RANDOM_MATCH_CONFIG", config);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, getView().getLifecycleProvider());
    }
}
