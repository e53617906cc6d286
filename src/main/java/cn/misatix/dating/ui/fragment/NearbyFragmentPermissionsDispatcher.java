/*
 * Runs the nearby page's data load only when both location permissions are held; otherwise it
 * requests them under request code 5. It then routes the permission result back. If all are
 * granted, data loads. If they are refused and no rationale is due, the never-ask-again handler
 * runs. Any other outcome or request code does nothing.
 */
package cn.misatix.dating.ui.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class NearbyFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_GETDATAWHENPERMISSIONGRANTED = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private static final int REQUEST_GETDATAWHENPERMISSIONGRANTED = 5;
    private NearbyFragmentPermissionsDispatcher() {
    }
    static void getDataWhenPermissionGrantedWithPermissionCheck(@NonNull NearbyFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
        // hasSelfPermissions requires every listed permission, so holding coarse location alone
        // still triggers a request.
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_GETDATAWHENPERMISSIONGRANTED)) {
            target.getDataWhenPermissionGranted();
        } else {
            target.requestPermissions(PERMISSION_GETDATAWHENPERMISSIONGRANTED, REQUEST_GETDATAWHENPERMISSIONGRANTED);
        }
    }
    static void onRequestPermissionsResult(@NonNull NearbyFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETDATAWHENPERMISSIONGRANTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getDataWhenPermissionGranted();
                } else {
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETDATAWHENPERMISSIONGRANTED)) {
						target.onLocationPermissionNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }
}
