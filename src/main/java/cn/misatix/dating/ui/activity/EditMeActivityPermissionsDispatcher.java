/*
 * Wraps two EditMeActivity actions, choosing a country by location and starting the camera, in
 * runtime permission checks. Each ...WithPermissionCheck method runs its action at once when the
 * permissions are already held, or else requests them under its own code: 1 for location, 2 for
 * camera. The activity has to hand its onRequestPermissionsResult data to
 * onRequestPermissionsResult here. That method maps the code back to the action on a grant, or to
 * a denial callback.
 */
package cn.misatix.dating.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EditMeActivityPermissionsDispatcher {
    /**
     * Both location permissions must be held for the check to pass.
     */
    private static final String[] PERMISSION_ONSELECTCOUNTRYBYLOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_ONSELECTCOUNTRYBYLOCATION = 1;

    private static final String[] PERMISSION_STARTCAMERA = {"android.permission.CAMERA"};

    private static final int REQUEST_STARTCAMERA = 2;

    private EditMeActivityPermissionsDispatcher() {
    }

    static void onSelectCountryByLocationWithPermissionCheck(EditMeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
            target.onSelectCountryByLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION, REQUEST_ONSELECTCOUNTRYBYLOCATION);
        }
    }

    static void startCameraWithPermissionCheck(EditMeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    static void onRequestPermissionsResult(EditMeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONSELECTCOUNTRYBYLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onSelectCountryByLocation();
                } else {
                    // After a denial, a false rationale flag means the user chose not to be asked
                    // again, so that case gets its own callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
                        target.onLocationPermissionNeverAskAgain();
                    } else {
                        target.onLocationPermissionDenied();
                    }
                }
                break;
            case REQUEST_STARTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    // A camera denial that still allows a rationale calls nothing; only the
                    // permanent denial reaches the activity.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                        target.onCameraPermissionDeniedForever();
                    }
                }
                break;
            // Request codes other than 1 and 2 are ignored.
            default:
                break;
        }
    }
}
