/*
 * Wraps HotFragment's location request in a runtime permission check for fine and coarse location.
 * When both are already granted it calls requestLocationPermission at once; otherwise it asks the
 * system, and the fragment must pass the result into onRequestPermissionsResult here.
 */
package cn.misatix.dating.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class HotFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Tags the request so only its own result is handled below.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 4;

    private HotFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(HotFragment hotFragment) {
        FragmentActivity activity = hotFragment.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            hotFragment.requestLocationPermission();
        } else {
            hotFragment.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(HotFragment hotFragment, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_REQUESTLOCATIONPERMISSION) {
            return;
        }
        // All grants call the location request; a denial with no rationale allowed reports "never
        // ask again", while a plain denial does nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            hotFragment.requestLocationPermission();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(hotFragment, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            hotFragment.onLocationPermissionNeverAskAgain();
        }
    }
}
