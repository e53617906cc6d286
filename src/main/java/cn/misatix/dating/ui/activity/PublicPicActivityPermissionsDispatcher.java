/*
 * Gates PublicPicActivity's camera capture behind the CAMERA runtime permission. When the
 * permission is already held, getPhotoByCameraWithPermissionCheck calls the activity straight
 * away. Otherwise it stores a pending request holding the PublicPhotoUpdateReq and asks the
 * system. The activity's permission callback has to pass its results to
 * onRequestPermissionsResult, which replays the stored request on grant or reports a permanent
 * denial, then clears it. Only one pending request is kept in a static slot, so a second check
 * made before the result arrives replaces the first.
 */
package cn.misatix.dating.ui.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import cn.misatix.dating.bean.PublicPhotoUpdateReq;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PublicPicActivityPermissionsDispatcher {
  /**
   * Ties the system result back to this request; results with any other code fall to the default
   * branch and are ignored.
   */
  private static final int REQUEST_GETPHOTOBYCAMERA = 6;

  private static final String[] PERMISSION_GETPHOTOBYCAMERA = new String[] {Manifest.permission.CAMERA};

  private static GrantableRequest PENDING_GETPHOTOBYCAMERA;

  private PublicPicActivityPermissionsDispatcher() {
  }

  static void getPhotoByCameraWithPermissionCheck(PublicPicActivity target,
      PublicPhotoUpdateReq req) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETPHOTOBYCAMERA)) {
      target.getPhotoByCamera(req);
    } else {
      PENDING_GETPHOTOBYCAMERA = new PublicPicActivityGetPhotoByCameraPermissionRequest(target, req);
      ActivityCompat.requestPermissions(target, PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
    }
  }

  static void onRequestPermissionsResult(PublicPicActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETPHOTOBYCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_GETPHOTOBYCAMERA != null) {
          PENDING_GETPHOTOBYCAMERA.grant();
        }
      }
      else {
        // A denial the system would no longer explain with a rationale is treated as permanent,
        // and the activity is told; an ordinary denial does nothing more.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETPHOTOBYCAMERA)) {
          target.onCameraPermissionDeniedForever();
        }
      }
      // Cleared after both grant and denial so a later result can never replay an old req.
      PENDING_GETPHOTOBYCAMERA = null;
        break;
      default:
        break;
    }
  }

  private static final class PublicPicActivityGetPhotoByCameraPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed activity alive; proceed and grant
     * then return without doing anything.
     */
    private final WeakReference<PublicPicActivity> weakTarget;

    private final PublicPhotoUpdateReq req;

    private PublicPicActivityGetPhotoByCameraPermissionRequest(PublicPicActivity target,
        PublicPhotoUpdateReq req) {
      this.weakTarget = new WeakReference<PublicPicActivity>(target);
      this.req = req;
    }

    @Override
    public void proceed() {
      PublicPicActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Asks again with the same request code, so the answer comes back through
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_GETPHOTOBYCAMERA, REQUEST_GETPHOTOBYCAMERA);
    }

    @Override
    public void grant() {
      PublicPicActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.getPhotoByCamera(req);
    }

    @Override
    public void cancel() {
    }
  }
}
