package cn.misatix.dating.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.misatix.dating.R;

import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * The photo pages of a profile: the avatar first, then the public photos, each loaded with the
 * OSS resize suffix. While locked, the pages after the avatar show a lock over the photo.
 */
public class ProfileDetailPhotoAdapter extends BaseBannerAdapter<String> {

    private final boolean mLocked;
    private final String mOssSuffix;

    public ProfileDetailPhotoAdapter(boolean locked, String ossSuffix) {
        mLocked = locked;
        mOssSuffix = ossSuffix;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_profile_detail_photo;
    }

    @Override
    protected void bindData(BaseViewHolder<String> holder, String data, int position, int pageSize) {
        ImageView photoIv = holder.findViewById(R.id.mPhotoIv);
        Glide.with(photoIv)
                .load(data + mOssSuffix)
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .into(photoIv);
        holder.findViewById(R.id.mLockIv).setVisibility(mLocked && position > 0 ? View.VISIBLE : View.GONE);
    }
}
