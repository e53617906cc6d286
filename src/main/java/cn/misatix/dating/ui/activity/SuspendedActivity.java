/*
 * Shows the account-suspended screen. The profile button opens the feedback screen, and the close
 * icon goes to sign-in and finishes this screen; that icon is visible only when the launching
 * intent sets KEY_IS_ACCOUNT_SUSPEND to true. The base class's loading and message hooks do
 * nothing here.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.misatix.dating.R;

import com.library.zldbaselibrary.ui.activity.BaseActivity;

public class SuspendedActivity extends BaseActivity {

    public static final String KEY_IS_ACCOUNT_SUSPEND = "KEY_IS_ACCOUNT_SUSPEND";
    /**
     * Stays false when the intent or the extra is absent, which keeps the close icon hidden.
     */
    private boolean isAccountSuspend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarLightMode(true);

        TextView mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);

        mCloseIv.setOnClickListener(v -> {
            // Replaces this screen with sign-in instead of going back to the previous screen.
            Intent intent = new Intent(SuspendedActivity.this, SignInActivity.class);
            startActivity(intent);
            finish();
        });

        mCompleteMyProfileTv.setOnClickListener(v -> {
            Intent intent = new Intent(SuspendedActivity.this, FeedbackActivity.class);
            // The same extra value TeamNotificationActivity passes when opening feedback.
            intent.putExtra("KEY_OSS_TYPE", 2);
            startActivity(intent);
        });

        Intent intent = getIntent();
        if (intent != null) {
            isAccountSuspend = intent.getBooleanExtra(KEY_IS_ACCOUNT_SUSPEND, false);
        }

        mCloseIv.setVisibility(isAccountSuspend ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty overrides, so nothing is shown for loading or for messages on this screen.
     */
    @Override
    public void showLoadingDialog(Context context, String hint) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String message) {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_suspended;
    }
}
