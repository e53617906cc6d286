/*
 * Shows the account-deletion follow-up screen for the reason code, free-text reason and photo
 * paths passed in the intent. Codes up to 2 get one text set and a button back to MainActivity;
 * higher codes get another set and a button to FeedbackActivity. The delete button opens a
 * confirmation dialog whose delete choice shows a loading dialog and calls the presenter. When the
 * presenter reports success through onAccountDeleteSuccess, the screen clears the activity stack
 * and stored login entries, disconnects, and opens GetStartedActivity.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.presenter.DeleteReasonPresenter;
import cn.misatix.dating.presenter.contact.DeleteReasonContact;
import cn.misatix.dating.utils.LongConnectUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class DeleteReasonActivity extends BaseTitleBarActivity<DeleteReasonContact.View, DeleteReasonPresenter> implements DeleteReasonContact.View {

    public static final String EXTRA_KEY_REASON = "EXTRA_KEY_REASON";
    public static final String EXTRA_KEY_OTHER_REASON = "EXTRA_KEY_OTHER_REASON";
    public static final String EXTRA_KEY_PIC = "EXTRA_KEY_PIC";
    /**
     * Reason code from the caller; 1 is kept when there is no intent or extra, so the screen then
     * takes the first text set and the discover-more branch.
     */
    private int reason = 1;
    private String otherReasonContent = "";
    /**
     * Replaced in initView by the intent's list, which is null when the caller put no
     * EXTRA_KEY_PIC; it is passed to the presenter as is.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    public DeleteReasonPresenter initPresenter() {
        return new DeleteReasonPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_delete_reason;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        TextView reasonTitleTv = findViewById(R.id.mReasonTitleTv);
        TextView reasonDescTv = findViewById(R.id.mDeleteReasonDescTv);
        TextView discoverMoreTv = findViewById(R.id.mDiscoverMoreTv);
        TextView deleteTrueTv = findViewById(R.id.mDeleteTrueTv);
        titleTv.setText(getString(R.string.delete_account));
        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            reason = intent.getIntExtra(EXTRA_KEY_REASON, 1);
            otherReasonContent = intent.getStringExtra(EXTRA_KEY_OTHER_REASON);
            photoPaths = intent.getStringArrayListExtra(EXTRA_KEY_PIC);
            // A missing or empty other-reason extra becomes an empty string.
            if (TextUtils.isEmpty(otherReasonContent)) {
                otherReasonContent = "";
            }
            // Codes 1 and 2 share the first title and description pair; every higher code, e.g. 7,
            // gets the second pair.
            if (reason <= 2) {
                reasonTitleTv.setText(R.string.delete_reason_title_1);
                reasonDescTv.setText(R.string.delete_reason_desc_1);
            } else {
                reasonTitleTv.setText(R.string.delete_reason_title_2);
                reasonDescTv.setText(R.string.delete_reason_desc_2);
            }
        }
        // Uses the same split as above: reason 3 and up offers feedback, lower codes offer a way
        // back to browsing.
        discoverMoreTv.setText(getString(reason > 2 ? R.string.feedback_to_us : R.string.discover_more_people));
        discoverMoreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent();
                // Reason above 2 opens the feedback screen with KEY_OSS_TYPE 2; otherwise
                // MainActivity opens at PAGE_INDEX 0. Either way this screen finishes, so back
                // does not return here.
                if (reason > 2) {
                    intent.setClass(DeleteReasonActivity.this, FeedbackActivity.class);
                    intent.putExtra("KEY_OSS_TYPE", 2);
                } else {
                    intent.setClass(DeleteReasonActivity.this, MainActivity.class);
                    intent.putExtra("PAGE_INDEX", 0);
                }
                startActivity(intent);
                finish();
            }
        });
        deleteTrueTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showPleaseNoteDialog();
            }
        });
    }

    private void showPleaseNoteDialog() {
        CustomDialog pleaseNoteDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_please_note) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView deleteTv = v.findViewById(R.id.mDeleteTv);
                cancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // Cancelling leaves the delete flow for the settings screen instead of
                        // only closing the dialog.
                        startActivity(new Intent(DeleteReasonActivity.this, SettingsActivity.class));
                        finish();
                    }
                });
                deleteTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        showLoadingDialog(DeleteReasonActivity.this, null);
                        // The free-text reason is sent only for code 7; any other code sends null
                        // even if text came in the intent. The loading dialog shown above is
                        // dismissed in onAccountDeleteSuccess.
                        mPresenter.deleteAccount(reason, reason == 7 ? otherReasonContent : null, photoPaths);
                    }
                });
            }
        });
        pleaseNoteDialog.setMaskColor(getResources().getColor(R.color.C_8C262626)).setEnterAnimDuration(200).setExitAnimDuration(200);
    }

    @Override
    public void onAccountDeleteSuccess() {
        dismissLoadingDialog();
        // Clears the back stack first, keeping only the newest activity, so the GetStarted screen
        // started next is not finished along with the others; this activity calls finish() last.
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(DeleteReasonActivity.this, GetStartedActivity.class));
        // Removes the stored account, login and user-detail entries and sets the sync flag back to
        // false.
        Hawk.delete("O_ACCOUNT_INFO");
        Hawk.delete("O_LOGIN_INFO");
        Hawk.delete("O_USER_DETAIL");
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);
        LongConnectUtil.getInstance().disconnection();
        finish();
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }
}
