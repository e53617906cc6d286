/*
 * Shows a picked image in a cropper fixed to a 10:12 frame, lets the user rotate it, and returns
 * the cropped JPEG's path to the caller. The caller passes the image URI plus an optional
 * rotation, mirror flag and slot index, and the index is handed back unchanged with the result.
 * Pressing the crop text saves a full-quality JPEG into the cache photo folder. The crop-complete
 * listener then checks that file's size, re-encodes it when it is large or mirrored, and ends the
 * screen through finishWithCroppedFile. Mirroring is only a view flip while editing; compressPhoto
 * applies it to the saved pixels.
 */
package cn.misatix.dating.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import cn.misatix.dating.R;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.util.L;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    /**
     * Required input: without this URI, onCreate returns before any view or listener is set up.
     */
    public static final String URI_KEY = "URI_KEY";
    /**
     * Result key holding the absolute path of the final JPEG.
     */
    public static final String CROPPED_FILE_PATH = "CROPPED_FILE_PATH";
    /**
     * Read from the request and written back unchanged in the result, so the caller can tell which
     * of its slots the crop belongs to; defaults to 0.
     */
    public static final String PIC_INDEX = "PIC_INDEX";
    /**
     * When true, the preview is flipped with scaleX and the saved crop is mirrored in
     * compressPhoto.
     */
    public static final String PIC_MIRRORING = "PIC_MIRRORING";
    /**
     * Degrees applied once through rotateImage after the image loads; 0 means none.
     */
    public static final String PIC_ROTATION = "PIC_ROTATION";

    /**
     * Stays 0 (ORIENTATION_UNDEFINED) if EXIF cannot be read, and the rotate button treats it like
     * an undefined orientation.
     */
    private int mExifOrientation;
    /**
     * Static, so it is shared across instances: the value picked by the last crop stays set until
     * the next crop picks a new one.
     */
    public static int quality = CropImageActivity.DEF_QUALITY;
    private int mRotation;
    private boolean mMirroring;
    private int mPicIndex;

    public static final long LENGTH_1MB = 1024 * 1024L;
    public static final long LENGTH_2MB = 1024 * 1024 * 2L;
    public static final long LENGTH_4MB = 1024 * 1024 * 4L;
    public static final long LENGTH_5MB = 1024 * 1024 * 5L;
    public static final long LENGTH_500KB = 500 * 1024L;
    public static final long MAX_LENGTH = LENGTH_1MB;
    public static final long MIN_LENGTH = 50 * 1024L; // 小于这个直接不能保存
    public static final int DEF_QUALITY = 76;       // 默认压缩比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri imageUri = intent.getParcelableExtra(URI_KEY);
        if (imageUri == null) {
            return;
        }
        mRotation = intent.getIntExtra(PIC_ROTATION, 0);
        mMirroring = intent.getBooleanExtra(PIC_MIRRORING, false);
        mPicIndex = intent.getIntExtra(PIC_INDEX, 0);

        // Reads EXIF before loading the image. The rotate button depends on mExifOrientation.
        initExifInfo(imageUri);

        setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));

        CropImageView mCropImageView = findViewById(R.id.mCiv);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);

        mCropImageView.setImageUriAsync(imageUri);

        // Runs when the async load finishes, since only then are the image bounds known. The
        // requested rotation is applied first, so the 90/270 check below sees it.
        mCropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> {
            if (mRotation != 0) {
                mCropImageView.rotateImage(mRotation);
            }
            int rotatedDegrees = mCropImageView.getRotatedDegrees();
            Rect wholeImageRect = mCropImageView.getWholeImageRect();
            if (rotatedDegrees == 90 || rotatedDegrees == 270) {
                try {
                    // Swaps width and height for a quarter turn: a whole rect of 4000x3000 becomes
                    // 0,0,3000,4000; if setting it throws, the unswapped rect is used.
                    Rect rotateRect = new Rect(0, 0, wholeImageRect.bottom, wholeImageRect.right);
                    mCropImageView.setCropRect(rotateRect);
                } catch (Exception exception) {
                    mCropImageView.setCropRect(wholeImageRect);
                }
            } else {
                mCropImageView.setCropRect(wholeImageRect);
            }

        });

        // 裁剪结果
        mCropImageView.setOnCropImageCompleteListener((view, result) -> {
            // dismissLoadingDialog is an empty override in this class, so this call has no visible
            // effect.
            dismissLoadingDialog();

            Uri uri = result.getUri();
            if (!result.isSuccessful() || uri == null) {
                ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                return;
            }

            // The result URI points at the file created by the crop button; it is turned back into
            // a File so its size can be measured.
            File croppedFile = UriUtils.uri2File(uri);
            if (croppedFile == null || !croppedFile.exists()) {
                ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                return;
            }
            // Size tiers. Files of 50 KB or less are refused. Files up to 500 KB are returned as
            // they are, unless mirrored, which re-encodes them at quality 99. Larger files are
            // re-encoded, with bigger files getting lower quality. For example, 1.5 MB falls in the
            // 2 MB tier and gets quality 97, and anything over 5 MB gets 50.
            long length = croppedFile.length();
            // 大于500KB就需要压缩图片
            if (length <= MIN_LENGTH) {
                ErrorToast.show(Utils.getApp(), getString(R.string.min_pic_error));
                return;
            }
            if (length <= LENGTH_500KB && !mMirroring) {
                finishWithCroppedFile(croppedFile);
                return;
            } else if (length <= LENGTH_1MB) {
                quality = 99;
            } else if (length <= LENGTH_2MB) {
                quality = 97;
            } else if (length <= LENGTH_4MB) {
                quality = 82;
            } else if (length <= LENGTH_5MB) {
                quality = 70;
            } else {
                quality = 50;
            }
            L.d("压缩比例：" + quality);
            // Decodes the whole cropped file and writes a new cache file, leaving the first crop
            // file in place; compressPhoto returns null if writing fails.
            finishWithCroppedFile(compressPhoto(ImageUtils.getBitmap(croppedFile)));

        });

        // Fixes the crop frame at width 10 to height 12.
        mCropImageView.setAspectRatio(10, 12);

        //适配状态栏
        mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mTitleBarCl.getPaddingBottom());

        ImageView mRotationIv = findViewById(R.id.mRotationIv);
        TextView mCropTv = findViewById(R.id.mCropTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);

        mRotationIv.setImageResource(R.drawable.icon_crop_rotation);

        mBackIv.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        mRotationIv.setVisibility(View.VISIBLE);
        mRotationIv.setOnClickListener(v -> {
            //旋转是否依据图片方向于照片方向有关，照片方向不同处理方法也不同
            if (mExifOrientation == ExifInterface.ORIENTATION_UNDEFINED || mExifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mCropImageView.rotateImage(90);
            } else {
                mCropImageView.rotateImage(-90);
            }
        });

        mCropTv.setOnClickListener(v -> {
            showLoadingDialog(this, null);
            FileUtils.createOrExistsDir(new File(getCacheDir(), "photo"));
            // Named by the current time in milliseconds, so each crop gets a new file in
            // cache/photo.
            File file = new File(getCacheDir() + "/photo", System.currentTimeMillis() + ".jpg");

            // On failure the screen stays open and the user can press crop again.
            if (!FileUtils.createOrExistsFile(file)) {
                ErrorToast.show(Utils.getApp(), getString(R.string.crop_photo_error));
                return;
            }
            // Quality 100 and RequestSizeOptions.NONE keep the crop at full size and quality. Size
            // reduction happens only afterwards, in the crop-complete listener, which receives
            // this file's URI.
            mCropImageView.saveCroppedImageAsync(UriUtils.file2Uri(file), Bitmap.CompressFormat.JPEG, 100, 0, 0, CropImageView.RequestSizeOptions.NONE);

        });

        // Only the on-screen view is flipped; the saved crop is not mirrored until compressPhoto.
        if (mMirroring) {
            mCropImageView.setScaleX(-1);
        } else {
            mCropImageView.setScaleX(1);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_crop_image;
    }

    /**
     * Loads the EXIF orientation into mExifOrientation. Any failure is logged and the field
     * keeps its previous value.
     */
    private void initExifInfo(Uri uri) {
        try {
            File currentImage = UriUtils.uri2File(uri);
            ExifInterface exifInterface = new ExifInterface(currentImage);
            // A missing tag yields ORIENTATION_NORMAL, which the rotate button handles with -90.
            mExifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            L.d("can not find photo");
        }
    }


    /**
     * Sends the file path and the echoed slot index back with RESULT_OK and closes the screen.
     */
    private void finishWithCroppedFile(File croppedFile) {
        try {
            final Intent intent = new Intent();
            intent.putExtra(CROPPED_FILE_PATH, croppedFile.getAbsolutePath());
            intent.putExtra(PIC_INDEX, mPicIndex);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap at the shared quality, mirroring it first when mMirroring is set. It
     * writes the bytes to a new timestamp-named file in cache/photo and returns that file, or
     * shows a toast and returns null if writing fails.
     */
    private File compressPhoto(Bitmap bitmap) {
        byte[] bytes = mMirroring ? ImageUtils.compressByQuality(flip(bitmap), quality) : ImageUtils.compressByQuality(bitmap, quality);

        FileUtils.createOrExistsDir(new File(getCacheDir(), "photo"));
        File file = new File(getCacheDir() + "/photo", System.currentTimeMillis() + ".jpg");
        FileOutputStream os = null;
        BufferedOutputStream bos = null;
        try {
            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            bos.write(bytes);
            bos.flush();
            // Recycles the decoded source bitmap once its bytes are written; it must not be used
            // after this.
            bitmap.recycle();
            if (file.exists()) {
                return file;
            }
            ErrorToast.show(this, getString(R.string.image_save_failed));
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorToast.show(this, getString(R.string.image_save_failed));
            return null;
        } finally {
            // Closes both streams whether or not the write succeeded.
            CloseUtils.closeIO(os, bos);
        }
    }

    /**
     * Returns a horizontally mirrored copy: preScale(-1, 1) flips the x axis, and createBitmap
     * applies it over the whole bitmap without filtering.
     */
    private Bitmap flip(Bitmap original) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        Bitmap result = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
        // DENSITY_DEFAULT is 160 dpi.
        result.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return result;
    }

    /**
     * Left empty, so the loading dialog call made by the crop button shows nothing on this screen.
     */
    @Override
    public void showLoadingDialog(Context context, String msg) {
    }

    @Override
    public void dismissLoadingDialog() {
    }

    @Override
    public void showMsg(String msg) {
    }

}
