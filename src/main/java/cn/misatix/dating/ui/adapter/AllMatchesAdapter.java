/*
 * Binds each match to a row showing name, age, avatar and two markers, and supports paged
 * load-more. The markers are "locked" and "new", and each is chosen from flags on the match or on
 * the matched user.
 */
package cn.misatix.dating.ui.adapter;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.bean.resp.LikeMeResp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The signed-in user's matches: a match not seen yet is marked new, a locked account is marked.
 */
public class AllMatchesAdapter extends BaseQuickAdapter<AllMatchResp.AllMatch, BaseViewHolder> implements LoadMoreModule {

    public AllMatchesAdapter(List<AllMatchResp.AllMatch> data) {
        super(R.layout.item_all_match, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllMatchResp.AllMatch item) {
        LikeMeResp.User user = item.getUser();
        helper.setText(R.id.mNameAndAgeTv, user.getNickname() + ", " + user.getAge());
        // The locked marker shows only when isLocked is exactly 1.
        helper.setGone(R.id.mLockedTv, user.getIsLocked() != 1);
        // "New" shows only when the match is unread and the account isn't locked. For example, a
        // match with readStatus 0 and isLocked 1 shows "locked" but not "new".
        helper.setGone(R.id.mNewTv, item.getReadStatus() == 1 || user.getIsLocked() == 1);
        CircleImageView imageView = helper.getView(R.id.mHeadCiv);
        // Loads a 120 × 120 fill-crop of the avatar, with the default head shown while loading and
        // after a failure.
        Glide.with(getContext())
                .load(user.getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(imageView);
    }
}
