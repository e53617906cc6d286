/*
 * initView fills the screen from the placeholder extra, then asks the presenter for the full
 * profile. getFriendDetailSuccess then replaces the name, location, introduction and photo list.
 * The like, nope, super like and block buttons go through the presenter. Its success callbacks set
 * flags on mRecord and end in finishWithRecord, and the match paths first open
 * NewMatchSuccessActivity. mLocked decides how the photo adapter is built and is passed to the
 * preview, whose RESULT_OK clears it and rebuilds the banner.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.InteractiveRecord;
import cn.misatix.dating.bean.ProfilePlaceholderData;
import cn.misatix.dating.bean.resp.FriendDetailResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.ProfileDetailPresenter;
import cn.misatix.dating.presenter.contact.ProfileDetailContact;
import cn.misatix.dating.ui.adapter.ProfileDetailPhotoAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LocationUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MenuDialog;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.library.zldbaselibrary.exception.ReqException;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's profile. It shows the ProfilePlaceholderData of KEY_PLACEHOLDER_DATA at once and
 * the full profile once loaded. Like, nope, super like and block close it with RESULT_OK and the
 * InteractiveRecord under KEY_INTERACTIVE_RECORD; a match opens NewMatchSuccessActivity first.
 * Their public photos stay locked until the signed-in user has public photos of their own.
 */
public class ProfileDetailActivity extends BaseDatingMvpActivity<ProfileDetailContact.View, ProfileDetailPresenter>
        implements ProfileDetailContact.View {

    /**
     * Public so that callers can pass the placeholder in and read the record back from the result.
     */
    public static final String KEY_PLACEHOLDER_DATA = "KEY_PLACEHOLDER_DATA";
    public static final String KEY_INTERACTIVE_RECORD = "KEY_INTERACTIVE_RECORD";
    /**
     * BlockReq's type: where the block was made.
     */
    private static final String BLOCK_TYPE = "user_info";

    /**
     * Only hxUserId is set up front. The action callbacks set like, nope, superLike, matched or
     * block before the record is returned.
     */
    private final InteractiveRecord mRecord = new InteractiveRecord();
    /**
     * The avatar first, then the public photos.
     */
    private final List<String> mPhotos = new ArrayList<>();
    private ProfilePlaceholderData mData;
    private BannerViewPager<String> mBannerBvp;
    private TextView mNameTv;
    private TextView mLocationTv;
    private TextView mAboutMeTv;
    private TextView mIntroductionTv;
    /**
     * True when there is no stored user detail or when its public photo list is null or empty.
     */
    private boolean mLocked;

    /**
     * The photo preview answers RESULT_OK once the signed-in user's new photos unlocked the others.
     */
    private final ActivityResultLauncher<Intent> mPreviewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Unlocks only once; the banner is rebuilt so that its adapter no longer locks the
                // photos.
                if (result.getResultCode() == RESULT_OK && mLocked) {
                    mLocked = false;
                    showPhotos();
                }
            });

    @Override
    public ProfileDetailPresenter initPresenter() {
        return new ProfileDetailPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mData = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
        // Without placeholder data the screen closes at once; the return keeps the rest from
        // dereferencing a null mData.
        if (mData == null) {
            finish();
            return;
        }
        mRecord.hxUserId = mData.getHxUserId();
        UserDetail me = FastUserUtil.getInstance().getUserDetail();
        mLocked = me == null || me.getPublicPicUrl() == null || me.getPublicPicUrl().isEmpty();
        // A transparent status bar, so the photo banner can show beneath it.
        BarUtils.setStatusBarColor(this, getColor(R.color.transparent));

        mBannerBvp = findViewById(R.id.mBannerBvp);
        mNameTv = findViewById(R.id.mNameAndAgeTv);
        TextView mAgeTv = findViewById(R.id.mAgeTv);
        TextView mGenderAndStatusTv = findViewById(R.id.mGenderAndStatusTv);
        mLocationTv = findViewById(R.id.mLocationTv);
        mAboutMeTv = findViewById(R.id.mAboutMeTv);
        mIntroductionTv = findViewById(R.id.mIntroductionTv);

        mNameTv.setText(mData.getNickName());
        mAgeTv.setText(String.valueOf(mData.getAge()));
        mGenderAndStatusTv.setText(mData.getGenderAndStatus());
        showLocation(mData.getCountry(), mData.getCity());

        // The banner neither loops nor auto-plays, and keeps up to 7 off-screen pages.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setCanLoop(false)
                .setAutoPlay(false)
                .setOffScreenPageLimit(7)
                .setOnPageClickListener((clickView, position) -> {
                    Intent intent = new Intent(this, FriendPublicPhotoPreviewActivity.class);
                    // The preview gets a copy of the current photos, the tapped position, the
                    // photo count, the OSS suffix and the lock flag.
                    intent.putStringArrayListExtra(FriendPublicPhotoPreviewActivity.MULTI_BIG_IMAGE_KEY, new ArrayList<>(mPhotos));
                    intent.putExtra(FriendPublicPhotoPreviewActivity.PREVIEW_INDEX, position);
                    intent.putExtra(FriendPublicPhotoPreviewActivity.PAGE_LIMIT, mPhotos.size());
                    intent.putExtra(FriendPublicPhotoPreviewActivity.KEY_OSS_SUFFIX, mData.getOssSuffix());
                    intent.putExtra(FriendPublicPhotoPreviewActivity.LOCK, mLocked);
                    // Launched through mPreviewLauncher so that its result can unlock the photos
                    // here.
                    mPreviewLauncher.launch(intent);
                })
                .setIndicatorSliderColor(getColor(R.color.C_59FFFFFF), getColor(R.color.C_FFFFFF))
                .setIndicatorSliderRadius(SizeUtils.dp2px(2))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(20));
        // Until the full profile loads, the banner holds only the placeholder's avatar.
        mPhotos.add(mData.getHead());
        showPhotos();

        findViewById(R.id.mBackIv).setOnClickListener(v -> finish());
        findViewById(R.id.mMoreIv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showMoreMenu();
            }
        });
        findViewById(R.id.mNopeTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.nope(interactiveBean());
            }
        });
        findViewById(R.id.mSuperLikeTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.superLike(interactiveBean(), false);
            }
        });
        findViewById(R.id.mLikeTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.like(interactiveBean());
            }
        });

        // The answer arrives in getFriendDetailSuccess or getFriendDetailFailed.
        mPresenter.getUserDetailToShow(mData.getUserId());
    }

    private void showPhotos() {
        // A new adapter each time, since the lock state and suffix are passed to its constructor;
        // create then rebuilds the pages from mPhotos.
        mBannerBvp.setAdapter(new ProfileDetailPhotoAdapter(mLocked, mData.getOssSuffix()));
        mBannerBvp.create(mPhotos);
    }

    /**
     * "City, ISO" with a city, the country's name without one; nothing when the country is unknown.
     */
    private void showLocation(long countryId, long cityId) {
        // When the country lookup fails the text is left untouched, so the placeholder's location
        // survives a failed lookup after loading.
        Country country = LocationUtil.getInstance().getCountryById(this, countryId);
        City city = LocationUtil.getInstance().getCityById(this, cityId);
        if (country != null) {
            mLocationTv.setText(city != null ? city.getName() + ", " + country.getIso() : country.getName());
        }
    }

    private InteractiveBean interactiveBean() {
        // Gender and relationship are not known here and are passed as 0.
        return new InteractiveBean(mData.getHxUserId(), mData.getNickName(), mData.getHead(), mData.getCountry(),
                mData.getState(), mData.getCity(), 0, mData.getAge(), 0, mData.getUserId());
    }

    private void showMoreMenu() {
        MenuDialog.show(this, null, new String[]{getString(R.string.profile_detail_block), getString(R.string.profile_detail_report)}, index -> {
            // Index 0 is Block; any other index opens the report reasons.
            if (index == 0) {
                MessageDialog.show(getString(R.string.profile_detail_block_title, mData.getNickName()), getString(R.string.profile_detail_block_desc),
                                getString(R.string.profile_detail_block), getString(R.string.cancel))
                        .setOkButtonClickListener((baseDialog, v) -> {
                            // The presenter answers in blockSuccess or blockFailed.
                            mPresenter.block(mData.getUserId(), BLOCK_TYPE);
                            return false;
                        });
            } else {
                // Report types are 1-based, in the order of R.array.profile_detail_report_reason.
                MenuDialog.show(this, getString(R.string.profile_detail_report_title), getResources().getStringArray(R.array.profile_detail_report_reason),
                        reason -> mPresenter.report(mData.getUserId(), reason + 1));
            }
        });
    }

    private void finishWithRecord() {
        // The caller gets the whole record and reads its flags to know what happened.
        Intent data = new Intent();
        data.putExtra(KEY_INTERACTIVE_RECORD, mRecord);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void getFriendDetailSuccess(FriendDetailResp friendDetailResp) {
        // The loaded values replace the placeholder's name and location.
        mNameTv.setText(friendDetailResp.getNickname());
        showLocation(friendDetailResp.getCountry(), friendDetailResp.getCity());
        String personalInfo = friendDetailResp.getPersonalInfo();
        mIntroductionTv.setText(personalInfo);
        // The About me heading and the introduction are shown or hidden together; null or empty
        // text hides both.
        mAboutMeTv.setVisibility(TextUtils.isEmpty(personalInfo) ? View.GONE : View.VISIBLE);
        mIntroductionTv.setVisibility(TextUtils.isEmpty(personalInfo) ? View.GONE : View.VISIBLE);
        // Rebuilds the photo list from scratch, avatar first, then any public photos; a null list
        // leaves the avatar alone.
        mPhotos.clear();
        mPhotos.add(friendDetailResp.getAvatar());
        if (friendDetailResp.getPublicPicUrl() != null) {
            mPhotos.addAll(friendDetailResp.getPublicPicUrl());
        }
        showPhotos();
    }

    /**
     * The server's refusal (a blocked or missing user) has been shown; the profile closes.
     */
    @Override
    public void getFriendDetailFailed(Throwable e, int type) {
        // Only a ReqException closes the profile; any other Throwable leaves the placeholder
        // profile open.
        if (e instanceof ReqException) {
            finish();
        }
    }

    @Override
    public void likeSuccess(InteractiveBean interactiveBean) {
        onLikeSuccess();
    }

    @Override
    public void matchedSuccess(InteractiveBean interactiveBean) {
        // Sets like before the shared match path, so a match by like returns both like and
        // matched.
        mRecord.like = true;
        matchedSuccess();
    }

    @Override
    public void nopeSuccess(InteractiveBean interactiveBean) {
        nopeSuccess();
    }

    @Override
    public void superLikeSuccess(InteractiveBean interactiveBean, boolean needJump) {
        // Both super-like callbacks go through superLikeSuccess(boolean); which of them fired
        // decides the match.
        superLikeSuccess(false);
    }

    @Override
    public void superLikeMatchedSuccess(InteractiveBean interactiveBean) {
        superLikeSuccess(true);
    }

    @Override
    public void superLikeFailed(InteractiveBean interactiveBean, int errorCode) {
        superLikeFailed();
    }

    @Override
    public void onLikeSuccess() {
        mRecord.like = true;
        finishWithRecord();
    }

    @Override
    public void nopeSuccess() {
        // Marks the nope and returns the record to the caller.
        mRecord.nope = true;
        finishWithRecord();
    }

    @Override
    public void matchedSuccess() {
        // The chat info is built from the placeholder data, not from the loaded detail. The match
        // screen is started before this screen finishes, so it opens over the caller.
        mRecord.matched = true;
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(mData.getUserId());
        chatObjInfo.setGender(-1);
        chatObjInfo.setNickName(mData.getNickName());
        chatObjInfo.setAvatar(mData.getHead());
        chatObjInfo.setCountry(mData.getCountry());
        chatObjInfo.setState(mData.getState());
        chatObjInfo.setCity(mData.getCity());
        chatObjInfo.setAge(mData.getAge());
        chatObjInfo.setHxUserId(mData.getHxUserId());
        Intent intent = new Intent(this, NewMatchSuccessActivity.class);
        intent.putExtra(NewMatchSuccessActivity.CHAT_OBJ_KEY, chatObjInfo);
        startActivity(intent);
        finishWithRecord();
    }

    /**
     * Neither caller (the nearby list, the daily picks) is the hot cards.
     */
    @Override
    public boolean isHotJoin() {
        return false;
    }

    @Override
    public void superLikeSuccess(boolean matched) {
        // A super like that matches returns superLike and matched as true, while like stays false;
        // without a match it returns superLike only.
        mRecord.superLike = true;
        if (matched) {
            matchedSuccess();
        } else {
            finishWithRecord();
        }
    }

    /**
     * The server's message (no super like left, ...) has been shown; the profile stays open.
     */
    @Override
    public void superLikeFailed() {
    }

    @Override
    public void blockSuccess(String msg, int userId) {
        // Shows the server's message, marks the block and closes with the record.
        showMsg(msg);
        mRecord.block = true;
        finishWithRecord();
    }

    @Override
    public void blockFailed(int userId, String reason) {
        // A failed block only shows the reason; the profile stays open and the record is
        // unchanged.
        showMsg(reason);
    }

    @Override
    public void reportSuccess(String msg, int userId) {
        // A report does not close the profile or touch the record.
        showMsg(msg);
    }

    @Override
    public void reportFailed(int userId, String reason) {
        showMsg(reason);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_profile_detail;
    }
}
