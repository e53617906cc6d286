/*
 * Runs ChatFragment's camera action only once the CAMERA runtime permission is held, and asks for
 * that permission when it is missing. The request uses code 0. The fragment must pass its
 * onRequestPermissionsResult here, where that code is matched. A grant then runs the same camera
 * method, and a refusal calls the fragment's denied handler.
 */
package cn.misatix.dating.ui.fragment;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

/**
 * Gates selectPicFromCameraPermissionProxy behind the CAMERA runtime permission.
 */
final class ChatFragmentPermissionsDispatcher {
    private static final int REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY = 0;

    private static final String[] PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY = new String[]{"android.permission.CAMERA"};

    private ChatFragmentPermissionsDispatcher() {
    }

    static void selectPicFromCameraPermissionProxyWithPermissionCheck(@NonNull ChatFragment target) {
        // If the permission is already held, the camera action runs at once and no request is
        // made.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY)) {
            target.selectPicFromCameraPermissionProxy();
        } else {
            // The result comes back with code 0 through the fragment's onRequestPermissionsResult.
            target.requestPermissions(PERMISSION_SELECTPICFROMCAMERAPERMISSIONPROXY, REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY);
        }
    }

    /**
     * Granted opens the camera; any denial goes to the denied handler.
     */
    static void onRequestPermissionsResult(@NonNull ChatFragment target, int requestCode, @NonNull int[] grantResults) {
        // Other request codes are ignored, so the fragment may forward every result here.
        switch (requestCode) {
            case REQUEST_SELECTPICFROMCAMERAPERMISSIONPROXY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectPicFromCameraPermissionProxy();
                } else {
                    target.onCameraPermissionDeniedForever();
                }
                break;
            default:
                break;
        }
    }
}
