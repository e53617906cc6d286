/*
 * Binds each like to a pick card showing the user's name, age and photo, and supports paged
 * load-more. Taps on the nope, super-like and like buttons are reported through the adapter's
 * child-click listener together with the row position.
 */
package cn.misatix.dating.ui.adapter;

import android.widget.ImageView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.LikeMeResp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The people who liked the signed-in user, each with nope, super like and like; a locked account
 * is marked.
 */
public class LikeMeAdapter extends BaseQuickAdapter<LikeMeResp.LikeMe, BaseViewHolder> implements LoadMoreModule {

    public LikeMeAdapter(List<LikeMeResp.LikeMe> data) {
        super(R.layout.item_pick_card, data);
        // Registers the three buttons so that taps on them reach the child-click listener rather
        // than the row click.
        addChildClickViewIds(R.id.mNopeTv, R.id.mSuperLikeTv, R.id.mLikeTv);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeMeResp.LikeMe item) {
        LikeMeResp.User user = item.getUser();
        helper.setText(R.id.mNameAndAgeTv, user.getNickname() + ", " + user.getAge());
        // The locked marker shows only when isLocked is exactly 1.
        helper.setGone(R.id.mLockedTv, user.getIsLocked() != 1);
        ImageView imageView = helper.getView(R.id.mPhotoIv);
        // Loads a 320 × 400 fill-crop of the avatar, with the default profile image shown while
        // loading and after a failure.
        Glide.with(getContext())
                .load(user.getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_400,w_320")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(imageView);
    }
}
