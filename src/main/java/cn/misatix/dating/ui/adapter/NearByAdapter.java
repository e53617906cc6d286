/*
 * Drives the nearby list directly over an ObservableList shared with the presenter. The removal
 * methods change that list, and the row updates reach the view through the notifier that watches
 * it, not through calls made here. Two listeners are set by the caller. One receives taps on the
 * photo and the super-like icon with the row position. The other receives a touch-down on any row
 * to begin its swipe. VIP status, read at bind time, decides whether a lock icon covers the photo.
 */
package cn.misatix.dating.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.ItemChildClickListener;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The people nearby, over the presenter's list (changes reach it through AdapterChangedNotifier).
 * The photo and the super-like icon are clickable; touching the rest of a row starts its swipe.
 * Without VIP the photos show a lock.
 */
public class NearByAdapter extends RecyclerView.Adapter<NearByAdapter.ViewHolder> {

    /**
     * Receives the row's holder when a touch starts, so that the caller can begin dragging or
     * swiping that row.
     */
    public interface OnDragStartListener {
        void onDragStart(RecyclerView.ViewHolder holder);
    }

    /**
     * Shared with the presenter. A removal here is also a removal from the presenter's list.
     */
    private final ObservableList<FriendBaseInfo> mData;
    private ItemChildClickListener mItemChildClickListener;
    private OnDragStartListener mOnDragStartListener;

    public NearByAdapter(ObservableList<FriendBaseInfo> data) {
        mData = data;
    }

    public List<FriendBaseInfo> getData() {
        return mData;
    }

    public void setItemChildClickListener(ItemChildClickListener listener) {
        mItemChildClickListener = listener;
    }

    public void setOnDragStartListener(OnDragStartListener listener) {
        mOnDragStartListener = listener;
    }

    public void deleteItem(int index) {
        // Throws if the index is outside the list.
        mData.remove(index);
    }

    public void deleteItemByMatched(FriendBaseInfo friendBaseInfo) {
        // Matches with equals and removes only the first equal entry.
        mData.remove(friendBaseInfo);
    }

    /**
     * Only the first row with that user name is removed. A name that matches no row changes
     * nothing.
     */
    public void removeItemByUserHxUserName(String hxUserName) {
        for (int i = 0; i < mData.size(); i++) {
            if (hxUserName.equals(mData.get(i).getHxUserName())) {
                mData.remove(i);
                return;
            }
        }
    }

    /**
     * Draws a swiped row again in its place.
     */
    public void resetSwipedItem(int index) {
        // Rebinding puts a row that was swiped but not removed back into place.
        notifyItemChanged(index);
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby, parent, false));
        View.OnClickListener childClick = v -> {
            // The position is read at click time, not at creation time, because rows shift as
            // others are removed. NO_POSITION means the row is already on its way out, so that
            // click is ignored.
            int position = holder.getBindingAdapterPosition();
            if (mItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemChildClickListener.onClick(v, position);
            }
        };
        holder.mPhotoCiv.setOnClickListener(childClick);
        holder.mSuperLikeIv.setOnClickListener(childClick);
        // Only a touch-down starts the swipe. Returning false leaves the touch unconsumed, so the
        // row's normal touch handling carries on.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mOnDragStartListener != null) {
                mOnDragStartListener.onDragStart(holder);
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendBaseInfo item = mData.get(position);
        Glide.with(holder.itemView)
                .load(item.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .placeholder(R.drawable.icon_def_profile)
                .error(R.drawable.icon_def_profile)
                .into(holder.mPhotoCiv);
        // VIP status is read at bind time. After the status changes, rows show the new state only
        // once they are rebound.
        holder.mPhotoLockIv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        holder.mNameTv.setText(item.getNickname() + ", " + item.getAge());
        String city = item.getCityObj() == null ? null : item.getCityObj().getName();
        String country = item.getCountryObj() == null ? null : item.getCountryObj().getName();
        // A row with city "Austin" and country "USA" reads "Austin, USA". A row with no city shows
        // the country alone.
        holder.mLocationTv.setText(TextUtils.isEmpty(city) ? country : city + ", " + country);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView mPhotoCiv;
        final ImageView mPhotoLockIv;
        final ImageView mSuperLikeIv;
        final TextView mNameTv;
        final TextView mLocationTv;

        ViewHolder(View itemView) {
            super(itemView);
            mPhotoCiv = itemView.findViewById(R.id.mPhotoCiv);
            mPhotoLockIv = itemView.findViewById(R.id.mPhotoLockIv);
            mSuperLikeIv = itemView.findViewById(R.id.mSuperLikeIv);
            mNameTv = itemView.findViewById(R.id.mNameTv);
            mLocationTv = itemView.findViewById(R.id.mLocationTv);
        }
    }
}
