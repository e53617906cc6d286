/*
 * Runs the feedback screen: it collects an email, a message and up to three optional photos,
 * checks them, and hands them to the presenter to send. On success, a non-cancelable thank-you
 * dialog closes the screen. Each photo slot works in three steps: a tap records that slot in
 * currentFeedbackPhoto, getPic opens the gallery picker, and the picked image goes to the crop
 * screen through mCropPhotoLauncher. The crop callback then stores the cropped file path in that
 * slot and shows it. The presenter reads the feedback type taken from the launching intent through
 * feedbackType().
 */
package cn.misatix.dating.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.FeedbackPhoto;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.FeedbackPresenter;
import cn.misatix.dating.presenter.contact.FeedbackContact;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.CornerImageView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseDatingMvpActivity<FeedbackContact.View, FeedbackPresenter> implements FeedbackContact.View {

    /**
     * Intent extra key for an int feedback type; initView reads it with a default of 0, and
     * feedbackType() returns the stored value.
     */
    public static final String KEY_OSS_TYPE = "KEY_OSS_TYPE";
    private ConstraintLayout mTitleBarCl;
    private EditText mEmailEt;
    private EditText mContentEt;

    private TextView mCompleteMyProfileTv;

    private int feedbackType;

    @Override
    public int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public FeedbackPresenter initPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBarLightMode(true);
        setStatusBarColor(getColor(R.color.C_FFFFFF));
        feedbackType = getIntent().getIntExtra(KEY_OSS_TYPE, 0);

        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        // Runs after layout so the current paddings are real. The new top padding is the status
        // bar height plus half the old top padding, e.g. 24px bar and 20px padding give 34px.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom()));

        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mEmailEt = findViewById(R.id.mEmailEt);
        mContentEt = findViewById(R.id.mContentEt);

        CornerImageView mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        ImageView mPhoto1CloseIv = findViewById(R.id.mPhoto1CloseIv);

        CornerImageView mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        ImageView mPhoto2CloseIv = findViewById(R.id.mPhoto2CloseIv);

        CornerImageView mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        ImageView mPhoto3CloseIv = findViewById(R.id.mPhoto3CloseIv);

        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);

        LinearLayout mRootLl = findViewById(R.id.mRootLl);

        mTitleTv.setText(getString(R.string.feedback));
        mBackIv.setOnClickListener(v -> finish());

        mPhoto1Iv.setRoundCorner((int) getResources().getDimension(R.dimen.dp_8));
        mPhoto2Iv.setRoundCorner((int) getResources().getDimension(R.dimen.dp_8));
        mPhoto3Iv.setRoundCorner((int) getResources().getDimension(R.dimen.dp_8));

        // The order of these adds fixes indexes 0, 1 and 2, which the click handlers below use. A
        // null path marks a slot as empty.
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto1Iv, null, mPhoto1CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto2Iv, null, mPhoto2CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto3Iv, null, mPhoto3CloseIv));

        // The slot must be set before getPic, because the crop callback writes into whatever slot
        // is current when the result arrives.
        mPhoto1Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(0);
            // 调用图片选择器
            getPic();
        });
        // Clearing the path drops this slot from the next submission; resetting the image and
        // hiding the close icon puts the slot back to its empty look.
        mPhoto1CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(0);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        mPhoto2Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(1);
            // 调用图片选择器
            getPic();
        });
        mPhoto2CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(1);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        mPhoto3Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(2);
            // 调用图片选择器
            getPic();
        });
        mPhoto3CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(2);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        // The button's background is the only thing refreshSendBtnStatus changes, so this listener
        // fires even in the "disabled" style. The same checks therefore run here, in the same
        // order, and the first failure shows its own message.
        mCompleteMyProfileTv.setOnClickListener(v -> {
            String email = mEmailEt.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                ErrorToast.show(this, getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String content = mContentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ErrorToast.show(this, getString(R.string.feedback_content_is_required));
                return;
            }
            // Keeps only filled slots, in slot order. For example, photos in slots 1 and 3 give a
            // two-element list with no gap.
            ArrayList<String> feedbackPhotos = new ArrayList<>();
            for (FeedbackPhoto photo : feedbackPhotoList) {
                String photoPath = photo.getPhotoPath();
                if (!TextUtils.isEmpty(photoPath)) {
                    feedbackPhotos.add(photoPath);
                }
            }
            // The loading dialog is dismissed in onFeedbackSuccess.
            showLoadingDialog(this, null);
            mPresenter.feedback(email, content, feedbackPhotos);
        });

        // Prefills the email from the locally stored user. This runs before the text watchers are
        // attached, so it does not trigger refreshSendBtnStatus.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            mEmailEt.setText(userDetail.getEmail());
        }

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the button style on every edit to the email.
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the button style on every edit to the message.
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping blank space in the root layout hides the soft keyboard.
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                KeyboardUtils.hideSoftInput(FeedbackActivity.this);
            }
        });
    }

    /**
     * Applies the same three checks as the submit handler. It shows the disabled background as
     * soon as one check fails and the enabled background only when all pass, and it never blocks
     * clicks.
     */
    private void refreshSendBtnStatus() {
        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
        String content = mContentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_unenabled);
            return;
        }
        mCompleteMyProfileTv.setBackgroundResource(R.drawable.shape_pwd_button_enabled);
    }

    /**
     * Holds the three photo slots at fixed indexes.
     */
    List<FeedbackPhoto> feedbackPhotoList = new ArrayList<>();
    /**
     * The slot last tapped; the crop result is written into it, and nothing is written while it is
     * still null.
     */
    private FeedbackPhoto currentFeedbackPhoto;

    @Override
    public void onFeedbackSuccess() {
        dismissLoadingDialog();
        // The dialog cannot be cancelled, so the only way out is OK, which dismisses it and
        // finishes the activity.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_agreement) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mContentTv = v.findViewById(R.id.mContentTv);
                final TextView mOkTv = v.findViewById(R.id.mOkTv);
                mContentTv.setText(getString(R.string.thank_feedback));
                mContentTv.setTextColor(getColor(R.color.C_262626));
                mContentTv.setGravity(Gravity.START);
                mOkTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    @Override
    public int feedbackType() {
        return feedbackType;
    }

    /**
     * Registered as a field initializer, since the Activity Result API requires registration
     * before the activity starts. The input Uri goes to CropImageActivity under "URI_KEY". The
     * result is the "CROPPED_FILE_PATH" extra, but only for RESULT_OK with a non-null intent;
     * otherwise it is null.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(Context context, Uri input) {
            Intent intent = new Intent(FeedbackActivity.this, CropImageActivity.class);
            intent.putExtra("URI_KEY", input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("CROPPED_FILE_PATH");
            }
            return null;
        }
    }, croppedFilePath -> {
        // Null means the crop was cancelled or gave no path, so the slot stays as it was.
        if (croppedFilePath == null) return;
        Uri croppedFileUri = UriUtils.file2Uri(new File(croppedFilePath));
        if (currentFeedbackPhoto == null) return;
        // The path is stored first, so submission sees it even while Glide is still loading. The
        // default profile icon shows during loading and on error.
        currentFeedbackPhoto.setPhotoPath(croppedFilePath);
        Glide.with(this)
                .load(croppedFileUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(currentFeedbackPhoto.getPhotoImageView());
        // Shows the close icon so the user can clear this slot again.
        currentFeedbackPhoto.getCloseIv().setVisibility(View.VISIBLE);
    });


    // 添加图片
    public void getPic() {
        // Asks the picker for a single gallery image and routes both the result and a permanent
        // permission denial to the callback below.
        CompatPicPicker.getInstance().pickSinglePicByGallery(new CompatPicPicker.Callback() {
            @Override
            public void onResult(ArrayList<LocalMedia> selectList) {
                // An empty selection, or a first item with no path, ends the flow without starting
                // the crop.
                if (selectList.isEmpty()) {
                    return;
                }
                String picPath = selectList.get(0).getPath();
                if (TextUtils.isEmpty(picPath)) {
                    return;
                }

                Uri selectedImageUri;
                File file = new File(picPath);
                // An existing file whose path doesn't start with "content" becomes a file Uri. Any
                // other path, such as a content Uri string or a path with no file behind it, is
                // parsed as a Uri as it stands.
                if (FileUtils.isFileExists(file)) {
                    if (!picPath.startsWith("content")) {
                        selectedImageUri = Uri.fromFile(file);
                    } else {
                        selectedImageUri = Uri.parse(picPath);
                    }
                } else {
                    selectedImageUri = Uri.parse(picPath);
                }
                if (selectedImageUri == null) {
                    return;
                }
                // Starts cropping; the result comes back through the mCropPhotoLauncher callback
                // into currentFeedbackPhoto.
                mCropPhotoLauncher.launch(selectedImageUri);
            }

            @Override
            public void onPermissionDeniedForever(List<String> deniedPermissions) {
                // When permission has been denied for good, this dialog explains why it is needed
                // and offers to open the app's system settings page.
                new AlertDialog.Builder(FeedbackActivity.this)
                        .setCancelable(true)
                        .setTitle("Permission Denied")
                        .setMessage(getString(R.string.storage_permission_denied_desc))
                        .setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
                        .setPositiveButton("Go Settings", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            PermissionUtils.launchAppDetailsSettings();
                        }).show();
            }
        });
    }

}
