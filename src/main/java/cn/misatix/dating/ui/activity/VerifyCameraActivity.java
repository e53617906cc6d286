/*
 * Creates a unique cache file for the selfie as soon as the screen opens, then launches the camera
 * straight away. It holds no layout of its own. mPhotoFile is set in onCreate, before the launch,
 * and the result callback reads it to pass the path on. The screen finishes in every outcome:
 * after a picture is taken, after a cancel, and when the folder can't be made.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes the verification selfie with the device's camera (front lens asked for) into the cache
 * "photo" folder, hands its path to VerifyActivity under PHOTO_PATH (through onNewIntent, as the
 * VerifyActivity below is brought back) and closes. A cancelled capture only closes.
 */
public class VerifyCameraActivity extends AppCompatActivity {

    private File mPhotoFile;

    /**
     * The standard TakePicture contract is extended only to add front-lens extras to its intent.
     * The result callback stays unchanged.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, @NonNull Uri input) {
            // Several different front-camera keys are set because camera apps don't read a single
            // common one.
            return super.createIntent(context, input)
                    .putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                    .putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                    .putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                    .putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
    }, taken -> {
        if (Boolean.TRUE.equals(taken)) {
            Intent intent = new Intent(this, VerifyActivity.class);
            intent.putExtra(VerifyActivity.PHOTO_PATH, mPhotoFile.getAbsolutePath());
            // CLEAR_TOP together with SINGLE_TOP reuses the VerifyActivity already in the back
            // stack instead of stacking a new one. The path therefore arrives through its
            // onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Closes the screen whether or not a picture was taken.
        finish();
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getCacheDir(), "photo");
        // If the folder is neither present nor creatable, the screen closes before the camera
        // opens.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            finish();
            return;
        }
        // The millisecond timestamp gives each capture its own file name, so a retake never
        // overwrites the file from an earlier attempt.
        mPhotoFile = new File(dir, "verify_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes into this content URI. The authority must match the app's
        // FileProvider declaration, or getUriForFile throws an exception.
        mTakePhotoLauncher.launch(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mPhotoFile));
    }
}
