/*
 * Drives photo verification. onCreate loads the current verify state from the presenter, and the
 * buttons open the camera screen through the permission dispatcher once checkCamera finds a front
 * or back lens. A new intent carrying PHOTO_PATH, handled in onNewIntent, shows that photo and
 * stores its path. Get Verified then uploads the photo if it is large enough. The presenter
 * answers with onVerifyPhotoUploadSuccess, which opens a dialog that finishes with RESULT_OK, or
 * with onAvatarCheckFailed, which shows a failure mask that blocks upload until it is closed.
 * mNewPhotoPath and mAvatarCheckFailed are the state these paths share.
 */
package cn.misatix.dating.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.VerifyDetailResp;
import cn.misatix.dating.presenter.VerifyPresenter;
import cn.misatix.dating.presenter.contact.VerifyContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.widget.CornerImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.io.File;

public class VerifyActivity extends BaseTitleBarActivity<VerifyContact.View, VerifyPresenter> implements VerifyContact.View {

    /**
     * Intent extra key read in onNewIntent for the path of the photo to verify.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";

    private TextView mGetVerifyTv;
    private TextView mVerifyDetailInfoTv;
    private TextView mRetakeTv;
    /**
     * Null or empty means no photo is pending, so Get Verified opens the camera instead of
     * uploading; it is cleared whenever the failure mask is hidden.
     */
    private String mNewPhotoPath;
    private TextView mCheckFailedTitleTv;
    private ConstraintLayout mMyPoseCl;
    private ImageView mCheckFailedMaskIv;
    private ImageView mMaskCloseIv;
    /**
     * True while the failure mask shows; during that time Get Verified only shakes the failure
     * title.
     */
    private boolean mAvatarCheckFailed;
    private TextView mFailedDescTv;
    private ImageView mTakePhotoGuideIv;
    private ImageView mVerifyFailed;
    private MultiStateView mMultiStateView;
    private TextView mVerifyFailedTitleTv;
    private TextView mVerifyFailedHintTv;
    private CornerImageView mMyPhotoCiv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarLightMode(true);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));

        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mRetakeTv = findViewById(R.id.mRetakeTv);
        mMyPoseCl = findViewById(R.id.mMyPoseCl);
        mGetVerifyTv = findViewById(R.id.mGetVerifyTv);
        mTakePhotoGuideIv = findViewById(R.id.mTakePhotoGuideIv);
        mMyPhotoCiv = findViewById(R.id.mMyPhotoCiv);
        mTitleTv.setText(getString(R.string.verification));
        mMultiStateView = findViewById(R.id.mMultiStateView);

        TextView mRetryTv = findViewById(R.id.mRetryTv);
        mVerifyFailedTitleTv = findViewById(R.id.mVerifyFailedTitleTv);
        mVerifyFailedHintTv = findViewById(R.id.mVerifyFailedHintTv);
        mVerifyDetailInfoTv = findViewById(R.id.mVerifyDetailInfoTv);

        mVerifyFailed = findViewById(R.id.mVerifyFailed);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);

        mFailedDescTv = findViewById(R.id.mFailedDescTv);
        mCheckFailedMaskIv = findViewById(R.id.mCheckFailedMaskIv);
        mMaskCloseIv = findViewById(R.id.mMaskCloseIv);
        mBackIv.setOnClickListener(v -> finish());
        // Three outcomes: no photo opens the camera, a failed check shakes the title, and
        // otherwise the photo is uploaded if it is large enough.
        mGetVerifyTv.setOnClickListener(v -> {
            if (mNewPhotoPath == null || mNewPhotoPath.isEmpty()) {
                // Without a usable camera the tap is ignored with no message.
                if (!checkCamera()) {
                    return;
                }
                VerifyActivityPermissionsDispatcher.goVerifyCameraActivityWithPermissionCheck(this);
                return;
            }

            File file = new File(mNewPhotoPath);
            if (mAvatarCheckFailed) {
                // Shakes horizontally between -10 and 10 px; CycleInterpolator(5) makes each 100
                // ms run swing five times, and repeatCount 3 plays it four times in all.
                TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(3);
                translateAnimation.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(translateAnimation);
            } else if (file.length() > EditMeActivity.MIN_PHOTO_SIZE) {
                showLoadingDialog(this, null);
                mPresenter.uploadVerifyPhoto(mNewPhotoPath);
            } else {
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.min_pic_error));
            }
        });
        // Closing the mask also discards the photo, so the next Get Verified tap opens the camera.
        mMaskCloseIv.setOnClickListener(v -> toggleAvatarCheckFailedView("", false));

        CornerImageView mPoseSampleCiv = findViewById(R.id.mPoseSampleCiv);
        mPoseSampleCiv.setRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp_8));
        mPoseSampleCiv.setImageResource(R.drawable.icon_verify_sample);

        CornerImageView mMyPhotoCiv = findViewById(R.id.mMyPhotoCiv);
        mMyPhotoCiv.setRoundCorner(getResources().getDimensionPixelSize(R.dimen.dp_8));

        // Retake skips the photo check and goes to the camera whenever one exists.
        mRetakeTv.setOnClickListener(v -> {
            if (!checkCamera()) {
                return;
            }
            VerifyActivityPermissionsDispatcher.goVerifyCameraActivityWithPermissionCheck(this);

        });

        // Opens the camera when no photo is held or the pose area is enabled; otherwise the tap
        // does nothing.
        mMyPoseCl.setOnClickListener(v -> {
            if (mNewPhotoPath == null || mMyPoseCl.isEnabled()) {
                if (!checkCamera()) {
                    return;
                }
                VerifyActivityPermissionsDispatcher.goVerifyCameraActivityWithPermissionCheck(this);
                return;
            }
        });

        // Switches to loading before refetching; the detail callbacks then switch the view to
        // content or error.
        mRetryTv.setOnClickListener(v -> {
            if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mPresenter.getVerifyDetail();
        });

        // Initial fetch, answered by getVerifyDetailSuccess or getVerifyDetailFailed.
        mPresenter.getVerifyDetail();
    }

    /**
     * Hands the result to the dispatcher, which opens the camera on a grant or calls
     * onCameraPermissionDeniedForever.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VerifyActivityPermissionsDispatcher.onRequestPermissionsResult(VerifyActivity.this, requestCode, grantResults);
    }

    /**
     * Reached through the dispatcher after the camera permission check.
     */
    public void goVerifyCameraActivity() {
        startActivity(new Intent(this, VerifyCameraActivity.class));
    }

    /**
     * Shown when the permission is denied and the system will no longer show a rationale; Go
     * Settings opens this app's details page so the user can grant the permission there.
     */
    public void onCameraPermissionDeniedForever() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                }).show();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a non-empty PHOTO_PATH are ignored, so other relaunches keep the current
        // photo.
        if (intent == null) {
            return;
        }
        String newPhotoPath = intent.getStringExtra(PHOTO_PATH);
        if (newPhotoPath == null || newPhotoPath.isEmpty()) {
            return;
        }
        // Clears any earlier failure first; this also nulls mNewPhotoPath, which is why the path
        // is stored only after this call.
        toggleAvatarCheckFailedView("", false);
        // Loaded as a file URI so Glide reads the local file.
        Uri uri = Uri.fromFile(new File(newPhotoPath));
        Glide.with(this).load(uri).into(mMyPhotoCiv);
        mNewPhotoPath = newPhotoPath;
        mTakePhotoGuideIv.setVisibility(View.INVISIBLE);
        mRetakeTv.setVisibility(View.VISIBLE);
        // Resets the texts and hides the failure views set by getVerifyDetailSuccess, since the
        // new photo replaces the rejected one.
        mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
        mGetVerifyTv.setText(getString(R.string.get_verified));
        mVerifyFailed.setVisibility(View.GONE);
        mVerifyFailedTitleTv.setVisibility(View.GONE);
        mVerifyFailedHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarCheckFailed(String failedReason, String location) {
        // Shows the presenter's reason in the mask and makes Get Verified answer with the shake
        // until the mask is closed.
        toggleAvatarCheckFailedView(failedReason, true);
    }

    /**
     * With show true, it reveals the mask and the reason. With false, it hides the mask, drops the
     * pending photo, restores the placeholder color and the camera guide, and ignores
     * failedReason.
     */
    private void toggleAvatarCheckFailedView(String failedReason, boolean show) {
        mAvatarCheckFailed = show;
        if (show) {
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setText(failedReason);
            mCheckFailedMaskIv.setVisibility(View.VISIBLE);
            mMaskCloseIv.setVisibility(View.VISIBLE);
        } else {
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mFailedDescTv.setVisibility(View.GONE);
            mCheckFailedMaskIv.setVisibility(View.GONE);
            mMaskCloseIv.setVisibility(View.GONE);
            mNewPhotoPath = null;
            mMyPhotoCiv.setImageResource(R.color.C_974DFF);
            mAvatarCheckFailed = false;
            mTakePhotoGuideIv.setVisibility(View.VISIBLE);
            mRetakeTv.setVisibility(View.GONE);
        }
    }

    /**
     * True only if the camera service lists a camera that faces back or front; an external-only
     * setup or any lookup exception gives false.
     */
    private boolean checkCamera() {
        boolean hasCamera = false;
        try {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = cameraManager.getCameraIdList();
            boolean found = false;
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The loop does not stop at a match; later cameras cannot turn the result back to
                // false.
                if (lensFacing != null && (lensFacing == CameraCharacteristics.LENS_FACING_BACK || lensFacing == CameraCharacteristics.LENS_FACING_FRONT)) {
                    found = true;
                }
            }
            hasCamera = found;
        } catch (Exception e) {
            // any camera lookup error counts as no camera
        }
        return hasCamera;
    }


    @Override
    public VerifyPresenter initPresenter() {
        return new VerifyPresenter();
    }

    @Override
    public void onVerifyPhotoUploadSuccess() {
        showSuccessDialog();
    }

    @Override
    public void getVerifyDetailSuccess(VerifyDetailResp verifyDetailResp) {
        // State 3 is the only one that shows the failed title, hint and icon and loads the
        // rejected photo; every other state shows the normal hint and the camera guide.
        mVerifyFailedTitleTv.setVisibility(verifyDetailResp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);
        mVerifyFailedHintTv.setVisibility(verifyDetailResp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);
        if (verifyDetailResp.getVerifyState() == 3) {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_failed_info));
            mGetVerifyTv.setText(getString(R.string.retake_my_photo));
            mVerifyFailed.setVisibility(View.VISIBLE);

            // Adds a resize-and-fill request of width 167 and height 253 to the rejected picture's
            // URL.
            Glide.with(this).load(verifyDetailResp.getFailedPicUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").into(mMyPhotoCiv);
            mTakePhotoGuideIv.setVisibility(View.GONE);
        } else {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
            mGetVerifyTv.setText(getString(R.string.get_verified));
            mVerifyFailed.setVisibility(View.GONE);
            mTakePhotoGuideIv.setVisibility(View.VISIBLE);
        }
        mVerifyDetailInfoTv.setVisibility(View.VISIBLE);
        // The state is set only when it differs, so a repeated success does not reset the view.
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void getVerifyDetailFailed() {
        // Shows the error state; mRetryTv's handler switches back to loading and fetches again.
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * Done is the only way out because the dialog cannot be cancelled; it reports RESULT_OK to the
     * caller and closes the screen.
     */
    private void showSuccessDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_send_success) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                mDoneTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                });
            }
        }).setCancelable(false).setMaskColor(ContextCompat.getColor(this, R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_verify;
    }
}
