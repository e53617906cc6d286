/*
 * Binds one photo URL per page, and page 0 is always shown. Locking applies only from page 1
 * onward. mLocked is shared by every page, and updateLockStatus redraws them all after it changes.
 */
package cn.misatix.dating.ui.adapter;

import android.widget.ImageView;

import cn.misatix.dating.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * The pages of another user's photos: the avatar first, then the public photos. While locked,
 * the public photos are hidden behind "Add photos".
 */
public class FriendPublicPhotoLockAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean mLocked;
    private final String mOssSuffix;

    public FriendPublicPhotoLockAdapter(ArrayList<String> urls, boolean locked, String ossSuffix) {
        super(R.layout.item_friend_public_photo_lock, urls);
        mLocked = locked;
        // A null suffix becomes empty, so URLs are loaded exactly as given.
        mOssSuffix = ossSuffix == null ? "" : ossSuffix;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The avatar at position 0 is never locked. For example, with locked set, page 0 shows the
        // avatar while page 2 shows only the lock overlay.
        boolean locked = mLocked && helper.getLayoutPosition() > 0;
        helper.setGone(R.id.mLockLl, !locked);
        ImageView photoIv = helper.getView(R.id.mPhotoIv);
        if (locked) {
            // Clearing the view cancels any pending load and removes a photo left behind by a
            // recycled holder, so a locked page can't show the previous page's image.
            Glide.with(photoIv).clear(photoIv);
        } else {
            Glide.with(photoIv)
                    .load(item + mOssSuffix)
                    .placeholder(R.drawable.icon_interactive_def)
                    .error(R.drawable.icon_interactive_def)
                    .into(photoIv);
        }
    }

    public void updateLockStatus(boolean locked) {
        mLocked = locked;
        // Every page is rebound, because the lock state depends on position and not on the item.
        notifyDataSetChanged();
    }
}
