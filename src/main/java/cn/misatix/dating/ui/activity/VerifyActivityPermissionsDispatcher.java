/*
 * Gates the move to the camera screen on the CAMERA permission. The check method opens the camera
 * at once when the permission is held, and otherwise requests it under a private request code. The
 * result method matches that code and opens the camera on a grant. A denial reaches
 * onCameraPermissionDeniedForever only when the system would no longer show a rationale.
 */
package cn.misatix.dating.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VerifyActivityPermissionsDispatcher {
    /**
     * Matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_GOVERIFYCAMERAACTIVITY = 9;

    private static final String[] PERMISSION_GOVERIFYCAMERAACTIVITY = new String[]{"android.permission.CAMERA"};

    private VerifyActivityPermissionsDispatcher() {
    }

    static void goVerifyCameraActivityWithPermissionCheck(VerifyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOVERIFYCAMERAACTIVITY)) {
            target.goVerifyCameraActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOVERIFYCAMERAACTIVITY, REQUEST_GOVERIFYCAMERAACTIVITY);
        }
    }

    static void onRequestPermissionsResult(VerifyActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_GOVERIFYCAMERAACTIVITY) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.goVerifyCameraActivity();
            } else {
                // A denial the system can still ask about again ends with no action; only the
                // no-rationale state leads to the settings dialog.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOVERIFYCAMERAACTIVITY)) {
                    target.onCameraPermissionDeniedForever();
                }
            }
        }
    }
}
