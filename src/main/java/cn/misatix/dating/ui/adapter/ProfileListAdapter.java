/*
 * Binds each user entry of an interaction list into a liked-me row: nickname, age, gender with
 * location, verify and VIP badges, a resized avatar, and a relative time for when the entry was
 * created. The VIP check and the time label both measure against a server clock stored in Hawk.
 * The adapter reads that clock once, when it is created, so every row uses the same reference
 * instant.
 */
package cn.misatix.dating.ui.adapter;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.resp.InteractiveDetail;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProfileListAdapter extends BaseQuickAdapter<InteractiveDetail.UserInfo, BaseViewHolder> {

    /**
     * Label for entries older than three days: abbreviated month, day and year, in the device
     * locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd yyyy", Locale.getDefault());

    public ProfileListAdapter(List<InteractiveDetail.UserInfo> data) {
        super(R.layout.item_liked_me, data);
    }

    /**
     * Server time in milliseconds, or -1 when nothing is stored; with -1, any VIP end time of zero
     * or more passes the check below.
     */
    private long mServerTime = Hawk.get("L_SERVER_TIME", -1L);

    @Override
    protected void convert(BaseViewHolder helper, InteractiveDetail.UserInfo item) {

        InteractiveDetail.UserInfo.UserDetail userDetail = item.getUserDetail();

        helper.setText(R.id.mUserNameTv, userDetail.getNickname());
        helper.setText(R.id.mAgeTv, userDetail.getAge() + "");

        String gender;
        Country country = userDetail.getCountryObj();
        City city = userDetail.getCityObj();
        // With a city the location reads "city, country ISO code"; without one it falls back to
        // the full country name. Gender 1 is Male and any other value is Female.
        if (city != null) {
            gender = (userDetail.getGender() == 1) ? "Male" : "Female";
            helper.setText(R.id.mGenderAndLocationTv, gender + "/" + city.getName() + ", " + country.getIso());
        } else {
            gender = (userDetail.getGender() == 1) ? "Male" : "Female";
            helper.setText(R.id.mGenderAndLocationTv, gender + "/" + country.getName());
        }
        // The verify badge shows only when isVerify is exactly 2.
        helper.setGone(R.id.mVerifyIv, userDetail.getIsVerify() != 2);
        // The VIP end time is in seconds, so it is scaled to milliseconds before the comparison.
        // setVisible keeps the icon's space when it is hidden, unlike setGone on the verify badge.
        helper.setVisible(R.id.mVipIv, userDetail.getVipEndTime() * 1000L > mServerTime);

        CircleImageView imageView = helper.getView(R.id.mUserHeadCiv);
        // The appended query asks the image server for an 88×88 fill-cropped avatar; the default
        // head covers both loading and failure.
        Glide.with(getContext())
                .load(userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(imageView);

        long nowMills = mServerTime;
        long lastMills = item.getCreateTime() * 1000L;

        // Whole minutes between the cached server time and the entry's creation time (seconds
        // scaled to milliseconds); this value picks one of the buckets below.
        long timeSpan = TimeUtils.getTimeSpan(nowMills, lastMills, TimeConstants.MIN);

        if (timeSpan <= 0) {
            helper.setText(R.id.mLastMsgTimeTv, getContext().getString(R.string.a_min_ago));
        } else if (timeSpan < TimeConstants.HOUR / TimeConstants.MIN) {//1小时内
            helper.setText(R.id.mLastMsgTimeTv,
                    timeSpan == 1 ? getContext().getString(R.string.a_min_ago) : getContext().getString(R.string.mins_ago, timeSpan));
        } else if (timeSpan <= 1380) {//23小时内
            long hours = timeSpan / (TimeConstants.HOUR / TimeConstants.MIN);
            helper.setText(R.id.mLastMsgTimeTv,
                    hours <= 1 ? getContext().getString(R.string.a_hr_ago) : getContext().getString(R.string.hrs_ago, hours));
        } else if (timeSpan <= 3 * TimeConstants.DAY / TimeConstants.MIN) {//3天内
            long days = timeSpan / (TimeConstants.DAY / TimeConstants.MIN);
            helper.setText(R.id.mLastMsgTimeTv,
                    days <= 1 ? getContext().getString(R.string.a_day_ago) : getContext().getString(R.string.days_ago, days));
        } else {
            // Beyond three days the creation date itself is shown.
            helper.setText(R.id.mLastMsgTimeTv, sdf.format(new Date(lastMills)));
        }
    }
}
