/*
 * Shows the About screen: app name, version and description taken from the installed app, a back
 * button, and links to the terms of use and the privacy policy. Those links open WebActivity with
 * a URL built from the environment's base URL. A hidden area counts taps and shows a toast naming
 * the current server environment. The loading and message hooks required by the base activity have
 * empty bodies, so nothing is shown for them.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.utils.EnvironmentUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * @Description 关于
 */
public class AboutActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    /**
     * Counts taps on the environment area. It is never reset, so only the fifth tap shows the
     * toast and later taps show nothing.
     */
    private int clickCount = 0;

    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_about;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(true);
        setStatusBarColor(ContextCompat.getColor(this,R.color.C_FFFFFF));
        TextView mTermsOfUseTv = findViewById(R.id.mTermsOfUseTv);
        TextView mPrivacyPolicyTv = findViewById(R.id.mPrivacyPolicyTv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mAppNameTv = findViewById(R.id.mAppNameTv);
        TextView mAppVersionTv = findViewById(R.id.mAppVersionTv);
        TextView mAboutDescTv = findViewById(R.id.mAboutDescTv);
        // Tapping five times shows the current server environment
        findViewById(R.id.mEnvironmentCheck).setOnClickListener(v -> {
            this.clickCount += 1;
            if (clickCount == 5) {
                // Values other than 1, 2 and 3 match no case and show no toast.
                switch (EnvironmentUtil.ENVIRONMENT) {
                    case 1:
                        ToastUtils.showLong("Currently in 【Release】 environment");
                        break;
                    case 2:
                        ToastUtils.showLong("Currently in 【Test】 environment");
                        break;
                    case 3:
                        ToastUtils.showLong("Currently in 【Develop】 environment");
                        break;
                }
            }
        });
        mAppNameTv.setText(AppUtils.getAppName());
        mAppVersionTv.setText(getString(R.string.version, AppUtils.getAppVersionName()));
        mAboutDescTv.setText(getString(R.string.about_desc, AppUtils.getAppName(), AppUtils.getAppName()));
        mTitleTv.setText(getString(R.string.about));
        mBackIv.setOnClickListener(v -> finish());
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Posting runs this later on the UI thread. It adds the status bar height to the existing
        // top padding so the title bar sits below the status bar.
        mTitleBarCl.post(() -> {
            mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mTitleBarCl.getPaddingBottom());
        });
        mTermsOfUseTv.setOnClickListener(v -> {
            // The query carries the package name, the fixed platform android and the CHANNEL
            // meta-data value. For example, package a.b and channel X give
            // package_name=a.b&platform=android&channel=X after the agreement path.
            String url = EnvironmentUtil.getBaseUrl()+"index/webpage/useagreement?package_name="+ AppUtils.getAppPackageName()+"&platform=android"+"&channel="+ MetaDataUtils.getMetaDataInApp("CHANNEL");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        });
        mPrivacyPolicyTv.setOnClickListener(v -> {
            // Same query as the terms link; only the page path differs.
            String url = EnvironmentUtil.getBaseUrl()+"index/webpage/privacypolicy?package_name="+ AppUtils.getAppPackageName()+"&platform=android"+"&channel="+ MetaDataUtils.getMetaDataInApp("CHANNEL");
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        });


    }
}
