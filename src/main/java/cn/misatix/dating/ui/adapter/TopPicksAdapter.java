/*
 * Binds each top pick to a pick card showing the user's name, age and photo. Taps on the nope,
 * super-like and like buttons reach the child-click listener with the row position. removeByUserId
 * drops every card belonging to one user.
 */
package cn.misatix.dating.ui.adapter;

import android.widget.ImageView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.TopPicksResp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * One list of top picks, each with nope, super like and like.
 */
public class TopPicksAdapter extends BaseQuickAdapter<TopPicksResp.TopPicks, BaseViewHolder> {

    public TopPicksAdapter(List<TopPicksResp.TopPicks> data) {
        super(R.layout.item_pick_card, data);
        // Registers the three buttons so that taps on them reach the child-click listener rather
        // than the row click.
        addChildClickViewIds(R.id.mNopeTv, R.id.mSuperLikeTv, R.id.mLikeTv);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopPicksResp.TopPicks item) {
        TopPicksResp.User user = item.getUser();
        helper.setText(R.id.mNameAndAgeTv, user.getNickname() + ", " + user.getAge());
        ImageView imageView = helper.getView(R.id.mPhotoIv);
        // Loads a 320 × 400 fill-crop of the avatar, with the default profile image shown while
        // loading and after a failure.
        Glide.with(getContext())
                .load(user.getAvatarUrl() + "?x-oss-process=image/resize,m_fill,h_400,w_320")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile)
                .into(imageView);
    }

    /**
     * Drops the user from this list; a pick may stand in more than one list.
     */
    public void removeByUserId(int userId) {
        // Walking backwards keeps the unvisited indexes stable. For example, removing rows 4 and 1
        // in that order never shifts an entry that is still to be checked, whereas a forward walk
        // would skip the row that slides into a removed slot.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i).getUserId() == userId) {
                removeAt(i);
            }
        }
    }
}
