/*
 * Third sign-up step: it collects a profile photo and an optional self-description and writes both
 * into the sign-up request held by the hosting SignUpActivity before calling its finishSignUp. A
 * photo comes either from the camera (permission gate, then startCamera, then mTakePhotoLauncher)
 * or from the gallery picker, and both routes end in mCropPhotoLauncher. That launcher returns a
 * cropped file path, which showSelectedImage displays and stores as the request's avatar path.
 * mHaveHead drives the Next icon through checkData, and toggleAvatarCheckFailedView can mark the
 * avatar as rejected, which clears the stored path. The Next click requires a stored path, a file
 * larger than the minimum size and no rejection flag.
 */
package cn.misatix.dating.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.activity.CropImageActivity;
import cn.misatix.dating.ui.activity.EditMeActivity;
import cn.misatix.dating.ui.activity.SignUpActivity;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;
import com.library.zldbaselibrary.util.L;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息：头像，自我介绍
 */
public class SignUpFragment3 extends BaseFragment {

    private CircleImageView mAddAvatarCiv;
    private TextView mAddAvatarTv;
    private EditText mAboutYouEt;
    private ImageView mNextIv;
    private NestedScrollView mContentNsv;
    private ImageView mErrorMaskIv;
    private ImageView mErrorMaskCloseIv;
    private TextView mAvatarDesc;
    /**
     * Written only by toggleAvatarCheckFailedView; while true, the Next click shows an error and
     * stops before sign-up finishes.
     */
    private boolean mAvatarCheckFailed;

    /**
     * True once a picture has been shown, false again after a rejection; checkData reads it to
     * pick the Next icon.
     */
    private boolean mHaveHead = false;

    private final Handler mHandler = new Handler();
    /**
     * Set inside the delayed onResume task, so the scroll-down-then-up hint plays once per
     * fragment instance after it has run.
     */
    private boolean isShowMoreContent = false;
    private final Runnable mScrollToTopTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copies of this task; the null check covers a view that is
            // gone by the time it runs.
            mHandler.removeCallbacks(this);
            if (mContentNsv == null) return;
            mContentNsv.fullScroll(View.FOCUS_UP);
        }
    };

    /**
     * Remembered in createIntent because the capture writes to the URI passed as EXTRA_OUTPUT, and
     * parseResult returns it rather than reading the result intent.
     */
    private Uri mTakePhotoUri;


    /**
     * Takes a source image URI, opens CropImageActivity with it under "URI_KEY" and yields the
     * "CROPPED_FILE_PATH" extra, or null on cancel or a missing intent. The callback clears the
     * rejected state first, which resets the avatar to the blank placeholder, and only then shows
     * the new image; the reverse order would blank the fresh crop.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(requireContext(), CropImageActivity.class);
            intent.putExtra("URI_KEY", input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != Activity.RESULT_OK) return null;
            if (intent == null) return null;
            return intent.getStringExtra("CROPPED_FILE_PATH");
        }
    }, path -> {
        if (path == null) return;
        toggleAvatarCheckFailedView(false);
        showSelectedImage(UriUtils.file2Uri(new File(path)), path);
    });

    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The front-lens request is repeated under several extra keys; only EXTRA_OUTPUT
            // decides where the photo lands.
            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);

            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, input);
            mTakePhotoUri = input;
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            // A successful capture returns the remembered output URI, and the callback passes it
            // straight to the crop step.
            if (resultCode != Activity.RESULT_OK) return null;
            return mTakePhotoUri;
        }

    }, uri -> {
        if (uri == null) return;
        mCropPhotoLauncher.launch(uri);
    });

    /**
     * The URI is used only for display and logging, while locationPath is what the sign-up request
     * keeps. If the fragment is detached, it returns before storing the path or refreshing the
     * Next icon.
     */
    private void showSelectedImage(Uri uri, String locationPath) {
        mAddAvatarCiv.setImageURI(uri);
        L.d("文件路径：=" + UriUtils.uri2File(uri).getAbsolutePath());
        mAddAvatarTv.setVisibility(View.GONE);
        mHaveHead = true;
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity == null) return;
        activity.getSignUpReq().setAvatarLocationPath(locationPath);
        checkData();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_sign_up_about_me_3;
    }

    @Override
    public void initView(View view) {
        mAddAvatarCiv = view.findViewById(R.id.mAddAvatarCiv);
        mAddAvatarTv = view.findViewById(R.id.mAddAvatarTv);
        mAboutYouEt = view.findViewById(R.id.mAboutYouEt);
        mNextIv = view.findViewById(R.id.mNextIv);

        mContentNsv = view.findViewById(R.id.mContentNsv);

        mErrorMaskIv = view.findViewById(R.id.mErrorMaskIv);
        mErrorMaskCloseIv = view.findViewById(R.id.mErrorMaskCloseIv);
        mAvatarDesc = view.findViewById(R.id.mAvatarDesc);

        // Tapping empty space on the root layout closes the soft keyboard.
        ConstraintLayout mRootCl = view.findViewById(R.id.mRootCl);
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(SignUpFragment3.this.requireActivity());
            }
        });

        // The checks run in order (path present, size, rejection flag), and the first failure
        // shows its toast and stops. The self-description is copied into the request only when all
        // of them pass.
        mNextIv.setOnClickListener(v -> {
            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) return;
            String avatarLocationPath = activity.getSignUpReq().getAvatarLocationPath();
            if (StringUtils.isEmpty(avatarLocationPath)) {
                showErrorToast(getString(R.string.avatar_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            File file = new File(avatarLocationPath);

            // 不能小于50K
            if (file.length() <= EditMeActivity.MIN_PHOTO_SIZE) {
                showErrorToast(getString(R.string.min_pic_error));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }

            if (mAvatarCheckFailed) {
                showErrorToast(getString(R.string.avatar_check_failed_title));
                return;
            }

            activity.getSignUpReq().setPersonalInfo(mAboutYouEt.getText().toString());
            activity.finishSignUp();
        });

        TextView mAboutYouCountTv = view.findViewById(R.id.mAboutYouCountTv);
        mAboutYouEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 300: for example, 12 typed characters show
                // "288". The value is not clamped here, so input past 300 characters would show a
                // negative number.
                mAboutYouCountTv.setText("" + (300 - s.toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 添加头像
        mAddAvatarCiv.setOnClickListener(v -> showAvatarDialog());

        // Closing the error mask leaves the rejected state and returns the avatar to its empty
        // placeholder.
        mErrorMaskCloseIv.setOnClickListener(v -> toggleAvatarCheckFailedView(false));
    }

    public void showErrorToast(String content) {
        // The offset is measured from the screen bottom to just above the Next button. For
        // example, with a screen height of 2000, the button top at 1700 and a status bar of 60, it
        // gives 240 px plus 15 dp.
        ErrorToast.show(requireContext(), content, Gravity.BOTTOM,
                ScreenUtils.getScreenHeight() - (getViewTopOfScreen(mNextIv) + BarUtils.getStatusBarHeight()) + SizeUtils.dp2px(15));
        mNextIv.setImageResource(R.drawable.icon_next_normal);
    }

    public int getViewTopOfScreen(View view) {
        int[] position = new int[2];
        // Index 1 of the on-screen location is the y coordinate.
        view.getLocationOnScreen(position);
        return position[1];
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowMoreContent) return;
        // After 600 ms it scrolls to the bottom to reveal the lower content, and mScrollToTopTask
        // scrolls back up 600 ms later.
        mNextIv.postDelayed(() -> {
            mContentNsv.fullScroll(ScrollView.FOCUS_DOWN);
            mHandler.postDelayed(mScrollToTopTask, 600);
            isShowMoreContent = true;
        }, 600);
    }

    /**
     * Only mHaveHead is checked, so the icon reflects whether a picture is shown, not the file
     * size or the description.
     */
    private void checkData() {
        if (!mHaveHead) {
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_new);
    }

    /**
     * Passing true shows the mask, close button and description, clears mHaveHead and the stored
     * avatar path, so Next then fails with avatar_is_required. Passing false hides them and
     * restores the blank avatar and its "add" label.
     */
    public void toggleAvatarCheckFailedView(boolean isFailed) {
        mAvatarCheckFailed = isFailed;
        if (isFailed) {
            mErrorMaskIv.setVisibility(View.VISIBLE);
            mErrorMaskCloseIv.setVisibility(View.VISIBLE);
            mAvatarDesc.setVisibility(View.VISIBLE);
            mHaveHead = false;
            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) return;
            activity.getSignUpReq().setAvatarLocationPath(null);
            checkData();
        } else {
            mErrorMaskIv.setVisibility(View.GONE);
            mErrorMaskCloseIv.setVisibility(View.GONE);
            mAvatarDesc.setVisibility(View.INVISIBLE);
            // Replaces any shown picture with the white placeholder; showSelectedImage relies on
            // running after this.
            mAddAvatarCiv.setImageResource(R.color.C_FFFFFF);
            mAddAvatarTv.setVisibility(View.VISIBLE);
            mAvatarCheckFailed = false;
        }
    }

    /**
     * Opens a bottom-aligned sheet with three actions: camera through the permission dispatcher,
     * gallery through CompatPicPicker, and cancel.
     */
    private void showAvatarDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_criterion) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        v.findViewById(R.id.mTakePhotoTv).setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // The permission check either starts the camera at once or asks
                                // for CAMERA, and the result comes back through
                                // onRequestPermissionsResult.
                                SignUpFragment3PermissionsDispatcher.startCameraWithPermissionCheck(SignUpFragment3.this);
                                dialog.dismiss();
                            }
                        });

                        v.findViewById(R.id.mAlbum).setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // Uses only the first picked item. A path that exists as a file
                                // and does not start with "content" becomes a file URI, and
                                // anything else is parsed as a URI string.
                                CompatPicPicker.getInstance().pickSinglePicByGallery(new CompatPicPicker.Callback() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        dialog.dismiss();
                                        if (result.isEmpty()) return;
                                        String chosenMediaPath = result.get(0).getPath();
                                        if (TextUtils.isEmpty(chosenMediaPath)) return;

                                        File mediaFile = new File(chosenMediaPath);
                                        Uri mediaUri;
                                        if (FileUtils.isFileExists(mediaFile) && !chosenMediaPath.startsWith("content")) {
                                            mediaUri = Uri.fromFile(mediaFile);
                                        } else {
                                            mediaUri = Uri.parse(chosenMediaPath);
                                        }
                                        if (mediaUri == null) return;
                                        mCropPhotoLauncher.launch(mediaUri);
                                    }

                                    @Override
                                    public void onPermissionDeniedForever(List<String> permissions) {
                                        dialog.dismiss();
                                        // Once storage access is permanently denied, the only way
                                        // forward offered is the app's system settings page.
                                        new AlertDialog.Builder(requireActivity())
                                                .setCancelable(true)
                                                .setTitle("Permission Denied")
                                                .setMessage(getString(R.string.storage_permission_denied_desc))
                                                .setNegativeButton("Cancel", (alertDialog, which) -> alertDialog.dismiss())
                                                .setPositiveButton("Go Settings", (alertDialog, which) -> {
                                                    alertDialog.dismiss();
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }).show();
                                    }
                                });
                            }
                        });

                        v.findViewById(R.id.mCancelTv).setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(ColorUtils.getColor(R.color.C_70000000))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs this forwarding to learn the outcome of its camera request.
        SignUpFragment3PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void startCamera() {
        File cacheDir = requireContext().getCacheDir();
        File dir = new File(cacheDir, "photo");

        try {
            if (!dir.exists() && !dir.mkdirs()) return;
            File photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
            if (!photoFile.createNewFile()) {
                L.d("create File is failed");
                return;
            }
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileProvider" and must match the
                // provider declared in the manifest.
                imageUri = FileProvider.getUriForFile(requireContext(), AppUtils.getAppPackageName() + ".fileProvider", photoFile);
            } else {
                imageUri = Uri.fromFile(photoFile);
            }

            mTakePhotoLauncher.launch(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by the dispatcher when the camera is refused and no rationale may be shown, which is
     * how a "don't ask again" denial is detected.
     */
    public void onCameraPermissionDeniedForever() {
        new AlertDialog.Builder(requireActivity())
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                }).show();
    }

    public void showPhotoFormatHintDialog() {
        // Re-opens the same avatar source sheet.
        showAvatarDialog();
    }
}
