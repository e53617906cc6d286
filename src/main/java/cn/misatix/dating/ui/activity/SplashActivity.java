/*
 * Runs the launch screen: initView starts the presenter's setup work and a two-step timer, and
 * goNextPage leaves for MainActivity when local login info exists, otherwise for
 * GetStartedActivity. The first timer fires after 2 s and moves on if getCommonListResult() is
 * true; otherwise a second timer moves on 3 s later. An update dialog from showUpdateDialog
 * cancels both timers and holds the splash until the user chooses. The onStop and onResume flags
 * let a return from the opened link continue the flow.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.presenter.SplashPresenter;
import cn.misatix.dating.presenter.contact.SplashContact;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class SplashActivity extends BaseDatingMvpActivity<SplashContact.View, SplashPresenter>
        implements SplashContact.View {

    /**
     * Kept so goNextPage can refuse to leave while the dialog shows and onResume can dismiss it.
     */
    private CustomDialog updateDialog;

    /**
     * Created during construction on the UI thread, so every runnable posted here runs there;
     * onDestroy clears it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by showUpdateDialog; on a forced update, onResume never dismisses the dialog.
     */
    private boolean isForceUpdate;
    /**
     * Set at the end of the Update handler, which early returns for an empty URL or missing id
     * skip; updateSecondChoice follows at the next onStop, so both true means the app went to the
     * background and came back.
     */
    private boolean updateFirstChoice = false;
    private boolean updateSecondChoice = false;

    /**
     * Fallback that moves on regardless, 5 s after initView in total (2 s plus 3 s).
     */
    private final Runnable mSecondWaitRunnable = this::goNextPage;
    /**
     * Early check at 2 s: it moves on only if the presenter reports true by then, otherwise it
     * schedules the fallback.
     */
    private final Runnable mFirstWaitRunnable = () -> {
        if (mPresenter.getCommonListResult()) {
            goNextPage();
        } else {
            mHandler.postDelayed(mSecondWaitRunnable, 3000);
        }
    };

    @Override
    public SplashPresenter initPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mPresenter.initAppBaseConfig();
        mPresenter.checkUpdate();
        mPresenter.openApp();

        // Clears notifications already posted by the app.
        NotificationUtils.cancelAll();

        mPresenter.getCommonList();
        // Posted right after getCommonList, so the request has 2 s before the first check.
        mHandler.postDelayed(mFirstWaitRunnable, 2000);

        mPresenter.createNotificationChannel();

        //获取定位
        mPresenter.updateLocation();

        mPresenter.loadRandomMatchConfig();
    }

    /**
     * Both timers are cancelled first so the splash cannot move on behind the dialog; goNextPage
     * also returns early while it shows.
     */
    @Override
    public void showUpdateDialog(String content, boolean forceUpdate, String downloadUrl) {
        isForceUpdate = forceUpdate;
        mHandler.removeCallbacks(mFirstWaitRunnable);
        mHandler.removeCallbacks(mSecondWaitRunnable);
        updateDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mTitleTv.setText(getString(R.string.notifications));
                mGotItTv.setText(getString(R.string.update));
                mNotificationContentTv.setText(content);
                mGotItTv.setOnClickListener(view -> {

                    // An empty URL makes the button do nothing and leaves the dialog open.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    Intent intent;
                    //检测google play下载地址
                    if (downloadUrl.startsWith("https://play.google.com/")) {
                        String appId = "";
                        // A parse or lookup failure leaves appId empty, which the next check
                        // reports.
                        try {
                            appId = Uri.parse(downloadUrl).getQueryParameter("id");
                        } catch (Exception ignored) {
                        }

                        if (TextUtils.isEmpty(appId)) {
                            ErrorToast.show(Utils.getApp(), getString(R.string.update_url_error));
                            return;
                        }

                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                        intent.setPackage("com.android.vending");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no Play Store app resolves the intent, the same details URL is opened
                        // with ACTION_VIEW by whatever app handles it.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentBrowser);
                        }
                    } else {
                        // A failure to start the link shows a toast but still falls through and
                        // marks the choice below.
                        try {
                            Uri uri = Uri.parse(downloadUrl);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            ErrorToast.show(SplashActivity.this, getString(R.string.bad_update_url));
                        }
                    }

                    // Reached only after trying to open a link; onStop then marks the second step.
                    updateFirstChoice = true;
                });
                // Cancel on a forced update closes every activity; on an optional one the splash
                // continues after 100 ms.
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    if (forceUpdate) {
                        ActivityUtils.finishAllActivities();
                    } else {
                        new Handler().postDelayed(() -> goNextPage(), 100);
                    }
                });
            }

        }).setCancelable(false).setExitAnimDuration(0).setEnterAnimDuration(0).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop after the Update click counts, which is the app going to the background to
        // open the link.
        if (updateFirstChoice) {
            updateSecondChoice = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning from the store after an optional update, the dialog closes and the splash
        // continues, as after Cancel. Forced updates keep the dialog. Both flags are reset so this
        // fires once.
        if (updateFirstChoice && updateSecondChoice && !isForceUpdate) {
            updateFirstChoice = false;
            updateSecondChoice = false;
            updateDialog.dismiss();
            mHandler.postDelayed(this::goNextPage, 100);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed with Back leaves no timer to start the next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns while the update dialog shows. Otherwise it cancels both timers so a later one
     * cannot start a second screen, picks the destination by local login info, and finishes the
     * splash.
     */
    @Override
    public void goNextPage() {
        if (updateDialog != null && updateDialog.isShow()) {
            return;
        }
        mHandler.removeCallbacks(mFirstWaitRunnable);
        mHandler.removeCallbacks(mSecondWaitRunnable);
        if (mPresenter.getLocalLoginInfo() != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GetStartedActivity.class));
        }
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_splash;
    }
}
