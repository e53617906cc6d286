/*
 * Binds search results into cards with a photo, name, age, location and badges, and can fire a
 * one-time permission callback as the list scrolls. The host registers the callback with
 * setListener. Binding the row at data position 23 triggers it at most once per adapter instance,
 * and only if a listener is already set at that moment.
 */
package cn.misatix.dating.ui.adapter;

import android.widget.ImageView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.resp.FriendBaseInfo;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<FriendBaseInfo, BaseViewHolder> {

    /**
     * Set only when the callback actually runs, so binding position 23 before any listener exists
     * does not use up the request.
     */
    private boolean isShowPermission = false;
    private OnRequestPermission listener;

    public SearchAdapter(List<FriendBaseInfo> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBaseInfo item) {

        ImageView imageView = helper.getView(R.id.mPhotoIv);
        String iconUrl = item.getAvatar();
        // Prefers the avatar and falls back to the public photo URL when the avatar is null or
        // empty. Both ask the image server for a 167×253 fill crop that cross-fades in.
        if (!StringUtils.isEmpty(iconUrl)) {
            Glide.with(getContext())
                    .load(iconUrl + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                    .placeholder(R.drawable.layer_def_profile_loading)
                    .error(R.drawable.layer_def_profile_loading)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            Glide.with(getContext())
                    .load(item.getPublicPhotoUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167")
                    .placeholder(R.drawable.layer_def_profile_loading)
                    .error(R.drawable.layer_def_profile_loading)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }

        helper.setText(R.id.mNameAndAgeTv, item.getNickname());
        helper.setText(R.id.mAgeTv, " " + item.getAge());

        City city = item.getCityObj();
        if (city == null) {
            // Without a city only the country name is shown; with one, the row shows the city and
            // the country ISO code.
            helper.setText(R.id.mLocationTv, item.getCountryObj().getName());
        } else {
            helper.setText(R.id.mLocationTv, city.getName() + ", " + item.getCountryObj().getIso());
        }
        // The verify badge shows only when isVerify equals 2.
        helper.setGone(R.id.mVerifyIv, item.getIsVerify() != 2);
        // The VIP end time is in seconds and is compared with the device clock, not a server time;
        // the badge is hidden once that moment has passed.
        helper.setGone(R.id.mVipIv, item.getVipEndTime() < System.currentTimeMillis() / 1000);
        // Ask for the permission once, when the item at position 23 is bound
        if (getItemPosition(item) == 23 && !isShowPermission) {
            if (listener != null) {
                isShowPermission = true;
                listener.requestPermission();
            }
        }
    }

    public void setListener(OnRequestPermission listener) {
        this.listener = listener;
    }

    public interface OnRequestPermission {
        void requestPermission();
    }
}
