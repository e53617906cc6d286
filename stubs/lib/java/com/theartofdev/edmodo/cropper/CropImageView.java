// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper, not served by any registry): only what this app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image from a Uri, turned by the requested degrees, with a crop frame of a fixed aspect
 * ratio. The crop rect is in the pixels of the turned image. The work is done at once; the
 * listeners are called on the main thread afterwards.
 */
public class CropImageView extends ImageView {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mFramePaint = new Paint();
    private Bitmap mBitmap;
    private Bitmap mRotatedBitmap;
    private int mDegreesRotated;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private final Rect mCropRect = new Rect();
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /**
     * Decodes the image right away on the calling thread, while the library decodes on a
     * background task; only the listener call is posted to the main thread.
     */
    public void setImageUriAsync(Uri uri) {
        Exception error = null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            mBitmap = BitmapFactory.decodeStream(in);
            if (mBitmap == null) {
                error = new IllegalArgumentException("Not an image: " + uri);
            }
        } catch (Exception e) {
            mBitmap = null;
            error = e;
        }
        mDegreesRotated = 0;
        applyRotation();
        Exception finalError = error;
        mMainHandler.post(() -> {
            if (mOnSetImageUriCompleteListener != null) {
                mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, finalError);
            }
        });
    }

    public void rotateImage(int degrees) {
        mDegreesRotated = ((mDegreesRotated + degrees) % 360 + 360) % 360;
        // Each turn resets the crop to the whole turned image, narrowed to the ratio, while the
        // library turns the existing crop window along with the image.
        applyRotation();
    }

    public int getRotatedDegrees() {
        return mDegreesRotated;
    }

    /**
     * The loaded image's own bounds, before any turn; empty when no image is loaded.
     */
    public Rect getWholeImageRect() {
        return mBitmap == null ? new Rect() : new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    /**
     * Takes the rect, in pixels of the turned image, kept inside the image and narrowed around
     * its centre to the aspect ratio.
     */
    public void setCropRect(Rect rect) {
        mCropRect.setEmpty();
        if (mRotatedBitmap != null && mCropRect.setIntersect(rect, new Rect(0, 0, mRotatedBitmap.getWidth(), mRotatedBitmap.getHeight()))) {
            fitAspectRatio();
        }
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        if (mRotatedBitmap != null) {
            setCropRect(new Rect(0, 0, mRotatedBitmap.getWidth(), mRotatedBitmap.getHeight()));
        }
    }

    /**
     * Cuts the crop rect out of the turned image and writes it to saveUri. With NONE, the only
     * size option here, the crop keeps its size and reqWidth/reqHeight are not used.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        Exception error = null;
        if (mRotatedBitmap == null || mCropRect.isEmpty()) {
            error = new IllegalStateException("No image or crop area");
        } else {
            // Cropping and encoding also run on the calling thread, unlike the library's
            // background work.
            Bitmap cropped = Bitmap.createBitmap(mRotatedBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (!cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
                    error = new IllegalStateException("Could not encode the crop");
                }
            } catch (Exception e) {
                error = e;
            }
        }
        CropResult result = new CropResult(error == null ? saveUri : null, error);
        mMainHandler.post(() -> {
            if (mOnCropImageCompleteListener != null) {
                mOnCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    private void applyRotation() {
        if (mBitmap == null) {
            mRotatedBitmap = null;
        } else if (mDegreesRotated == 0) {
            mRotatedBitmap = mBitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegreesRotated);
            mRotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        }
        setImageBitmap(mRotatedBitmap);
        setCropRect(mRotatedBitmap == null ? new Rect() : new Rect(0, 0, mRotatedBitmap.getWidth(), mRotatedBitmap.getHeight()));
    }

    private void fitAspectRatio() {
        if (mAspectRatioX <= 0 || mAspectRatioY <= 0) {
            return;
        }
        int width = mCropRect.width();
        int height = mCropRect.height();
        if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
            width = (int) ((long) height * mAspectRatioX / mAspectRatioY);
        } else {
            height = (int) ((long) width * mAspectRatioY / mAspectRatioX);
        }
        int left = mCropRect.left + (mCropRect.width() - width) / 2;
        int top = mCropRect.top + (mCropRect.height() - height) / 2;
        mCropRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRotatedBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        RectF frame = new RectF(mCropRect);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, mFramePaint);
    }

    /**
     * Holds only NONE; the library also offers sampling and several resize options.
     */
    public enum RequestSizeOptions {
        NONE
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Carries only the saved Uri and a success flag; the library's result also exposes the error,
     * the cropped bitmap and the crop details.
     */
    public static class CropResult {

        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public boolean isSuccessful() {
            return mError == null;
        }
    }
}
