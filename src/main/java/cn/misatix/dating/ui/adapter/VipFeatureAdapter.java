/*
 * Fills the banner's VIP feature pages from the feature list. It drives one live countdown for the
 * single feature passed to the constructor. A main-thread Handler reruns mTick once a second, and
 * each tick writes the remaining time into that feature's countdown string. The tick then pushes
 * the string to every TextView currently bound to that feature's page. bindData records or forgets
 * each view as pages are bound, so only views showing the countdown feature get updated. The
 * countdown starts in the constructor and stops on its own at the end time, or earlier when
 * finishCountDown removes the pending tick.
 */
package cn.misatix.dating.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.VipFeature;
import cn.misatix.dating.utils.CountDownUtil;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The VIP feature pages of the banner. Until countDownEndTime (ms) the page of countDownFeature
 * also shows the time left, ticking every second; finishCountDown stops it.
 */
public class VipFeatureAdapter extends BaseBannerAdapter<VipFeature> {

    /**
     * Wall-clock end time in milliseconds, compared against System.currentTimeMillis on each tick.
     */
    private final long mCountDownEndTime;
    private final VipFeature mCountDownFeature;
    /**
     * Posts to the main looper, so ticks run on the UI thread and may touch the views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The views now showing the countdown page (a looping banner may bind it more than once).
     */
    private final Set<TextView> mCountDownViews = Collections.newSetFromMap(new WeakHashMap<>());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: with the end 3,500 ms away, the ticks see about 3,500, 2,500, 1,500 and 500
            // ms. The next tick sees 0 or less, so it clears the string and posts nothing more.
            long diff = mCountDownEndTime - System.currentTimeMillis();
            if (diff > 0) {
                mCountDownFeature.setCountDownStr(CountDownUtil.getInstance().getTimeStr(diff));
                mHandler.postDelayed(this, 1000);
            } else {
                // A null string makes showCountDown hide every countdown view.
                mCountDownFeature.setCountDownStr(null);
            }
            for (TextView countDownTv : mCountDownViews) {
                showCountDown(countDownTv, mCountDownFeature);
            }
        }
    };

    public VipFeatureAdapter(long countDownEndTime, VipFeature countDownFeature) {
        mCountDownEndTime = countDownEndTime;
        mCountDownFeature = countDownFeature;
        // Runs the first tick right away, so the countdown string is set before the first bind and
        // the one-second loop has begun. Field initialisers such as mCountDownViews have already
        // run at this point.
        mTick.run();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vip_feature;
    }

    @Override
    protected void bindData(BaseViewHolder<VipFeature> holder, VipFeature data, int position, int pageSize) {
        ImageView featureIv = holder.findViewById(R.id.mFeatureIv);
        TextView titleTv = holder.findViewById(R.id.mFeatureTitleTv);
        TextView subTitleTv = holder.findViewById(R.id.mFeatureSubTitleTv);
        TextView countDownTv = holder.findViewById(R.id.mCountDownTv);
        featureIv.setImageResource(data.getFeatureDrawable());
        titleTv.setText(data.getFeatureTitle());
        subTitleTv.setText(data.getFeatureSubTitle());
        // Checks identity, not equals, so only the exact object passed to the constructor gets the
        // live countdown.
        if (data == mCountDownFeature) {
            mCountDownViews.add(countDownTv);
        } else {
            // A recycled view that showed the countdown page earlier and now shows another feature
            // must leave the set. Otherwise later ticks would write the countdown over it.
            mCountDownViews.remove(countDownTv);
        }
        showCountDown(countDownTv, data);
    }

    private void showCountDown(TextView countDownTv, VipFeature feature) {
        String countDownStr = feature.getCountDownStr();
        // An empty or null string hides the view; any other string shows it, formatted through the
        // vip_feature_count_down resource.
        countDownTv.setVisibility(TextUtils.isEmpty(countDownStr) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(countDownStr)) {
            countDownTv.setText(countDownTv.getContext().getString(R.string.vip_feature_count_down, countDownStr));
        }
    }

    public void finishCountDown() {
        // Only removes the pending tick; the last countdown string stays on the feature.
        mHandler.removeCallbacks(mTick);
    }
}
