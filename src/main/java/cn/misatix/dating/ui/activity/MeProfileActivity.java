/*
 * Shows the signed-in user's own profile, read once from FastUserUtil when the screen is created;
 * if no user detail is cached the screen closes at once. onCreate fills the header, location,
 * about-me and interest sections straight from the UserDetail fields, then asks
 * buildProfileItemViews for one TextView per filled-in attribute. showMyProfile lays those views
 * out in rows of three inside mProfileLl, with buildLineView dividers between them. The avatar and
 * public photos feed a banner whose page taps open a full-screen multi-image viewer.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.ui.adapter.ProfileDetailPhotoAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LocationUtil;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.library.zldbaselibrary.ui.activity.BaseActivity;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class MeProfileActivity extends BaseActivity {

    /**
     * Holds the attribute rows; showMyProfile appends one horizontal LinearLayout per row of up to
     * three items, so it must be assigned before that call.
     */
    private LinearLayout mProfileLl;

    @Override
    public int layoutId() {
        return R.layout.activity_me_profile;
    }

    /**
     * This override and the two after it are no-ops, so this screen shows no loading dialog and no
     * messages through these hooks.
     */
    @Override
    public void showLoadingDialog(Context context, String message) {
        /*
        empty implementation
        */
    }

    @Override
    public void showMsg(String msg) {
        /*
        empty implementation
        */
    }

    @Override
    public void dismissLoadingDialog() {
        /*
        empty implementation
        */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null detail ends the activity before any view is looked up, so the code below can read
        // userDetail without null checks.
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail == null) {
            finish();
            return;
        }
        BannerViewPager mBannerBvp = findViewById(R.id.mBannerBvp);
        // Posted so the width is read after the first layout pass, when it is no longer zero; the
        // height is width × 1.2, e.g. a 1080 px wide banner becomes 1296 px tall.
        mBannerBvp.post(() -> {
            int width = mBannerBvp.getWidth();
            mBannerBvp.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, (int) (width * 1.2f))
            );
        });
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mNameAndAgeTv = findViewById(R.id.mNameAndAgeTv);
        TextView mAgeTv = findViewById(R.id.mAgeTv);
        ImageView mVerifyIv = findViewById(R.id.mVerifyIv);
        ImageView mVipIv = findViewById(R.id.mVipIv);
        TextView mGenderAndStatusTv = findViewById(R.id.mGenderAndStatusTv);
        TextView mLocationTv = findViewById(R.id.mLocationTv);
        TextView mAboutMeTv = findViewById(R.id.mAboutMeTv);
        TextView mIntroductionTv = findViewById(R.id.mIntroductionTv);
        TextView mInterestedInTv = findViewById(R.id.mInterestedInTv);
        TextView mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        TextView mProfileTv = findViewById(R.id.mProfileTv);
        mProfileLl = findViewById(R.id.mProfileLl);

        mBackIv.setOnClickListener((v) -> {
            finish();
        });
        if (!TextUtils.isEmpty(userDetail.getNickname())) {
            String nickname;
            // Nicknames over 15 characters keep their first 15 and get "...", so a 20-character
            // name shows as 18 characters; an empty nickname leaves the layout's default text.
            if (userDetail.getNickname().length() > 15) {
                nickname = userDetail.getNickname().substring(0, 15) + "...";
            } else {
                nickname = userDetail.getNickname();
            }
            mNameAndAgeTv.setText(nickname);
        }
        mAgeTv.setText(userDetail.getAge() + "");
        // The verification badge shows only when the verify status equals 2; every other value
        // hides it.
        mVerifyIv.setVisibility(userDetail.getVerifyStatus() == 2 ? View.VISIBLE : View.GONE);
        mVipIv.setVisibility(userDetail.isVip() ? View.VISIBLE : View.GONE);
        // Gender 1 gives "Male" and every other value gives "Female".
        String genderAndStatus = userDetail.getGender() == 1 ? "Male" : "Female";
        // Relationship 0 means not set and adds nothing; a value n picks entry n - 1 of the
        // relationship string array, e.g. 3 appends the third entry after a bullet.
        if (userDetail.getRelationship() > 0) {
            genderAndStatus += " • " +
                    getResources().getStringArray(R.array.relationship)[userDetail.getRelationship() - 1];
        }
        mGenderAndStatusTv.setText(genderAndStatus);

        // 位置信息
        Country country = LocationUtil.getInstance().getCountryById(this, userDetail.getCountry());
        City city = LocationUtil.getInstance().getCityById(this, userDetail.getCity());
        // With both ids resolved the text is the city name plus the country ISO code; with only
        // the country it is the full country name; with no country the text is not set.
        if (country != null) {
            if (city != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(country.getName());
            }
        }
        String personalInfo = userDetail.getPersonalInfo();
        mIntroductionTv.setText(userDetail.getPersonalInfo());
        // Both the "about me" heading and the introduction text hide together when the personal
        // info is null or empty.
        mAboutMeTv.setVisibility(StringUtils.isEmpty(personalInfo) ? View.GONE : View.VISIBLE);
        mIntroductionTv.setVisibility(StringUtils.isEmpty(personalInfo) ? View.GONE : View.VISIBLE);

        // 感兴趣的性别
        mInterestedGenderTv.setText(userDetail.getInterest() == 1 ? "Male" : "Female");
        // Interest 1 shows "Male" and any other value "Female"; this section is always shown.
        mInterestedGenderTv.setVisibility(View.VISIBLE);
        mInterestedInTv.setVisibility(View.VISIBLE);

        // 统计信息
        List<TextView> textViews = buildProfileItemViews(userDetail);
        // No filled-in attributes hides both the row container and its heading instead of leaving
        // an empty block.
        if (textViews.isEmpty()) {
            mProfileLl.setVisibility(View.GONE);
            mProfileTv.setVisibility(View.GONE);
        } else {
            showMyProfile(textViews);
        }

        // 照片墙
        ProfileDetailPhotoAdapter adapter = new ProfileDetailPhotoAdapter(false, "?x-oss-process=image/resize,m_fill,h_450,w_375");
        // The photo list is copied before the avatar is inserted at index 0, so the avatar is
        // always the first banner page and the list held by UserDetail is not modified.
        List<String> datas = new ArrayList<>(userDetail.getPublicPicUrl());
        datas.add(0, userDetail.getAvatar());
        // The banner is bound to the activity lifecycle, does not loop or auto-play, and keeps up
        // to seven pages on each side of the current one.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(adapter)
                .setCanLoop(false)
                .setOffScreenPageLimit(7)
                .setAutoPlay(false)
                .setOnPageClickListener((clickView, position) -> {
                    // The viewer gets the banner's full data list (avatar first), the tapped
                    // position as the start index, and the list size as its page count.
                    ArrayList<String> multiBigImage = new ArrayList<>(mBannerBvp.getData());
                    Intent intent = new Intent(MeProfileActivity.this, ShowMultiBigImageActivity.class);
                    intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", multiBigImage);
                    intent.putExtra("PREVIEW_INDEX", position);
                    intent.putExtra("PAGE_LIMIT", multiBigImage.size());
                    startActivity(intent);
                })
                .setIndicatorSliderColor(getColor(R.color.C_59FFFFFF), getColor(R.color.C_FFFFFF))
                .setIndicatorSliderRadius(SizeUtils.dp2px(2))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(20))
                .create(datas);

        // The status bar is made transparent and the navigation bar white after the content is set
        // up.
        BarUtils.setStatusBarColor(MeProfileActivity.this, getColor(R.color.transparent));
        BarUtils.setNavBarColor(MeProfileActivity.this, getColor(R.color.C_FFFFFF));
    }

    /**
     * 统计信息
     */
    private List<TextView> buildProfileItemViews(UserDetail userDetail) {
        // Each attribute is an index where 0 means not set and a value n maps to entry n - 1 of
        // its string array, e.g. bodyType 2 shows the second body_type entry with its icon. Items
        // are added in a fixed order, from height down to smoking, so the list holds between zero
        // and nine views.
        int height = userDetail.getHeight();
        int bodyType = userDetail.getBodyType();
        int eyeColor = userDetail.getEyeColor();
        int hairColor = userDetail.getHairColor();
        int occ = userDetail.getOccupation();
        int education = userDetail.getEducation();
        int ethnicity = userDetail.getEthnicity();
        int drinking = userDetail.getDrinking();
        int smoking = userDetail.getSmoking();
        List<TextView> textViews = new ArrayList<>();
        if (height != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.height)[height - 1], R.drawable.icon_profile_height));
        }
        if (bodyType != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.body_type)[bodyType - 1], R.drawable.icon_profile_body_type));
        }
        if (eyeColor != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.eye_color)[eyeColor - 1], R.drawable.icon_profile_eye_color));
        }
        if (hairColor != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.hair_color)[hairColor - 1], R.drawable.icon_profile_hair_color));
        }
        if (occ != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.occ)[occ - 1], R.drawable.icon_profile_profession));
        }
        if (education != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.education)[education - 1], R.drawable.icon_profile_education));
        }
        if (ethnicity != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.ethnicity)[ethnicity - 1], R.drawable.icon_profile_ethnicty));
        }
        if (drinking != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.drinking)[drinking - 1], R.drawable.icon_profile_drinking));
        }
        if (smoking != 0) {
            textViews.add(buildTextView(getResources().getStringArray(R.array.smoking)[smoking - 1], R.drawable.icon_profile_smoking));
        }
        return textViews;
    }

    /**
     * 动态添加个人资料项，每行 3 个
     */
    private void showMyProfile(List<TextView> textViews) {
        // The list from buildProfileItemViews has at most nine items, so these three branches
        // cover every non-empty list; the caller handles the empty case.
        if (textViews.size() <= 3) {
            LinearLayout linearLayout1 = new LinearLayout(this);
            // Weight sum 3 keeps each item at a third of the row width even when the row has fewer
            // than three items.
            linearLayout1.setWeightSum(3f);
            linearLayout1.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout1.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            // j is 1-based so j % 3 == 0 marks the end of a row; a divider goes after every item
            // except the row's third and the list's last, e.g. two items give item, divider, item.
            int j = 1;
            while (j <= textViews.size()) {
                TextView textView = textViews.get(j - 1);
                linearLayout1.addView(textView);
                if (j % 3 == 0 || j == textViews.size()) {
                    j++;
                } else {
                    linearLayout1.addView(buildLineView());
                    j++;
                }
            }
            mProfileLl.addView(linearLayout1);
        } else if (textViews.size() <= 6) {
            LinearLayout linearLayout1 = new LinearLayout(this);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setWeightSum(3f);
            linearLayout1.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout1.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            linearLayout2.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout2.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            int j = 1;
            while (j <= textViews.size()) {
                TextView textView = textViews.get(j - 1);
                // Items 1 to 3 fill the first row and get a divider after positions 1 and 2.
                if (j <= 3) {
                    linearLayout1.addView(textView);
                    if (j % 3 != 0) {
                        linearLayout1.addView(buildLineView());
                    }
                } else {
                    linearLayout2.addView(textView);
                    // In the last row the divider is skipped after a row end or the final item;
                    // the early j++ and continue replace the shared increment at the loop bottom.
                    // Five items give a second row of item 4, divider, item 5, leaving the last
                    // third empty.
                    if (j % 3 == 0 || j == textViews.size()) {
                        j++;
                        continue;
                    } else {
                        linearLayout2.addView(buildLineView());
                    }
                }

                j++;
            }
            mProfileLl.addView(linearLayout1);
            mProfileLl.addView(linearLayout2);
        } else if (textViews.size() <= 9) {
            LinearLayout linearLayout1 = new LinearLayout(this);
            LinearLayout linearLayout2 = new LinearLayout(this);
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setWeightSum(3f);
            linearLayout1.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout1.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            linearLayout2.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout2.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            linearLayout3.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            linearLayout3.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0,
                    getResources().getDimensionPixelSize(R.dimen.dp_15));
            int j = 1;
            while (j <= textViews.size()) {
                TextView textView = textViews.get(j - 1);
                if (j <= 3) {
                    linearLayout1.addView(textView);
                    if (j % 3 != 0) {
                        linearLayout1.addView(buildLineView());
                    }
                } else if (j <= 6) {
                    linearLayout2.addView(textView);
                    if (j % 3 != 0) {
                        linearLayout2.addView(buildLineView());
                    }
                } else {
                    linearLayout3.addView(textView);
                    if (j % 3 == 0 || j == textViews.size()) {
                        j++;
                        continue;
                    } else {
                        linearLayout3.addView(buildLineView());
                    }
                }

                j++;
            }
            mProfileLl.addView(linearLayout1);
            mProfileLl.addView(linearLayout2);
            // Rows are added in order, so items appear left to right and top to bottom in the
            // order built above.
            mProfileLl.addView(linearLayout3);
        }
    }

    /**
     * 创建线条
     */
    private ImageView buildLineView() {
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.C_F2F2F2));
        // The divider is a fixed 1 dp wide and fills the row height minus 8 dp at top and bottom;
        // it has no weight, so it does not count against the row's weight sum.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_1), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * 创建 TextView
     */
    private TextView buildTextView(String text, int drawTop) {
        // Builds one attribute cell: 12 sp single-line text cut with an ellipsis at the end,
        // centred, with the drawTop drawable resource drawn above the text.
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(12f);
        tv.setMaxLines(1);
        tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawTop, 0, 0);
        tv.setTextColor(ContextCompat.getColor(this, R.color.C_262626));
        tv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Zero width with weight 1 makes each cell take an equal share of its row's weight sum, so
        // three cells split the row evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(params);
        return tv;
    }
}
