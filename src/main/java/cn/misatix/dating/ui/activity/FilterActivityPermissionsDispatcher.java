/*
 * Routes FilterActivity's location permission checks. When fine and coarse location are both held,
 * it calls selectMyLocationByGrantPermission directly; otherwise it stores a pending request and
 * asks the system with request code 3. onRequestPermissionsResult, forwarded by the activity,
 * grants the pending request when the results verify. It calls onLocationPermissionNeverAskAgain
 * when the system no longer shows a rationale, and onLocationPermissionDenied otherwise.
 */
package cn.misatix.dating.ui.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FilterActivityPermissionsDispatcher {
  private static final int REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION = 3;

  /**
   * Static and single: a new check replaces an earlier pending request. It reaches the activity
   * only through a weak reference.
   */
  private static GrantableRequest PENDING_SELECTMYLOCATIONBYGRANTPERMISSION;

  private static final String[] PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private FilterActivityPermissionsDispatcher() {
  }

  static void selectMyLocationByGrantPermissionWithPermissionCheck(@NonNull FilterActivity target, boolean isCurrentLocation) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION)) {
      target.selectMyLocationByGrantPermission(isCurrentLocation);
    } else {
      PENDING_SELECTMYLOCATIONBYGRANTPERMISSION = new FilterActivitySelectMyLocationByGrantPermissionPermissionRequest(target, isCurrentLocation);
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION, REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull FilterActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SELECTMYLOCATIONBYGRANTPERMISSION != null) {
          PENDING_SELECTMYLOCATIONBYGRANTPERMISSION.grant();
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION)) {
          target.onLocationPermissionNeverAskAgain();
      } else {
              target.onLocationPermissionDenied();
      }
      // Cleared after every outcome for this code, so a later result cannot replay an old request.
      PENDING_SELECTMYLOCATIONBYGRANTPERMISSION = null;
      break;
      default:
      break;
    }
  }

  private static final class FilterActivitySelectMyLocationByGrantPermissionPermissionRequest implements GrantableRequest {
    /**
     * Lets a destroyed activity be garbage-collected while a request is pending. Each callback
     * below does nothing once the activity is gone.
     */
    private final WeakReference<FilterActivity> weakTarget;

    private final boolean isCurrentLocation;

    private FilterActivitySelectMyLocationByGrantPermissionPermissionRequest(@NonNull FilterActivity target, boolean isCurrentLocation) {
      this.weakTarget = new WeakReference<FilterActivity>(target);
      this.isCurrentLocation = isCurrentLocation;
    }

    @Override
    public void proceed() {
      FilterActivity target = weakTarget.get();
      if (target == null) { return; }
      // Re-issues the same system request with the same code, so the result returns through
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_SELECTMYLOCATIONBYGRANTPERMISSION, REQUEST_SELECTMYLOCATIONBYGRANTPERMISSION);
    }

    @Override
    public void cancel() {
      FilterActivity target = weakTarget.get();
      if (target == null) { return; }
        target.onLocationPermissionDenied();
    }

    @Override
    public void grant() {
      FilterActivity target = weakTarget.get();
      if (target == null) { return; }
        target.selectMyLocationByGrantPermission(isCurrentLocation);
    }
  }
}
