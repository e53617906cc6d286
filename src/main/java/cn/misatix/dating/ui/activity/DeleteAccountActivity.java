/*
 * Collects why the user wants to delete the account: one of seven reasons, free text for reason 7,
 * and up to three optional photos. Each photo slot is a DeleteAccountBean that pairs a rounded
 * image view, an add icon and a saved path. Tapping a slot records it as current, getPic opens the
 * gallery, and the picked image goes through CropImageActivity; the path that comes back fills the
 * current slot. The submit button checks the reason, then starts DeleteReasonActivity with the
 * reason code, the other-reason text and the list of filled photo paths, and closes this screen.
 */
package cn.misatix.dating.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.DeleteAccountBean;
import cn.misatix.dating.presenter.DeleteAccountPresenter;
import cn.misatix.dating.presenter.contact.DeleteAccountContact;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.CornerImageView;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.luck.picture.lib.entity.LocalMedia;
import com.noober.background.drawable.DrawableCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteAccountActivity extends BaseTitleBarActivity<DeleteAccountContact.View, DeleteAccountPresenter> implements DeleteAccountContact.View {

    private EditText mOtherReasonEt;
    private ImageView mAddIv, mAddIv2, mAddIv3;
    private CornerImageView mCiv, mCiv2, mCiv3;
    /**
     * Selected reason code from 1 to 7; 0 means nothing has been chosen yet, which blocks submit.
     */
    private int reason;
    /**
     * The three slots in screen order; their indices 0 to 2 are what the saved state stores.
     */
    private final List<DeleteAccountBean> deleteAccountBeans = new ArrayList<>();
    /**
     * Slot that the next crop result is written into; set when a photo view is tapped.
     */
    private DeleteAccountBean mCurrentDeleteAccountBean;

    @Override
    public DeleteAccountPresenter initPresenter() {
        return new DeleteAccountPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mTitleTv.setText(getString(R.string.delete_account));
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);

        RadioGroup mReasonRg = findViewById(R.id.mReasonRg);

        mOtherReasonEt = findViewById(R.id.mOtherReasonEt);

        mAddIv = findViewById(R.id.mAddIv);
        mAddIv2 = findViewById(R.id.mAddIv2);
        mAddIv3 = findViewById(R.id.mAddIv3);
        mCiv = findViewById(R.id.mCiv);
        mCiv2 = findViewById(R.id.mCiv2);
        mCiv3 = findViewById(R.id.mCiv3);

        mCiv.setRoundCorner(SizeUtils.dp2px(16));
        mCiv2.setRoundCorner(SizeUtils.dp2px(16));
        mCiv3.setRoundCorner(SizeUtils.dp2px(16));

        deleteAccountBeans.add(new DeleteAccountBean(mCiv, mAddIv, null));
        deleteAccountBeans.add(new DeleteAccountBean(mCiv2, mAddIv2, null));
        deleteAccountBeans.add(new DeleteAccountBean(mCiv3, mAddIv3, null));
        // A screen made anew (the phone turned) while the crop screen was open puts the result
        // into the slot that was tapped.
        int slot = savedInstanceState == null ? -1 : savedInstanceState.getInt("KEY_CURRENT_SLOT", -1);
        // indexOf in onSaveInstanceState gives -1 when no slot was tapped, so restoring yields
        // null. Tapping the third slot saves 2 and restores deleteAccountBeans.get(2).
        mCurrentDeleteAccountBean = slot < 0 ? null : deleteAccountBeans.get(slot);

        //实际的布局是选中后才显示的,取消了的要隐藏
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);
        NestedScrollView mOtherReasonNsv = findViewById(R.id.mOtherReasonNsv);

        TextView mSubmitTv = findViewById(R.id.mSubmitTv);

        // Grey look used while submission is not ready. It only changes the background, and the
        // click handler still validates.
        Drawable unEnableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setSolidColor(ContextCompat.getColor(this, R.color.C_C2C2C2))
                .setRipple(true, ContextCompat.getColor(this, R.color.C_C2C2C2))
                .build();

        // Horizontal purple gradient for the ready state.
        Drawable enableDrawable = new DrawableCreator.Builder()
                .setCornersRadius(SizeUtils.dp2px(30))
                .setGradientColor(ContextCompat.getColor(this, R.color.C_974DFF), ContextCompat.getColor(this, R.color.C_D559FF))
                .setGradientAngle(0)
                .setRipple(true, ContextCompat.getColor(this, R.color.C_C2C2C2))
                .build();

        mSubmitTv.setBackground(unEnableDrawable);

        // Maps each radio button to a code from 1 to 7; an id outside the list leaves the previous
        // code.
        mReasonRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mReason1Rb) {
                reason = 1;
            } else if (checkedId == R.id.mReason2Rb) {
                reason = 2;
            } else if (checkedId == R.id.mReason3Rb) {
                reason = 3;
            } else if (checkedId == R.id.mReason4Rb) {
                reason = 4;
            } else if (checkedId == R.id.mReason5Rb) {
                reason = 5;
            } else if (checkedId == R.id.mReason6Rb) {
                reason = 6;
            } else if (checkedId == R.id.mReason7Rb) {
                reason = 7;
            }
            // The text box is shown only for reason 7.
            mOtherReasonNsv.setVisibility(reason == 7 ? View.VISIBLE : View.GONE);
            KeyboardUtils.hideSoftInput(this);
            // For reason 7 the button looks ready only once text has been entered; any other
            // reason looks ready at once.
            mSubmitTv.setBackground(reason == 7 && mOtherReasonEt.getText().toString().length() <= 0 ? unEnableDrawable : enableDrawable);
        });

        // Each photo view marks its slot as current before opening the picker, so the crop result
        // lands in the tapped slot.
        mCiv.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(0);
            getPic();
        });

        mCiv2.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(1);
            getPic();
        });
        mCiv3.setOnClickListener(v -> {
            mCurrentDeleteAccountBean = deleteAccountBeans.get(2);
            getPic();
        });

        mSubmitTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Checked here as well as in the button's look, because the grey background does
                // not disable clicks.
                if (reason == 0) {
                    ErrorToast.show(DeleteAccountActivity.this,getString(R.string.reason_select_hint));
                    return;
                }

                if (reason == 7 && TextUtils.isEmpty(mOtherReasonEt.getText().toString())) {
                    ErrorToast.show(DeleteAccountActivity.this,getString(R.string.enter_delete_account_reason_hint));
                    return;
                }
                Intent intent = new Intent(DeleteAccountActivity.this,DeleteReasonActivity.class);
                intent.putExtra("EXTRA_KEY_REASON",reason);
                // Text is sent only for reason 7; other reasons pass null even if text was typed
                // earlier.
                intent.putExtra("EXTRA_KEY_OTHER_REASON",reason == 7 ? mOtherReasonEt.getText().toString() : null);
                ArrayList<String> pics = new ArrayList<>();
                // Empty slots are skipped, so the list keeps slot order without gaps: photos in
                // slots 1 and 3 give a two-item list.
                for (DeleteAccountBean deleteAccountBean : deleteAccountBeans) {
                    if (deleteAccountBean != null && !TextUtils.isEmpty(deleteAccountBean.getPhotoPath())) {
                        pics.add(deleteAccountBean.getPhotoPath());
                    }
                }
                intent.putExtra("EXTRA_KEY_PIC",pics);
                startActivity(intent);
                // Finishing removes this form from the back stack, so leaving DeleteReasonActivity
                // does not return here.
                finish();
            }
        });

        mOtherReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only changes the button look while reason 7 is selected; switching
                // reasons updates the look in the radio listener instead.
                if (reason != 7) {
                    return;
                }
                mSubmitTv.setBackground(s.toString().length() > 0 ? enableDrawable : unEnableDrawable);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the empty background hides the keyboard.
        mRootCl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(DeleteAccountActivity.this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current slot index so that a recreated screen still knows where a pending
        // crop result belongs.
        outState.putInt("KEY_CURRENT_SLOT", deleteAccountBeans.indexOf(mCurrentDeleteAccountBean));
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. The input is the image URI, and the output is the
     * cropped file path or null.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(Context context, Uri imageUri) {
            // Only the URI is sent, so the crop screen uses its defaults: no rotation, no
            // mirroring and index 0.
            Intent intent = new Intent(DeleteAccountActivity.this, CropImageActivity.class);
            intent.putExtra(CropImageActivity.URI_KEY, imageUri);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            // A cancel, a missing intent or a missing extra all come back as null.
            if (resultCode != RESULT_OK) {
                return null;
            }
            if (intent == null) {
                return null;
            }
            return intent.getStringExtra(CropImageActivity.CROPPED_FILE_PATH);
        }
    }, croppedFilePath -> {
        // A null or empty path, or a file that no longer exists, leaves the slot unchanged.
        if (TextUtils.isEmpty(croppedFilePath)) {
            return;
        }
        File file = new File(croppedFilePath);
        if (!file.exists()) {
            return;
        }
        mCurrentDeleteAccountBean.setPhotoPath(croppedFilePath);
        // Hides the add icon so the loaded photo shows in its place.
        mCurrentDeleteAccountBean.getAddIv().setVisibility(View.GONE);
        mCurrentDeleteAccountBean.setPhotoPath(croppedFilePath);
        Uri uri = UriUtils.file2Uri(new File(croppedFilePath));
        // Loads the file with a cross-fade, showing the default profile image while loading and on
        // error.
        Glide.with(this)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(mCurrentDeleteAccountBean.getPhotoIv());
    });

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    /**
     * Opens the gallery for one picture and passes it to the crop launcher; nothing happens if the
     * pick is empty or has no path.
     */
    public void getPic() {

        CompatPicPicker.getInstance().pickSinglePicByGallery(new CompatPicPicker.Callback() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result.isEmpty()) {
                    return;
                }

                String localPath = result.get(0).getPath();
                if (TextUtils.isEmpty(localPath)) {
                    return;
                }

                File file = new File(localPath);

                // content 开头的地址直接解析为 Uri
                Uri cropUri = null;
                // A path to an existing file becomes a file URI; anything else, including content
                // addresses, is parsed as a URI string.
                if (FileUtils.isFileExists(file) && !localPath.startsWith("content")) {
                    cropUri = Uri.fromFile(file);
                } else {
                    cropUri = Uri.parse(localPath);
                }

                if (cropUri == null) {
                    return;
                }

                mCropPhotoLauncher.launch(cropUri);
            }

            @Override
            public void onPermissionDeniedForever(List<String> permissionDenied) {

                // Shown when storage permission was refused permanently; the positive button opens
                // this app's system settings page.
                new AlertDialog.Builder(DeleteAccountActivity.this)
                        .setCancelable(true)
                        .setTitle("Permission Denied")
                        .setMessage(getString(R.string.storage_permission_denied_desc))
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("Go Settings", (dialog, which) -> {
                            dialog.dismiss();
                            PermissionUtils.launchAppDetailsSettings();
                        })
                        .show();
            }
        });

    }

}
