/*
 * Lets the user edit six public photo slots and upload them together. Each slot is a
 * PublicPhotoUpdateReq that holds its photo, add, close and mask views plus a remote url, a full
 * url and a local file path. Adding a photo starts from a bottom dialog: the camera path creates a
 * cache file, runs the capture launcher and then the crop launcher, while the gallery path goes
 * straight to the crop launcher. The crop result is written into mCurrentReq, so that field must
 * point at the tapped slot before either launcher starts. Any add or delete makes the "done" text
 * visible, and back navigation reads that visibility as the unsaved-changes flag. Tapping "done"
 * hands the whole slot list to the presenter, which answers through onAvatarCheckFailed or
 * onUploadPhotoSuccess.
 */
package cn.misatix.dating.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.PublicPhotoUpdateReq;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.PublicPicPresenter;
import cn.misatix.dating.presenter.contact.PublicPicContact;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.widget.CornerImageView;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.luck.picture.lib.entity.LocalMedia;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * 公开相册修改页面
 */
@RuntimePermissions
public class PublicPicActivity extends BaseTitleBarActivity<PublicPicContact.View, PublicPicPresenter> implements PublicPicContact.View {

    /**
     * Rounded photo views for the six slots; initView sets their corner radius and registers them
     * as the slots' photo views.
     */
    private CornerImageView mPhoto1Iv;
    private CornerImageView mPhoto2Iv;
    private CornerImageView mPhoto3Iv;
    private CornerImageView mPhoto4Iv;
    private CornerImageView mPhoto5Iv;
    private CornerImageView mPhoto6Iv;

    /**
     * The six slots in on-screen order. Index 0 to 5 is hardwired into the add and close
     * listeners, and showUserPhoto maps url index i to slot i.
     */
    private List<PublicPhotoUpdateReq> mReq;

    /**
     * The slot waiting for a camera or crop result. It is set just before a launcher starts, and
     * the crop callback writes into whatever slot it holds at that moment.
     */
    PublicPhotoUpdateReq mCurrentReq;

    /**
     * 拍照时的uri
     */
    private Uri mTakePhotoUri;
    /**
     * Mask and mask-close views for each slot. They are passed to the slot request as its last two
     * constructor arguments.
     */
    private ImageView mPhoto1MaskIv;
    private ImageView mPhoto2MaskIv;
    private ImageView mPhoto3MaskIv;
    private ImageView mPhoto4MaskIv;
    private ImageView mPhoto5MaskIv;
    private ImageView mPhoto6MaskIv;
    private ImageView mPhoto1MaskCloseIv;
    private ImageView mPhoto2MaskCloseIv;
    private ImageView mPhoto3MaskCloseIv;
    private ImageView mPhoto4MaskCloseIv;
    private ImageView mPhoto5MaskCloseIv;
    private ImageView mPhoto6MaskCloseIv;
    /**
     * Failure banner title and description; both stay hidden until showPhotoCheckFailedView runs.
     */
    private TextView mCheckFailedTitleTv;
    private TextView mFailedDescTv;

    @Override
    public PublicPicPresenter initPresenter() {
        return new PublicPicPresenter();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mReq = new ArrayList<>();

        mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        // The dp_8 dimension is a float in pixels and is truncated to an int radius.
        mPhoto1Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        mPhoto2Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        mPhoto3Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        mPhoto4Iv = findViewById(R.id.mPhoto4Iv);
        mPhoto4Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        mPhoto5Iv = findViewById(R.id.mPhoto5Iv);
        mPhoto5Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        mPhoto6Iv = findViewById(R.id.mPhoto6Iv);
        mPhoto6Iv.setRoundCorner((int)getResources().getDimension(R.dimen.dp_8));
        ImageView mAddPhoto1Iv = findViewById(R.id.mAddPhoto1Iv);
        ImageView mAddPhoto2Iv = findViewById(R.id.mAddPhoto2Iv);
        ImageView mAddPhoto3Iv = findViewById(R.id.mAddPhoto3Iv);
        ImageView mAddPhoto4Iv = findViewById(R.id.mAddPhoto4Iv);
        ImageView mAddPhoto5Iv = findViewById(R.id.mAddPhoto5Iv);
        ImageView mAddPhoto6Iv = findViewById(R.id.mAddPhoto6Iv);
        ImageView mPhotoClose1Iv = findViewById(R.id.mPicClose1Iv);
        ImageView mPhotoClose2Iv = findViewById(R.id.mPicClose2Iv);
        ImageView mPhotoClose3Iv = findViewById(R.id.mPicClose3Iv);
        ImageView mPhotoClose4Iv = findViewById(R.id.mPicClose4Iv);
        ImageView mPhotoClose5Iv = findViewById(R.id.mPicClose5Iv);
        ImageView mPhotoClose6Iv = findViewById(R.id.mPicClose6Iv);

        mPhoto1MaskIv = findViewById(R.id.mPhoto1MaskIv);
        mPhoto1MaskCloseIv = findViewById(R.id.mPhoto1MaskCloseIv);
        mPhoto2MaskIv = findViewById(R.id.mPhoto2MaskIv);
        mPhoto2MaskCloseIv = findViewById(R.id.mPhoto2MaskCloseIv);
        mPhoto3MaskIv = findViewById(R.id.mPhoto3MaskIv);
        mPhoto3MaskCloseIv = findViewById(R.id.mPhoto3MaskCloseIv);
        mPhoto4MaskIv = findViewById(R.id.mPhoto4MaskIv);
        mPhoto4MaskCloseIv = findViewById(R.id.mPhoto4MaskCloseIv);
        mPhoto5MaskIv = findViewById(R.id.mPhoto5MaskIv);
        mPhoto5MaskCloseIv = findViewById(R.id.mPhoto5MaskCloseIv);
        mPhoto6MaskIv = findViewById(R.id.mPhoto6MaskIv);
        mPhoto6MaskCloseIv = findViewById(R.id.mPhoto6MaskCloseIv);

        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        mFailedDescTv = findViewById(R.id.mFailedDescTv);

        // Every slot starts with no url, full url or local path. These are filled later by
        // showUserPhoto from stored data or by the crop callback after a new pick.
        PublicPhotoUpdateReq photoReq1 = new PublicPhotoUpdateReq(null, mPhoto1Iv, mAddPhoto1Iv, mPhotoClose1Iv, null, mPhoto1MaskIv, mPhoto1MaskCloseIv);
        PublicPhotoUpdateReq photoReq2 = new PublicPhotoUpdateReq(null, mPhoto2Iv, mAddPhoto2Iv, mPhotoClose2Iv, null, mPhoto2MaskIv, mPhoto2MaskCloseIv);
        PublicPhotoUpdateReq photoReq3 = new PublicPhotoUpdateReq(null, mPhoto3Iv, mAddPhoto3Iv, mPhotoClose3Iv, null, mPhoto3MaskIv, mPhoto3MaskCloseIv);
        PublicPhotoUpdateReq photoReq4 = new PublicPhotoUpdateReq(null, mPhoto4Iv, mAddPhoto4Iv, mPhotoClose4Iv, null, mPhoto4MaskIv, mPhoto4MaskCloseIv);
        PublicPhotoUpdateReq photoReq5 = new PublicPhotoUpdateReq(null, mPhoto5Iv, mAddPhoto5Iv, mPhotoClose5Iv, null, mPhoto5MaskIv, mPhoto5MaskCloseIv);
        PublicPhotoUpdateReq photoReq6 = new PublicPhotoUpdateReq(null, mPhoto6Iv, mAddPhoto6Iv, mPhotoClose6Iv, null, mPhoto6MaskIv, mPhoto6MaskCloseIv);

        mReq.add(photoReq1);
        mReq.add(photoReq2);
        mReq.add(photoReq3);
        mReq.add(photoReq4);
        mReq.add(photoReq5);
        mReq.add(photoReq6);

        mTitleTv.setText(getString(R.string.public_photos));
        mRightTv.setText(getString(R.string.done));
        mRightTv.setTextColor(getColor(R.color.C_974DFF));
        // INVISIBLE keeps the button's layout space. Its visibility is also the dirty flag read by
        // the back arrow, onBackPressed and the no-save dialog.
        mRightTv.setVisibility(View.INVISIBLE);
        mRightTv.setOnClickListener(v -> {
            // All six slots are sent, empty ones included, so the presenter sees the full state of
            // the page.
            mPresenter.uploadPhoto(mReq);
        });

        // Each add button opens the source chooser for its own fixed slot index.
        mAddPhoto1Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(0));
        });

        mAddPhoto2Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(1));
        });

        mAddPhoto3Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(2));
        });

        mAddPhoto4Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(3));
        });

        mAddPhoto5Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(4));
        });

        mAddPhoto6Iv.setOnClickListener(v -> {
            showGetPhotoDialog(mReq.get(5));
        });

        // Each close button asks for confirmation before its slot is cleared.
        mPhotoClose1Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(0));
        });

        mPhotoClose2Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(1));
        });

        mPhotoClose3Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(2));
        });

        mPhotoClose4Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(3));
        });

        mPhotoClose5Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(4));
        });

        mPhotoClose6Iv.setOnClickListener(v -> {
            showDeleteDialog(mReq.get(5));
        });

        // Stored user detail seeds the slots. publicPicUrl supplies the full urls and publicSubUrl
        // the per-slot url, matched by index.
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if(userDetailByLocal != null) {
            List<String> publicPicUrl = userDetailByLocal.getPublicPicUrl();
            if(publicPicUrl != null && !publicPicUrl.isEmpty()) {
                showUserPhoto(publicPicUrl, userDetailByLocal.getPublicSubUrl());
            }
            // Preview listeners are attached only when local user detail exists. Each passes its
            // own view id so showBigImage can find the tapped slot.
            mPhoto1Iv.setOnClickListener(v -> showBigImage(mPhoto1Iv.getId()));
            mPhoto2Iv.setOnClickListener(v -> showBigImage(mPhoto2Iv.getId()));
            mPhoto3Iv.setOnClickListener(v -> showBigImage(mPhoto3Iv.getId()));
            mPhoto4Iv.setOnClickListener(v -> showBigImage(mPhoto4Iv.getId()));
            mPhoto5Iv.setOnClickListener(v -> showBigImage(mPhoto5Iv.getId()));
            mPhoto6Iv.setOnClickListener(v -> showBigImage(mPhoto6Iv.getId()));
        }

        // The back arrow follows the same rule as onBackPressed: prompt when there are unsaved
        // edits, otherwise finish.
        mBackIv.setOnClickListener(v -> {
            if(mRightTv.getVisibility() == View.VISIBLE) {
                showNoSaveDialog();
            } else {
                finish();
            }
        });
    }

    /**
     * Builds a compact list of the slots that hold an image, preferring the local path over the
     * full url, and finds the tapped view's index inside that compact list. Example: slot 1 empty,
     * slot 2 with a local path, slot 3 with only a full url, tap slot 3: realUrls is [local2,
     * full3], current is 1 and PAGE_LIMIT is 2. Tapping an empty slot leaves current at -1, and
     * nothing opens.
     */
    private void showBigImage(int viewId) {
        if(mReq == null) return;
        List<PublicPhotoUpdateReq> validData = new ArrayList<>();
        List<String> realUrls = new ArrayList<>();
        for(int i = 0; i < mReq.size(); i++) {
            String localPath = mReq.get(i).getLocalPath();
            if(!StringUtils.isEmpty(localPath)) {
                validData.add(mReq.get(i));
                realUrls.add(localPath);
                continue;
            }
            String fullUrl = mReq.get(i).getFullUrl();

            if(!StringUtils.isEmpty(fullUrl)) {
                validData.add(mReq.get(i));
                realUrls.add(fullUrl);
            }
        }
        int current = -1;
        for(int i = 0; i < validData.size(); i++) {
            if(viewId == validData.get(i).getPhotoView().getId()) {
                current = i;
            }
        }
        if(current == -1) return;
        Intent intent = new Intent(this, ShowMultiBigImageActivity.class);
        // The cast holds because realUrls was created as an ArrayList above.
        intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", (ArrayList<String>) realUrls);
        intent.putExtra("PREVIEW_INDEX", current);
        intent.putExtra("PAGE_LIMIT", realUrls.size());
        startActivity(intent);
    }

    /**
     * Confirmation shown when leaving with unsaved edits. Cancel discards them and finishes. OK
     * clicks "done" to start the upload, and the page stays open until onUploadPhotoSuccess
     * finishes it.
     */
    private void showNoSaveDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_no_save)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, view -> {
                            dialog.dismiss();
                            finish();
                        });
                        holder.setOnClickListener(R.id.mOkTv, view -> {
                            dialog.dismiss();
                            mRightTv.performClick();
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    /**
     * Marks every failed slot first, then shows the shared banner only when at least one slot
     * failed. An empty list changes nothing.
     */
    private void toggleAvatarCheckFailedView(final List<PublicPhotoUpdateReq> failedPhoto, final String failedContent){
        for(PublicPhotoUpdateReq req: failedPhoto) {
            req.toggleAvatarCheckFailedView(true);
        }
        if(failedPhoto.size() <= 0) return;
        showPhotoCheckFailedView(failedContent);
    }

    @Override
    public void onAvatarCheckFailed(List<PublicPhotoUpdateReq> failedPhoto, String failedContent) {
        toggleAvatarCheckFailedView(failedPhoto, failedContent);
    }

    /**
     * Fills slots in url order, keeping both url lists on the request so that upload and preview
     * can use them. The add icon is hidden and the close icon shown for each filled slot.
     */
    private void showUserPhoto(List<String> url, List<String> subUrl) {
        for (int i = 0; i < url.size(); i++) {
            PublicPhotoUpdateReq req = mReq.get(i);
            req.setUrl(subUrl.get(i));
            req.setFullUrl(url.get(i));
            // The thumbnail request appends a resize query for a 200 by 240 fill, and falls back
            // to the default profile drawable while loading or on error.
            Glide.with(this).load(url.get(i) + "?x-oss-process=image/resize,m_fill,h_240,w_200").error(R.drawable.icon_def_profile).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.icon_def_profile).into(req.getPhotoView());
            req.getAddView().setVisibility(View.INVISIBLE);
            req.getCloseView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the failure banner and shakes its title. The description keeps its current text when
     * failedContent is empty.
     */
    private void showPhotoCheckFailedView(final String failedContent) {
        mCheckFailedTitleTv.setVisibility(View.VISIBLE);
        mFailedDescTv.setVisibility(View.VISIBLE);
        // 左右抖动标题
        TranslateAnimation animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setDuration(100);
        animation.setRepeatCount(3);//动画的重复次数
        animation.setInterpolator(new CycleInterpolator(5));//settting一个重复器
        mCheckFailedTitleTv.startAnimation(animation);
        if(!TextUtils.isEmpty(failedContent)) {
            mFailedDescTv.setText(failedContent);
        }
    }

    /**
     * Confirms deletion of one slot. The slot stays in mReq and is only emptied.
     */
    private void showDeleteDialog(PublicPhotoUpdateReq req) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_delete_photo)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setText(R.id.mOkTv, getString(R.string.delete));
                        holder.setText(R.id.mContentTv, getString(R.string.delete_photo_warning));
                        holder.setOnClickListener(R.id.mCancelTv, view -> {
                            dialog.dismiss();
                        });
                        holder.setOnClickListener(R.id.mOkTv, view -> {
                            dialog.dismiss();
                            req.getCloseView().setVisibility(View.INVISIBLE);
                            req.getAddView().setVisibility(View.VISIBLE);
                            // A plain color replaces the image, and all three sources are cleared.
                            // showBigImage then skips the slot, and the upload sees it as empty.
                            req.getPhotoView().setImageResource(R.color.C_F3F3F3);
                            req.setUrl(null);
                            req.setFullUrl(null);
                            req.setLocalPath(null);
                            mRightTv.setVisibility(View.VISIBLE);
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    /**
     * Bottom sheet offering camera, gallery or cancel for one slot.
     */
    private void showGetPhotoDialog(PublicPhotoUpdateReq req) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_get_photo)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mTakePhotoTv, view -> {
                            // The camera path goes through the generated permissions dispatcher.
                            // getPhotoByCamera runs only once CAMERA is granted.
                            PublicPicActivityPermissionsDispatcher.getPhotoByCameraWithPermissionCheck(PublicPicActivity.this, req);
                            dialog.dismiss();
                        });
                        holder.setOnClickListener(R.id.mAlbum, view -> {
                            dialog.dismiss();
                            CompatPicPicker.getInstance().pickSinglePicByGallery(new CompatPicPicker.Callback() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // Uses only the first picked item and stops quietly on an
                                    // empty result or an empty path.
                                    if(result.isEmpty()) return;
                                    String path = result.get(0).getPath();
                                    if(TextUtils.isEmpty(path)) return;
                                    File file = new File(path);
                                    Uri pickedUri;
                                    // The picker path can be a plain file path or a content
                                    // string. An existing file that is not a content string
                                    // becomes a file Uri; anything else is parsed as given.
                                    if(FileUtils.isFileExists(file) && !path.startsWith(ContentResolver.SCHEME_CONTENT)) {
                                        pickedUri = Uri.fromFile(file);
                                    } else {
                                        pickedUri = Uri.parse(path);
                                    }
                                    if(pickedUri == null) return;
                                    // The slot is recorded before the crop starts, so the crop
                                    // callback fills this slot.
                                    mCurrentReq = req;
                                    mCropPhotoLauncher.launch(pickedUri);
                                }

                                @Override
                                public void onPermissionDeniedForever(List<String> permission) {
                                    new AlertDialog.Builder(PublicPicActivity.this)
                                            .setCancelable(true)
                                            .setTitle("Permission Denied")
                                            .setMessage(getString(R.string.storage_permission_denied_desc))
                                            .setNegativeButton("Cancel", (di, i) -> di.dismiss())
                                            .setPositiveButton("Go Settings", (di, i) -> {
                                                di.dismiss();
                                                PermissionUtils.launchAppDetailsSettings();
                                            })
                                            .show();
                                }
                            });
                        });
                        holder.setOnClickListener(R.id.mCancelTv, view -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * 裁剪图片后显示到当前位置
     */
    final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        // Registered in a field initializer, which meets the rule that registerForActivityResult
        // be called before the activity reaches STARTED. createIntent sends the source Uri to
        // CropImageActivity under URI_KEY.
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(PublicPicActivity.this, CropImageActivity.class);
            intent.putExtra("URI_KEY", input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if(resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("CROPPED_FILE_PATH");
            }
            return null;
        }
    }, (croppedFilePath) -> {
        if(croppedFilePath == null) return;
        // The callback converts the cropped path back into a Uri for Glide.
        final Uri croppedFileUri = UriUtils.file2Uri(new File(croppedFilePath));
        if(mCurrentReq != null) {
            // Clears any earlier failure mark on this slot and marks the page dirty.
            mCurrentReq.toggleAvatarCheckFailedView(false);
            mRightTv.setVisibility(View.VISIBLE);
            // The local path replaces both remote urls, so upload and preview use the newly
            // cropped file.
            mCurrentReq.setLocalPath(croppedFilePath);
            mCurrentReq.setUrl(null);
            mCurrentReq.setFullUrl(null);
            Glide.with(this)
                    .load(croppedFileUri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.icon_def_profile)
                    .placeholder(R.drawable.icon_def_profile)
                    .into(mCurrentReq.getPhotoView());
            mCurrentReq.getCloseView().setVisibility(View.VISIBLE);
            mCurrentReq.getAddView().setVisibility(View.INVISIBLE);
        }

    });

    /**
     * Runs through the permissions dispatcher once CAMERA is granted. It creates an empty jpg
     * named by the current millisecond under the cache dir's photo folder, and stops without
     * launching if the folder or the file cannot be created.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void getPhotoByCamera(PublicPhotoUpdateReq req) {
        File cacheDir = new File(getCacheDir(), "photo");
        try {
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    return;
                }
            }
            File outputImage = new File(cacheDir, System.currentTimeMillis() + ".jpg");
            if (!outputImage.createNewFile()) {
                L.d("create File is failed");
                return;
            }
            Uri imageUri;
            // From API 24 on, passing a file Uri to another app throws FileUriExposedException, so
            // a FileProvider content Uri is used there. The authority is the package name plus
            // ".fileProvider".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this,
                        AppUtils.getAppPackageName() + ".fileProvider", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            // The slot is recorded before the capture starts so that the crop step that follows
            // fills it.
            mCurrentReq = req;
            mTakePhotoLauncher.launch(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照后进入裁剪
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher =
            registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
                // Builds the capture intent. The front-camera extras work only with camera apps
                // that read them, and EXTRA_OUTPUT makes the camera write into the prepared file.
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Uri input) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, input);
                    // The output Uri is kept here because a capture with EXTRA_OUTPUT may return
                    // no data. parseResult relies on this field.
                    mTakePhotoUri = input;
                    return intent;
                }

                @Override
                public Uri parseResult(int resultCode, @Nullable Intent intent) {
                    // Returns the prepared Uri only on RESULT_OK. A cancelled capture yields null,
                    // and no crop starts.
                    if(resultCode == Activity.RESULT_OK && mTakePhotoUri != null) {
                        return mTakePhotoUri;
                    }
                    return null;
                }
            }, (uri) -> {
                if(uri == null) return;
                // A successful capture goes straight to cropping, with mCurrentReq unchanged.
                mCropPhotoLauncher.launch(uri);
            });

    /**
     * Called by the dispatcher when CAMERA is permanently denied; the dialog offers to open the
     * app's system settings.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraPermissionDeniedForever() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (di, i) -> di.dismiss())
                .setPositiveButton("Go Settings", (di, i) -> {
                    di.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the generated dispatcher, which then calls
        // getPhotoByCamera or the never-ask-again handler.
        PublicPicActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // A visible "done" means unsaved edits, so the system back button asks before leaving.
        if(mRightTv.getVisibility() == View.VISIBLE) {
            showNoSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUploadPhotoSuccess(int totalSize) {
        mRightTv.setVisibility(View.INVISIBLE);
        if(totalSize >= 3) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_public_pic;
    }
}
