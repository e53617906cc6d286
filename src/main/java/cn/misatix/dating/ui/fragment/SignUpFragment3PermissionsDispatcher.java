/*
 * Gates SignUpFragment3.startCamera behind the CAMERA permission. It starts the camera at once if
 * the permission is granted, or requests it with code 8; the fragment forwards the result back
 * here, which starts the camera on a grant.
 */
package cn.misatix.dating.ui.fragment;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class SignUpFragment3PermissionsDispatcher {
    private static final int REQUEST_STARTCAMERA = 8;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

    private SignUpFragment3PermissionsDispatcher() {
    }

    static void startCameraWithPermissionCheck(@NonNull SignUpFragment3 target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else {
            target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    static void onRequestPermissionsResult(@NonNull SignUpFragment3 target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    // A refusal with no rationale allowed is treated as permanent, so the fragment
                    // offers the settings page.
                    if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                        target.onCameraPermissionDeniedForever();
                    }
                }
                break;
            default:
                break;
        }
    }
}
