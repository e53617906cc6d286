/*
 * Builds the settings screen: it wires taps for logout, account deletion, the legal web pages,
 * password change and email confirmation, keeps a private-mode checkbox and shows an update badge
 * and update dialog. Network work is done by SettingsPresenter, which answers through the
 * SettingsContact.View callbacks below. Sign-out and private-mode requests show the loading mask
 * first, and their success callbacks dismiss it. Update state comes either from values cached in
 * Hawk, read by checkUpdate, or from a fresh presenter request answered in getUpdateInfoSuccess;
 * either path sets the badge and the About row's click handler. Email confirmation goes to
 * EmailConfirmActivity through an activity-result launcher, then rereads the locally stored user
 * detail.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.PreloadDataStatus;
import cn.misatix.dating.bean.resp.UpdateInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.SettingsPresenter;
import cn.misatix.dating.presenter.contact.SettingsContact;
import cn.misatix.dating.utils.EnvironmentUtil;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LongConnectUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity extends BaseTitleBarActivity<SettingsContact.View, SettingsPresenter> implements SettingsContact.View {
    
    /**
     * Views held as fields because code running after initView (the result launcher, the update
     * callbacks and the private-mode callbacks) updates them; they stay null until initView has
     * run.
     */
    private TextView mConfirmedEmailTv;
    private CheckBox mPrivateCb;
    private TextView mConfirmEmailTv;
    /**
     * Badge that is VISIBLE only while the update status is 2, 3 or 4.
     */
    private CircleImageView mUpdateStatusCiv;
    /**
     * About row whose click listener is set by checkUpdate or getUpdateInfoSuccess; each
     * setOnClickListener call replaces the previous handler.
     */
    private ConstraintLayout mAboutCl;

    @Override
    public SettingsPresenter initPresenter() {
        return new SettingsPresenter();
    }
    
    @Override
    public void initView(Bundle savedInstanceState) {
        // The super call comes first; mTitleTv, used below, is inherited from
        // BaseTitleBarActivity.
        super.initView(savedInstanceState);
        TextView mVersionNameTv = findViewById(R.id.mVersionNameTv);
        TextView mLogoutTv = findViewById(R.id.mLogoutTv);
        TextView mDeleteAccountTv = findViewById(R.id.mDeleteAccountTv);
        TextView mTermsOfUseTv = findViewById(R.id.mTermsOfUseTv);
        TextView mPrivacyPolicyTv = findViewById(R.id.mPrivacyPolicyTv);
        TextView mPwdTv = findViewById(R.id.mPwdTv);
        mConfirmEmailTv = findViewById(R.id.mConfirmEmailTv);
        mConfirmedEmailTv = findViewById(R.id.mConfirmedEmailTv);
        mUpdateStatusCiv = findViewById(R.id.mUpdateStatusCiv);
        mAboutCl = findViewById(R.id.mAboutCl);
        mPrivateCb = findViewById(R.id.mPrivateCb);
        // Fills the version format string with the installed version name.
        mVersionNameTv.setText(getString(R.string.version, AppUtils.getAppVersionName()));
        mLogoutTv.setOnClickListener(v -> showLogOutDialog());
        mDeleteAccountTv.setOnClickListener(v -> showDeleteAccountDialog());
        mTermsOfUseTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Address is base URL + page path + query; e.g. base <base>, package a.b and
                // channel x give
                // <base>index/webpage/useagreement?package_name=a.b&platform=android&channel=x.
                // The channel comes from the CHANNEL meta-data in the manifest.
                String url = EnvironmentUtil.getBaseUrl()+"index/webpage/useagreement" + "?package_name=" + AppUtils.getAppPackageName() + "&platform=" + "android"+"&channel="+MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        mPrivacyPolicyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Same address scheme as the terms of use; only the page path differs.
                String url = EnvironmentUtil.getBaseUrl()+"index/webpage/privacypolicy" + "?package_name=" + AppUtils.getAppPackageName() + "&platform=" + "android"+"&channel="+MetaDataUtils.getMetaDataInApp("CHANNEL");
                Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });
        mPwdTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(SettingsActivity.this, PwdActivity.class));
            }
        });
        
        // setTextSize(float) takes scaled pixels, so the title is 20sp.
        mTitleTv.setText(getString(R.string.settings));
        mTitleTv.setTextSize(20);
        // Shows the confirmed email only when a local user detail exists and its isVerifyEmail is
        // 2; in any other case the view keeps the visibility set in the layout.
        UserDetail baseInfo = mPresenter.getUserDetailByLocal();
        if(baseInfo !=null && baseInfo.getIsVerifyEmail() == 2){
            String email = baseInfo.getEmail();
            mConfirmedEmailTv.setText(email);
            mConfirmedEmailTv.setVisibility(View.VISIBLE);
        }
        
        mConfirmEmailTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // createIntent ignores its Integer input, so the 0 passed here has no effect.
                mConfirmEmailLauncher.launch(0);
            }
        });
       
        checkUpdate();
        
        // A CheckBox toggles itself before its click listener runs, so the box's own state is not
        // used. The decision rests on the cached privateMode from FastUserUtil, which must return
        // a non-null detail here.
        mPrivateCb.setOnClickListener(v -> {
            UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
            int privateMode = userDetail.getPrivateMode();
            // Mode 2 (box shown checked) sends the request with no confirmation. Other modes first
            // uncheck the box and ask, so the box becomes checked only when
            // onPrivateModeSetSuccess reports status 2.
            if(privateMode == 2){
                showLoadingDialog(this,null);
                mPresenter.setPrivateMode();
            }else {
                mPrivateCb.setChecked(false);
                //弹窗提示是否真的要设置
                showOpenPrivateModeHint();
            }
        });

        // Initial checkbox state mirrors the cached privateMode: checked only for 2, e.g. 1 leaves
        // it unchecked.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        int privateMode = userDetail.getPrivateMode();
        mPrivateCb.setChecked(privateMode == 2);

    }
    
    /**
     * Confirmation dialog before private mode is requested. Cancel only dismisses, leaving the box
     * unchecked as the click handler left it. Turn on dismisses, shows the loading mask and calls
     * setPrivateMode. Mask colour and 100 ms enter and exit animations are set on the dialog that
     * CustomDialog.show returns.
     */
    private void showOpenPrivateModeHint() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_private_mode_open_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTurnOnTv = v.findViewById(R.id.mTurnOnTv);
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
                mTurnOnTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        showLoadingDialog(SettingsActivity.this,null);
                        mPresenter.setPrivateMode();
                    }
                });
            }
        })
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);

    }

    /**
     * Uses cached update info when possible. It falls back to presenter.checkUpdate, answered in
     * getUpdateInfoSuccess, when the preload status is null, its softUpdate flag is false, or
     * nothing is cached under O_UPDATE_INFO. Only with cached info does it set the badge and About
     * handler itself, and on that path no dialog opens until the About row is tapped.
     */
    public void checkUpdate(){

        // Hawk returns the default PreloadDataStatus(false, false) when the key is absent, so a
        // missing entry reaches the request through the isSoftUpdate check.
        PreloadDataStatus preloadStatus = Hawk.get("O_PRELOAD_DATA_STATUS", new PreloadDataStatus(false, false));
        if(preloadStatus == null){
            mPresenter.checkUpdate();
            return;
        }
        if(!preloadStatus.isSoftUpdate()){
            mPresenter.checkUpdate();
            return;
        }
        UpdateInfo updateInfo = Hawk.get("O_UPDATE_INFO", null);
        if(updateInfo == null){
            //先去请求接口
            mPresenter.checkUpdate();
            return;
        }

        // status and updateInfo are captured by the About lambda below, so a tap uses the values
        // read in this call.
        int status = updateInfo.getStatus();

        // Badge is hidden, then set again by the status test, so it ends VISIBLE only for 2, 3 or
        // 4; e.g. status 1 leaves it GONE.
        mUpdateStatusCiv.setVisibility(View.GONE);
        if (status == 3 || status == 2 || status == 4) {
            mUpdateStatusCiv.setVisibility(View.VISIBLE);
        } else {
            mUpdateStatusCiv.setVisibility(View.GONE);
        }
        
        // Statuses 2, 3 and 4 open the update dialog. For status 4 the dialog cannot be closed by
        // back press or an outside tap, because setCancelable gets status != 4.
        mAboutCl.setOnClickListener(v -> {
           if (status == 3 || status == 2 || status == 4) {
              CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                  @Override
                  public void onBind(CustomDialog dialog, View v) {
                      TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                      TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                      TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                      TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                      mTitleTv.setText(getString(R.string.notifications));
                      mGotItTv.setText(getString(R.string.update));
                      mNotificationContentTv.setText(updateInfo.getContent());
                      // For status 4 the dialog stays open after Update, so the only ways out are
                      // the store page or Cancel. For other statuses it closes first, and an empty
                      // download URL then ends the tap with nothing launched.
                      mGotItTv.setOnClickListener(clickedView -> {
                          if (status != 4) {
                              dialog.dismiss();
                          }
                          if(TextUtils.isEmpty(updateInfo.getDownloadUrl())){
                              return;
                          }
                          if(updateInfo.getDownloadUrl().startsWith("https://play.google.com/")){
                              String appId = "";
                              try {
                                  appId = Uri.parse(updateInfo.getDownloadUrl()).getQueryParameter("id");
                              }catch (Exception e){

                              }
                              // An exception from parsing leaves appId as the empty string, so a
                              // missing id and a failed parse both end in the error toast.
                              if(TextUtils.isEmpty(appId)){
                                  ErrorToast.show(Utils.getApp(),getString(R.string.update_url_error));
                                  return;
                              }
                              if(AppUtils.isAppInstalled("com.android.vending")){
                                  Uri uri = Uri.parse("market://details?id=" + appId);
                                  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                  goToMarket.setData(uri);
                                  goToMarket.setPackage("com.android.vending");
                                  goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  startActivity(goToMarket);
                              }else {
                                  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ appId);
                                  Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                  goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                  startActivity(goToMarket);
                              }
                          }else {
                              Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                              Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                              goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(goToMarket);
                          }
                      });
                      // For status 4, Cancel finishes every activity through ActivityUtils,
                      // closing the app's screens; for other statuses it only dismisses.
                      mCancelTv.setOnClickListener(clickedView -> {
                          if (status == 4) {
                              ActivityUtils.finishAllActivities();
                          } else {
                              dialog.dismiss();
                          }
                      });
                  }
              })
              .setCancelable(status != 4)
              .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
           } else {
               // Any status other than 2, 3 or 4 only shows the latest-version toast.
               ToastUtils.showShort(getString(R.string.is_latest_version));
           }
       });
        
    }
    
    /**
     * 检测是否有新版本成功
     * @param updateInfo
     */
    @Override
    public void getUpdateInfoSuccess(UpdateInfo updateInfo) {
        // Unlike the cached path in checkUpdate, fresh info can open the dialog at once. Statuses
        // 3 and 4 show it immediately, while 2 only turns on the badge and waits for an About tap.
        // It then installs its own About handler, replacing any set earlier.
        int status = updateInfo.getStatus();
        if (status == 3 || status == 2 || status == 4) {
            mUpdateStatusCiv.setVisibility(View.VISIBLE);
        } else {
            mUpdateStatusCiv.setVisibility(View.GONE);
        }
        // E.g. status 2 makes the badge VISIBLE but skips this block, so no dialog appears until
        // the About row is tapped.
        if (status == 3 || status == 4) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                    TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                    TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    mTitleTv.setText(getString(R.string.notifications));
                    mGotItTv.setText(getString(R.string.update));
                    mNotificationContentTv.setText(updateInfo.getContent());
                    // Same download handling as the About dialog in checkUpdate: for status 4 the
                    // dialog stays open, an empty URL does nothing, Play URLs go through their id
                    // parameter, and other URLs open directly.
                    mGotItTv.setOnClickListener(clickedView -> {
                        if (status != 4) {
                            dialog.dismiss();
                        }
                        if(TextUtils.isEmpty(updateInfo.getDownloadUrl())){
                            return;
                        }
                        if(updateInfo.getDownloadUrl().startsWith("https://play.google.com/")){
                            String appId = "";
                            try {
                                appId = Uri.parse(updateInfo.getDownloadUrl()).getQueryParameter("id");
                            }catch (Exception e){

                            }
                            if(TextUtils.isEmpty(appId)){
                                ErrorToast.show(Utils.getApp(),getString(R.string.update_url_error));
                                return;
                            }
                            if(AppUtils.isAppInstalled("com.android.vending")){
                                Uri uri = Uri.parse("market://details?id=" + appId);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setData(uri);
                                goToMarket.setPackage("com.android.vending");
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            }else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+ appId);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            }
                        }else {
                            Uri uri = Uri.parse(updateInfo.getDownloadUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(goToMarket);
                        }
                    });
                    // Status 4 finishes all activities; other statuses just dismiss.
                    mCancelTv.setOnClickListener(clickedView -> {
                        if (status == 4) {
                            ActivityUtils.finishAllActivities();
                        } else {
                            dialog.dismiss();
                        }
                    });
                }
            })
            .setCancelable(status != 4)
            .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
        }

        // The About dialog installed here does not read the download URL. Its Update button always
        // opens the store page for this app's own package name from AppUtils.
        mAboutCl.setOnClickListener(v -> {
            if (status == 3 || status == 2 || status == 4) {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                        TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                        TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        mTitleTv.setText(getString(R.string.notifications));
                        mGotItTv.setText(getString(R.string.update));
                        mNotificationContentTv.setText(updateInfo.getContent());
                        mGotItTv.setOnClickListener(clickedView -> {
                            if (status != 4) {
                                dialog.dismiss();
                            }
                            if(AppUtils.isAppInstalled("com.android.vending")){
                                Uri uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setData(uri);
                                goToMarket.setPackage("com.android.vending");
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            }else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            }
                        });
                        mCancelTv.setOnClickListener(clickedView -> {
                            if (status == 4) {
                                ActivityUtils.finishAllActivities();
                            } else {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setCancelable(status != 4)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
            } else {
                ToastUtils.showShort(getString(R.string.is_latest_version));
            }
        });
        
    }
    
    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity reaches STARTED as registerForActivityResult requires. parseResult maps RESULT_OK
     * to 1 and every other code, including a cancel, to 0; the returned intent is not read.
     */
    private final ActivityResultLauncher<Integer> mConfirmEmailLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Integer input) {
                    return new Intent(SettingsActivity.this, EmailConfirmActivity.class);
                }
                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if(resultCode == RESULT_OK){
                        return 1;
                    }else {
                        return 0;
                    }
                }
            }, result -> {
                // Only a result of 1 refreshes the view, and it rereads the local detail instead
                // of the result. The email is shown only when isVerifyEmail is 2, otherwise
                // visibility is left as it was.
                if(result ==1){
                    UserDetail baseInfo = mPresenter.getUserDetailByLocal();
                    if(baseInfo !=null && baseInfo.getIsVerifyEmail() == 2){
                        String email = baseInfo.getEmail();
                        mConfirmedEmailTv.setText(email);
                        mConfirmedEmailTv.setVisibility(View.VISIBLE);
                    } 
                }
            });
    
    @Override
    public ILoading initLoading(){
        // Supplies the ILoading implementation to the base activity, a MaskLoadingMsgImpl.
        return new MaskLoadingMsgImpl();
    }
    
    /**
     * The OK button dismisses, shows the loading mask and asks the presenter to sign out; the
     * result arrives in onSignOutSuccess. Its label is set in code rather than from a string
     * resource.
     */
    private void showLogOutDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_logout)
                .setConvertListener(new ViewConvertListener(){
                    @Override
                    protected void convertView(ViewHolder holder,BaseNiceDialog dialog){
                        holder.setOnClickListener(R.id.mCancelTv,v -> dialog.dismiss());
                        holder.setText(R.id.mOkTv,"Log out");
                        holder.setOnClickListener(R.id.mOkTv, v -> {
                           dialog.dismiss();
                           showLoadingDialog(SettingsActivity.this,null);
                           mPresenter.signOut();
                        });
                    }
                }).setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());

    }

    /**
     * Confirming only dismisses and opens DeleteAccountActivity. No presenter call or loading mask
     * is started from this screen.
     */
    private void showDeleteAccountDialog(){
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_delete_account)
                .setConvertListener(new ViewConvertListener(){
            @Override
            protected void convertView(ViewHolder holder,BaseNiceDialog dialog){
                holder.setOnClickListener(R.id.mCancelTv,v -> dialog.dismiss());
                holder.setText(R.id.mOkTv,getString(R.string.delete));
                holder.setOnClickListener(R.id.mOkTv, v -> {
                    dialog.dismiss();
                    startActivity(new Intent(SettingsActivity.this, DeleteAccountActivity.class));
                });
            }
        }).setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    @Override
    public int layoutId(){
        return R.layout.activity_settings;
    }

    @Override
    public void onSignOutSuccess() {
        // Order matters: the mask goes first, then notifications, then every activity except the
        // newest. GetStartedActivity is started before this activity finishes, so the app is left
        // with a screen.
        dismissLoadingDialog();
        NotificationUtils.cancelAll();
        ActivityUtils.finishAllActivitiesExceptNewest();
        //跳转登录，并杀死当前的Actice
        startActivity(new Intent(this, GetStartedActivity.class));
        // Local teardown runs after the new screen is started: the login info is removed, the long
        // connection is closed and B_IS_SYNC_HX_VIP_STATUS is reset to false before this activity
        // finishes last.
        Hawk.delete("O_LOGIN_INFO");
        LongConnectUtil.getInstance().disconnection();
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS",false);
        finish();
    }

    @Override
    public void onDeleteAccountSuccess() {
        // Same teardown order as onSignOutSuccess, but it also removes O_ACCOUNT_INFO and
        // O_USER_DETAIL and leaves B_IS_SYNC_HX_VIP_STATUS unchanged.
        dismissLoadingDialog();
        NotificationUtils.cancelAll();
        ActivityUtils.finishAllActivitiesExceptNewest();
        //跳转登录，并杀死当前的Actice
        startActivity(new Intent(this, GetStartedActivity.class));
        Hawk.delete("O_ACCOUNT_INFO");
        Hawk.delete("O_LOGIN_INFO");
        Hawk.delete("O_USER_DETAIL");
        LongConnectUtil.getInstance().disconnection();
        finish();
    }

    @Override
    public void onPrivateModeSetSuccess(int status) {
        // Dismisses the mask started by the checkbox or the hint dialog. The box then follows the
        // status the request reports: checked only for 2.
        dismissLoadingDialog();
        mPrivateCb.setChecked(status == 2);
    }

    @Override
    public void onPrivateModeSetFailed() {
        // Puts the checkbox back to the mode in the local user detail, undoing the toggle from the
        // tap; with no stored detail the box keeps its current state.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if(userDetail != null){
            int privateMode = userDetail.getPrivateMode();
            mPrivateCb.setChecked(privateMode == 2);
        }
    }
}
