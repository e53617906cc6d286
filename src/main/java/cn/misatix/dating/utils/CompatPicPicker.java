package cn.misatix.dating.utils;

import android.Manifest;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.library.zldbaselibrary.util.L;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one picture from the gallery: asks for the storage (media) permission, then opens the
 * system picker (ACTION_GET_CONTENT, image/*) from the top activity and hands back a copy of the
 * picked picture in the cache folder. A cancelled pick or a refused permission hands back an empty
 * list; a permission refused for good goes to onPermissionDeniedForever.
 */
public class CompatPicPicker {

    private static final CompatPicPicker INSTANCE = new CompatPicPicker();

    private CompatPicPicker() {
    }

    public static CompatPicPicker getInstance() {
        return INSTANCE;
    }

    public void pickSinglePicByGallery(Callback callback) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Taken before the permission screen opens on top of it.
        FragmentActivity activity = (FragmentActivity) ActivityUtils.getTopActivity();
        PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                PickFragment fragment = new PickFragment();
                fragment.mCallback = callback;
                activity.getSupportFragmentManager().beginTransaction().add(fragment, "CompatPicPicker").commitNow();
                fragment.mLauncher.launch("image/*");
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                if (deniedForever.isEmpty()) {
                    callback.onResult(new ArrayList<>());
                } else {
                    callback.onPermissionDeniedForever(deniedForever);
                }
            }
        }).request();
    }

    /**
     * A fragment with no view that receives the picker's answer and removes itself.
     */
    public static class PickFragment extends Fragment {

        private Callback mCallback;

        private final ActivityResultLauncher<String> mLauncher =
                registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);

        private void onPicked(Uri uri) {
            ArrayList<LocalMedia> result = new ArrayList<>();
            if (uri != null) {
                File file = new File(requireContext().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try {
                    InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
                    if (inputStream != null && FileIOUtils.writeFileFromIS(file, inputStream)) {
                        LocalMedia media = new LocalMedia();
                        media.setPath(file.getPath());
                        media.setRealPath(file.getPath());
                        result.add(media);
                    }
                } catch (FileNotFoundException e) {
                    L.d("picked picture can't be read: " + uri);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mCallback != null) {
                mCallback.onResult(result);
            }
        }
    }

    public interface Callback {

        void onResult(ArrayList<LocalMedia> result);

        void onPermissionDeniedForever(List<String> permissions);
    }
}
