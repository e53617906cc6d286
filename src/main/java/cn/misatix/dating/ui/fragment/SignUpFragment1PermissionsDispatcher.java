/*
 * Runs SignUpFragment1's location-based country selection behind a runtime check for fine and
 * coarse location. If the permissions are already held, it calls the action at once; otherwise it
 * asks for them under request code 7. The fragment must pass its permission results to
 * onRequestPermissionsResult, which resumes the action on a grant or sends a denial to one of two
 * fragment callbacks.
 */
package cn.misatix.dating.ui.fragment;

import android.Manifest;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class SignUpFragment1PermissionsDispatcher {

    private static final int REQUEST_ONSELECTCOUNTRYBYLOCATION = 7;

    private static final String[] PERMISSION_ONSELECTCOUNTRYBYLOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    private SignUpFragment1PermissionsDispatcher() {
    }


    static void onSelectCountryByLocationWithPermissionCheck(@NonNull SignUpFragment1 target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
            target.onSelectCountryByLocation();
        } else {
            // The answer arrives later through the fragment's permission callback, not here, so
            // the action is deferred until onRequestPermissionsResult runs.
            target.requestPermissions(PERMISSION_ONSELECTCOUNTRYBYLOCATION, REQUEST_ONSELECTCOUNTRYBYLOCATION);
        }

    }

    static void onRequestPermissionsResult(@NonNull SignUpFragment1 target, int requestCode,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONSELECTCOUNTRYBYLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onSelectCountryByLocation();
                } else {
                    // After a denial, a false rationale flag means the user has chosen not to be
                    // asked again. A true flag means a plain denial that can be asked again later.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONSELECTCOUNTRYBYLOCATION)) {
                        target.onLocationPermissionNeverAskAgain();
                    } else {
                        target.onLocationPermissionDenied();
                    }
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }

    }



}
