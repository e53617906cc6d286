/*
 * Lets the signed-in user edit their profile. It takes a locally held UserDetail from the
 * presenter, fills the labels and text fields from it, and writes every edit straight back into
 * that same object. Coded attributes are stored as 1-based indexes into string-array resources,
 * with 0 meaning unset, and one shared wheel-picker dialog maps the chosen position back to a
 * code. The Save label in the title bar also serves as the unsaved-changes flag: each edit makes
 * it visible, back navigation checks it, and a successful update hides it and closes the screen. A
 * new avatar goes from camera or gallery through a crop screen into a pending file, which Save
 * uploads before the profile update, while location comes from a picker dialog that can be seeded
 * by GPS behind runtime permission checks.
 */
package cn.misatix.dating.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import cn.misatix.dating.R;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.City;
import cn.misatix.dating.bean.Country;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.ReverseGeocodeResult;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.PublicPhotoUploadSuccessEvent;
import cn.misatix.dating.presenter.EditMePresenter;
import cn.misatix.dating.presenter.contact.EditMeContact;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.LocationPickerBindView;
import cn.misatix.dating.utils.LocationService;
import cn.misatix.dating.utils.LocationServiceImpl;
import cn.misatix.dating.utils.LocationUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.luck.picture.lib.entity.LocalMedia;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 编辑我的资料界面
 */
@RuntimePermissions
public class EditMeActivity
        extends BaseTitleBarActivity<EditMeContact.View, EditMePresenter>
        implements EditMeContact.View, LocationPickerBindView.Callback {

    /**
     * Intent extra; when true, initView focuses the about-me box, moves the cursor to its end and
     * shows the keyboard after a 500 ms delay.
     */
    public static final String KEY_UPGRADE_ABOUT_ME = "KEY_UPGRADE_ABOUT_ME";
    /** 启动后直接上传头像 */
    public static final String KEY_UPLOAD_HEAD = "KEY_UPLOAD_HEAD";
    /** 打开后让aboutMe获得光标 */
    public static final String KEY_EDIT_ABOUT_ME = "KEY_EDIT_ABOUT_ME";
    /**
     * Smallest accepted size for a new avatar file: 1024 * 50 = 51200 bytes. Save rejects a file
     * whose length is at or below this value and sends nothing.
     */
    public final static long MIN_PHOTO_SIZE = 1024 * 50L;

    /**
     * Supplies the cached location, GPS fixes and reverse geocoding used by the location picker
     * flows.
     */
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Working copy of the profile. initView, every picker callback, the text watchers and
     * onDoneClick mutate it in place, and Save sends this same object to the presenter.
     */
    private UserDetail mUserDetailByLocal;
    private TextView mOccTv;
    private TextView mEducationTv;
    private TextView mEthnicty;
    private TextView mDrinkingTv;
    private TextView mSmokingTv;
    private TextView mHaircolorTv;
    private TextView mEyeColorTv;
    /**
     * Shows how many of 300 about-me characters remain.
     */
    private TextView mTextCountTv;
    private TextView mHeightTv;
    private TextView mBodyTv;
    private TextView mLocationTv;
    private TextView mGenderTv;
    private TextView mBirthdayTv;
    private TextView mPublicPicCountTv;
    /**
     * This view and the preview fields below stay null until the preview ViewStub is inflated on
     * the first avatar tap, which is why onBackPressed and the crop callback check them for null.
     */
    private ImageView mMoreIv;
    private CircleImageView mHeadCiv;
    private EditText mAboutMeEt;
    private TextView mInterestedGenderTv;
    private PhotoView mPhotoIv;
    /**
     * Nickname as of opening or of the last successful update; Save compares the current nickname
     * with it to tell the presenter whether the nickname changed.
     */
    private String lastNickname;
    /**
     * Cropped avatar waiting to be uploaded. It is null while the avatar is unchanged and is
     * cleared again after a successful update.
     */
    private File mNewHeadFile;
    private boolean isShowPermissionDescDialog;
    ConstraintLayout mProfilePhotoPreviewCl;
    private ImageView mProfilePhotoPreviewBackIv;
    private ViewStub mProfilePhotoPreviewVs;
    /**
     * Interest code captured when the screen opens, before any edit; oldInterested returns it so
     * the presenter can compare it with the edited value.
     */
    private int interested;
    private boolean isEditAboutMe;
    /**
     * Picker view of the current location dialog; showLocationDialog creates a new one each time,
     * and the permission and geolocation callbacks refresh this instance.
     */
    private LocationPickerBindView mLocationPickerBindView;
    private CustomDialog mLocationDialog;
    /**
     * Set when the user leaves for app settings from the location never-ask-again dialog; onResume
     * consumes it once and retries locating if permission was granted there.
     */
    private boolean isGoSettingPageOpenPermission = false;
    private TextView mRelationShipValueTv;
    /**
     * Output URI given to the camera. It is kept here because parseResult returns it on success
     * instead of reading anything from the result intent.
     */
    private Uri mTakePhotoUri;
    /**
     * While true, Save refuses to run and shakes the check-failed title instead. The retry button
     * of the failed-check dialog sets it, and a newly cropped avatar clears it.
     */
    private boolean mAvatarCheckFailed;
    private ImageView mAvatarMaskIv;
    private TextView mCheckFailedTitleTv;

    @Override
    public EditMePresenter initPresenter() {
        return new EditMePresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_me_edit;
    }

    /**
     * Reads the local profile, binds the views, fills them from the profile and wires every
     * listener. The activity finishes at once when the presenter has no local profile. Fields are
     * filled before the text watchers are attached, so the initial setText calls do not reveal
     * Save.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registration comes before the early finish below, so the unconditional unregister in
        // onDestroy always has a matching registration.
        EventBus.getDefault().register(this);
        mUserDetailByLocal = mPresenter.getUserDetailByLocal();
        if (mUserDetailByLocal == null) {
            finish();
            return;
        }
        // Both values are captured before any watcher or picker can change the working copy.
        lastNickname = mUserDetailByLocal.getNickname();
        interested = mUserDetailByLocal.getInterest();
        boolean uploadHead = getIntent().getBooleanExtra(KEY_UPLOAD_HEAD, false);
        isEditAboutMe = getIntent().getBooleanExtra(KEY_EDIT_ABOUT_ME, false);
        // The avatar dialog is shown before the views below are looked up; its buttons act only
        // later, on a tap.
        if (uploadHead) {
            showAvatarDialog();
        }
        mAvatarMaskIv = findViewById(R.id.mAvatarMaskIv);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        TextView mAvatarTv = findViewById(R.id.mAvatarTv);
        mHeadCiv = findViewById(R.id.mHeadCiv);
        TextView mPublicPicTv = findViewById(R.id.mPublicPicTv);
        TextView mAboutMeTv = findViewById(R.id.mAboutMeTv);
        mPublicPicCountTv = findViewById(R.id.mPublicPicCountTv);
        mAboutMeEt = findViewById(R.id.mAboutMeEt);
        EditText nickNameEt = findViewById(R.id.mNickNameEt);
        TextView birthdayTv = findViewById(R.id.mBirthdayTitleTv);
        mBirthdayTv = findViewById(R.id.mBirthdayTv);
        TextView genderTv = findViewById(R.id.mGenderTitleTv);
        mGenderTv = findViewById(R.id.mGenderTv);
        TextView mLocationTitleTv = findViewById(R.id.mLocationTitleTv);
        mLocationTv = findViewById(R.id.mLocationTv);
        mHeightTv = findViewById(R.id.mHeightTv);
        mBodyTv = findViewById(R.id.mBodyTv);
        mEyeColorTv = findViewById(R.id.mEyeColorTv);
        mHaircolorTv = findViewById(R.id.mHaircolorTv);
        mOccTv = findViewById(R.id.mOccTv);
        mEducationTv = findViewById(R.id.mEducationTv);
        mEthnicty = findViewById(R.id.mEthnicty);
        mDrinkingTv = findViewById(R.id.mDrinkingTv);
        mTextCountTv = findViewById(R.id.mTextCountTv);
        mSmokingTv = findViewById(R.id.mSmokingTv);
        TextView mRelationShipTv = findViewById(R.id.mRelationShipTv);
        mRelationShipValueTv = findViewById(R.id.mRelationShipValueTv);
        mProfilePhotoPreviewVs = findViewById(R.id.mProfilePhotoPreviewVs);
        ConstraintLayout clRoot = findViewById(R.id.mRootCl);
        // Tapping empty space in the root layout hides the keyboard.
        clRoot.setOnClickListener(view -> KeyboardUtils.hideSoftInput(EditMeActivity.this));
        TextView mInterestedInTv = findViewById(R.id.mInterestedInTv);//我感兴趣的
        mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);//我感兴趣的
        NestedScrollView mRootNsv = findViewById(R.id.mRootNsv);

        boolean upgradeAboutMe = getIntent().getBooleanExtra(KEY_UPGRADE_ABOUT_ME, false);
        if (upgradeAboutMe) {
            new Handler().postDelayed(() -> {
                mAboutMeEt.setFocusable(true);
                mAboutMeEt.setFocusableInTouchMode(true);
                mAboutMeEt.requestFocus();
                mAboutMeEt.setSelection(mAboutMeEt.getText().length());
                KeyboardUtils.showSoftInput(EditMeActivity.this);
            }, 500);
        }

        mTitleTv.setText(R.string.edit_profile);
        // The avatar URL gets resize parameters appended for a 150 by 150 fill; the default head
        // icon shows while loading and on error.
        Glide.with(this)
                .load(mUserDetailByLocal.getAvatar() + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                .error(R.drawable.icon_head_def)
                .placeholder(R.drawable.icon_head_def)
                .into(mHeadCiv);
        // Public photos are managed on another screen; this count is later kept current by the
        // EventBus subscriber.
        mPublicPicCountTv.setText("" + mUserDetailByLocal.getPublicPicUrl().size());
        mAboutMeEt.setText(mUserDetailByLocal.getPersonalInfo());
        nickNameEt.setText(mUserDetailByLocal.getNickname());
        // The stored birthday is parsed as yyyy-MM-dd and shown as English "MMM dd, yyyy"; for
        // example month 3, day 7 is displayed as "Mar 07, " followed by the year.
        long birthdayMillis = TimeUtils.string2Millis(mUserDetailByLocal.getBirthday(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        mBirthdayTv.setText(sdf.format(birthdayMillis));
        // Gender code 1 shows "Male" and any other code shows "Female"; showDialog's gender branch
        // writes codes in the same form.
        mGenderTv.setText(mUserDetailByLocal.getGender() == 1 ? "Male" : "Female");
        Country countryById = LocationUtil.getInstance().getCountryById(this, mUserDetailByLocal.getCountry());
        City cityById = LocationUtil.getInstance().getCityById(this, mUserDetailByLocal.getCity());
        // Location label: "city, ISO" when both ids resolve, the country name when only the
        // country resolves, and the label is left as laid out when the country does not resolve.
        if (countryById != null) {
            if (cityById != null) {
                mLocationTv.setText(cityById.getName() + ", " + countryById.getIso());
            } else {
                mLocationTv.setText(countryById.getName());
            }
        }

        // These arrays are captured by the click listeners below and passed to showDialog, so the
        // meaning of each stored code depends on the order of entries in its resource array.
        String[] height = getResources().getStringArray(R.array.height);
        String[] bodyType = getResources().getStringArray(R.array.body_type);
        String[] occ = getResources().getStringArray(R.array.occ);
        String[] eyeColor = getResources().getStringArray(R.array.eye_color);
        String[] hairColor = getResources().getStringArray(R.array.hair_color);
        String[] education = getResources().getStringArray(R.array.education);
        String[] ethnicity = getResources().getStringArray(R.array.ethnicity);
        String[] drinking = getResources().getStringArray(R.array.drinking);
        String[] smoking = getResources().getStringArray(R.array.smoking);
        String[] gender = getResources().getStringArray(R.array.gender);
        String[] relationship = getResources().getStringArray(R.array.relationship);
        String[] interestGender = getResources().getStringArray(R.array.interest_gender);

        int relationshipCode = mUserDetailByLocal.getRelationship();
        // Relationship 0 shows an empty value; any other code c shows relationship[c - 1], so code
        // 2 shows the second entry.
        mRelationShipValueTv.setText(relationshipCode == 0 ? "" : relationship[relationshipCode - 1]);

        int heightCode = mUserDetailByLocal.getHeight();
        // Each attribute follows one pattern: code 0 shows the field's placeholder string in the
        // neutral color, and a code c shows entry c - 1 in the highlight color. For example,
        // heightCode 5 shows height[4].
        mHeightTv.setText(heightCode == 0 ? getString(R.string.height) : height[heightCode - 1]);
        mHeightTv.setTextColor(heightCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int bodyTypeCode = mUserDetailByLocal.getBodyType();
        mBodyTv.setText(bodyTypeCode == 0 ? getString(R.string.body_type) : bodyType[bodyTypeCode - 1]);
        mBodyTv.setTextColor(bodyTypeCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int eyeColorCode = mUserDetailByLocal.getEyeColor();
        mEyeColorTv.setText(eyeColorCode == 0 ? getString(R.string.eye_color) : eyeColor[eyeColorCode - 1]);
        mEyeColorTv.setTextColor(eyeColorCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int hairColorCode = mUserDetailByLocal.getHairColor();
        mHaircolorTv.setText(hairColorCode == 0 ? getString(R.string.hair_color) : hairColor[hairColorCode - 1]);
        mHaircolorTv.setTextColor(hairColorCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int occupation = mUserDetailByLocal.getOccupation();
        mOccTv.setText(occupation == 0 ? getString(R.string.occupation) : occ[occupation - 1]);
        mOccTv.setTextColor(occupation == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int educationCode = mUserDetailByLocal.getEducation();
        mEducationTv.setText(educationCode == 0 ? getString(R.string.education) : education[educationCode - 1]);
        mEducationTv.setTextColor(educationCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int ethnicityCode = mUserDetailByLocal.getEthnicity();
        mEthnicty.setText(ethnicityCode == 0 ? getString(R.string.ethnicity) : ethnicity[ethnicityCode - 1]);
        mEthnicty.setTextColor(ethnicityCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int drinkingCode = mUserDetailByLocal.getDrinking();
        mDrinkingTv.setText(drinkingCode == 0 ? getString(R.string.drinking) : drinking[drinkingCode - 1]);
        mDrinkingTv.setTextColor(drinkingCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int smokingCode = mUserDetailByLocal.getSmoking();
        mSmokingTv.setText(smokingCode == 0 ? getString(R.string.smoking) : smoking[smokingCode - 1]);
        mSmokingTv.setTextColor(smokingCode == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        int interest = mUserDetailByLocal.getInterest();
        mInterestedGenderTv
                .setText(interest == 0 ? getString(R.string.interested_in) : interestGender[interest - 1]);
        mInterestedGenderTv.setTextColor(interest == 0 ? getColor(R.color.C_262626) : getColor(R.color.C_974DFF));

        mHeightTv.setOnClickListener(v -> {
            // Height is the one picker that does not open at the first entry when unset: code 0
            // opens at position 19, otherwise at code - 1.
            int index = mUserDetailByLocal.getHeight() == 0 ? 19 : mUserDetailByLocal.getHeight() - 1;
            showDialog(height, "Height", 0, index);
        });
        mBodyTv.setOnClickListener(v -> {
            // Each picker opens on the current code's entry (code - 1), or on the first entry when
            // unset. The third argument chooses which branch of showDialog stores the result.
            int index = mUserDetailByLocal.getBodyType() <= 0 ? 0 : mUserDetailByLocal.getBodyType() - 1;
            showDialog(bodyType, "Body type", 1, index);
        });
        mEyeColorTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getEyeColor() <= 0 ? 0 : mUserDetailByLocal.getEyeColor() - 1;
            showDialog(eyeColor, "Eye color", 2, index);
        });
        mHaircolorTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getHairColor() <= 0 ? 0 : mUserDetailByLocal.getHairColor() - 1;
            showDialog(hairColor, "Hair color", 3, index);
        });
        mOccTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getOccupation() <= 0 ? 0 : mUserDetailByLocal.getOccupation() - 1;
            showDialog(occ, "Occupation", 4, index);
        });
        mEducationTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getEducation() <= 0 ? 0 : mUserDetailByLocal.getEducation() - 1;
            showDialog(education, "Education", 5, index);
        });
        mEthnicty.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getEthnicity() <= 0 ? 0 : mUserDetailByLocal.getEthnicity() - 1;
            showDialog(ethnicity, "Ethnicity", 6, index);
        });
        mDrinkingTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getDrinking() <= 0 ? 0 : mUserDetailByLocal.getDrinking() - 1;
            showDialog(drinking, "Drinking", 7, index);
        });
        mSmokingTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getSmoking() <= 0 ? 0 : mUserDetailByLocal.getSmoking() - 1;
            showDialog(smoking, "Smoking", 8, index);
        });

        mInterestedInTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getInterest() <= 0 ? 0 : mUserDetailByLocal.getInterest() - 1;
            // Interest uses type 11 and relationship type 10; gender, wired further down, uses
            // type 9.
            showDialog(interestGender, getString(R.string.interested_in), 11, index);
        });

        mRelationShipTv.setOnClickListener(v -> {
            int index = mUserDetailByLocal.getRelationship() <= 0 ? 0 : mUserDetailByLocal.getRelationship() - 1;
            showDialog(relationship, getString(R.string.relationship), 10, index);
        });

        // Save starts hidden. Any edit makes it visible, and back handling and the no-save dialog
        // depend on that visibility.
        mRightTv.setText("Save");
        mRightTv.setVisibility(View.INVISIBLE);
        mRightTv.setTextColor(getColor(R.color.C_9049FF));
        mRightTv.setOnClickListener(v -> {
            if (mAvatarCheckFailed) {
                // A failed avatar check blocks saving. The hint title is shaken horizontally
                // between -10 and 10 px, 100 ms per pass, repeated 3 more times, and nothing is
                // sent.
                TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10, 0, 0);
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(3);
                translateAnimation.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(translateAnimation);
                return;
            }
            // Checks run in order: about-me text present, nickname present, nickname at least 2
            // characters, relationship chosen. The first failure shows a toast and stops, so a
            // one-character nickname fails with the too-short message.
            String personalInfo = mUserDetailByLocal.getPersonalInfo();
            if (StringUtils.isEmpty(personalInfo)) {
                ErrorToast.show(this, getString(R.string.introduce_is_required));
                return;
            }
            String nickname = mUserDetailByLocal.getNickname();
            if (StringUtils.isEmpty(nickname)) {
                ErrorToast.show(this, getString(R.string.sign_up_nickname_is_required));
                return;
            } else if (nickname.length() < 2) {
                ErrorToast.show(this, getString(R.string.sign_up_nickname_is_too_short));
                return;
            }
            if (mUserDetailByLocal.getRelationship() <= 0) {
                ErrorToast.show(this, getString(R.string.relationship_is_required));
                return;
            }

            // With a new avatar on disk it must be larger than MIN_PHOTO_SIZE: a 40960-byte file
            // gets the size error and nothing is sent. Otherwise the loading mask is shown and the
            // presenter uploads the avatar together with the profile. The last argument tells the
            // presenter whether the nickname differs from lastNickname.
            if (mNewHeadFile != null && mNewHeadFile.exists()) {
                if (mNewHeadFile.length() <= MIN_PHOTO_SIZE) {
                    ErrorToast.show(this, getString(R.string.min_pic_error));
                } else {
                    showLoadingDialog(this, null);
                    mPresenter.uploadHeadAndUpdateUserDetail(mUserDetailByLocal, mNewHeadFile, !nickname.equals(lastNickname));
                }
            } else {
                // Without a new avatar, only the profile update is sent.
                showLoadingDialog(this, null);
                mPresenter.updateUserDetail(mUserDetailByLocal, 1, false,
                                            !nickname.equals(lastNickname));
            }
        });
        mLocationTitleTv.setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                showLocationDialog(mUserDetailByLocal);
            }
        });
        mAvatarTv.setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                showAvatarDialog();
            }
        });

        // The preview layer is a ViewStub whose getParent is non-null only before inflation.
        // Inflation, view lookups and listener binding therefore happen on the first tap only, and
        // later taps reuse the fields.
        mHeadCiv.setOnClickListener(view -> {
            if (mProfilePhotoPreviewVs.getParent() != null) {
                mProfilePhotoPreviewVs.inflate();
                mMoreIv = findViewById(R.id.mMoreIv);
                mPhotoIv = findViewById(R.id.mPhotoIv);
                mProfilePhotoPreviewBackIv = findViewById(R.id.mProfilePhotoPreviewBackIv);
                mProfilePhotoPreviewCl = findViewById(R.id.mProfilePhotoPreviewCl);
                mMoreIv.setOnClickListener(new SingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        showAvatarDialog();
                    }
                });
                mProfilePhotoPreviewBackIv.setOnClickListener(new SingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        // Closing the preview hides the layer and restores white status and
                        // navigation bars.
                        mProfilePhotoPreviewCl.setVisibility(View.GONE);
                        setStatusBarColor(ContextCompat.getColor(EditMeActivity.this,
                                                                 R.color.C_FFFFFF));
                        BarUtils.setNavBarColor(EditMeActivity.this,
                                                ContextCompat.getColor(EditMeActivity.this,
                                                                       R.color.C_FFFFFF));
                    }
                });
            }

            // Each time the preview opens, its top padding is set to the status bar height and
            // both bars are darkened to match the preview.
            mProfilePhotoPreviewCl.setPadding(0, BarUtils.getStatusBarHeight(), 0,
                                              mProfilePhotoPreviewCl.getPaddingBottom());
            setStatusBarColor(ContextCompat.getColor(EditMeActivity.this, R.color.C_333333));
            BarUtils.setNavBarColor(EditMeActivity.this,
                                    ContextCompat.getColor(EditMeActivity.this, R.color.C_333333));
            mProfilePhotoPreviewCl.setVisibility(View.VISIBLE);
            // A pending cropped avatar is shown in preference to the server avatar, which is
            // requested resized to 562 by 674.
            if (mNewHeadFile != null) {
                Glide.with(this)
                        .load(UriUtils.file2Uri(mNewHeadFile))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.icon_interactive_def)
                        .into(mPhotoIv);
            } else {
                Glide.with(this)
                        .load(mUserDetailByLocal.getAvatar() + "?x-oss-process=image/resize,m_fill,h_674,w_562")
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.icon_interactive_def)
                        .into(mPhotoIv);
            }
        });


        // First about-me watcher: copies every change into the profile and reveals Save.
        mAboutMeEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserDetailByLocal.setPersonalInfo(s.toString());
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        // Copies every nickname change into the profile and reveals Save; Save later validates the
        // length and compares it with lastNickname.
        nickNameEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserDetailByLocal.setNickname(s.toString());
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        birthdayTv.setOnClickListener(v -> {
            showBirthdayDialog();
        });
        genderTv.setOnClickListener(v -> {
            // Gender uses type 9, whose branch stores 1 for position 0 and 2 otherwise.
            showDialog(gender, "Gender", 9, mUserDetailByLocal.getGender() <= 0 ? 0 :
                    mUserDetailByLocal.getGender() - 1);
        });
        mPublicPicTv.setOnClickListener(new SingleClickListener() {
            @Override public void onSingleClick(View v) {
                startActivity(new Intent(EditMeActivity.this, PublicPicActivity.class));
            }
        });
        // The back arrow mirrors onBackPressed: unsaved edits (Save visible) bring up the no-save
        // dialog instead of closing.
        mBackIv.setOnClickListener(view -> {
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showNoSaveDialog();
            } else {
                finish();
            }
        });

        // Scrolling the page hides an open keyboard.
        mRootNsv.setOnScrollChangeListener(
                (View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (KeyboardUtils.isSoftInputVisible(EditMeActivity.this)) {
                        KeyboardUtils.hideSoftInput(EditMeActivity.this);
                    }
                });

        // While a finger is down or moving on the about-me box, the parent is asked not to
        // intercept, so the scroll view does not take vertical drags from the text box; lifting
        // the finger releases that. Returning false keeps the normal EditText touch handling.
        mAboutMeEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // Second about-me watcher: keeps the remaining-character counter current; for example, 120
        // characters shows "180".
        mAboutMeEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextCountTv.setText("" + (300 - s.toString().length()));
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // The watchers were attached after the initial setText, so the counter is set once here
        // from the loaded text.
        mTextCountTv.setText("" + (300 - mAboutMeEt.getText().toString().length()));

        // This path focuses the box right away but shows the keyboard only after 300 ms, posted to
        // the main thread.
        if (isEditAboutMe) {
            mAboutMeEt.requestFocus();
            mAboutMeEt.setSelection(mAboutMeEt.getText().toString().length());
            ThreadUtils.runOnUiThreadDelayed(() -> KeyboardUtils.showSoftInput(EditMeActivity.this), 300);
        }
    }

    /**
     * An open avatar preview is closed first by clicking its back button, which also restores the
     * bar colors. Otherwise unsaved edits open the no-save dialog, and the default back runs only
     * while Save is hidden.
     */
    @Override public void onBackPressed() {
        if (mProfilePhotoPreviewCl != null && mProfilePhotoPreviewCl.getVisibility() == View.VISIBLE) {
            if (mProfilePhotoPreviewBackIv != null) {
                mProfilePhotoPreviewBackIv.performClick();
            }
        } else {
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showNoSaveDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens a month/day/year wheel dialog preset to the stored birthday and, on Done, writes the
     * choice back as yyyy-MM-dd. The stored birthday is expected in yyyy-MM-dd form, since the
     * fixed offsets 0-4, 5-7 and 8-10 read year, month and day.
     */
    private void showBirthdayDialog() {
        String birthday = mUserDetailByLocal.getBirthday();
        String year = birthday.substring(0, 4);
        String userMonth = birthday.substring(5, 7);
        String day = birthday.substring(8, 10);
        // Years run from currentYear - 18 down to currentYear - 99, newest first. start is
        // exclusive, so currentYear - 100 is left out and the list has 82 entries.
        List<String> yearData = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int start = currentYear - 100;
        int end = currentYear - 18;
        for (int i = end; i > start; i--) {
            yearData.add(i + "");
        }

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_date_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        WheelPicker mMonthPicker = holder.getView(R.id.mMonthPicker);
                        WheelDayPicker mDayPicker = holder.getView(R.id.mDayPicker);
                        WheelPicker mYearPicker = holder.getView(R.id.mYearPicker);
                        mMonthPicker.setData(Arrays.asList(getResources().getStringArray(R.array.month)));
                        mYearPicker.setData(yearData);
                        // The day wheel gets the 1-based month, so its day range follows the
                        // selected month.
                        mMonthPicker.setOnItemSelectedListener((picker, data, position) -> {
                            mDayPicker.setMonth(position + 1);
                        });

                        holder.setOnClickListener(R.id.mDoneTv, v -> {
                            // Wheel positions are assembled into a zero-padded "MM-dd-yyyy" string
                            // only to obtain millis for the English label; month 3, day 7 becomes
                            // "03-07-" followed by the year.
                            String selectedYear = yearData.get(mYearPicker.getCurrentItemPosition());
                            int month = mMonthPicker.getCurrentItemPosition() + 1;
                            int dayOfMonth = mDayPicker.getCurrentDay();
                            StringBuilder builder = new StringBuilder();
                            builder.append(month < 10 ? "0" + month : month)
                                    .append("-")
                                    .append(dayOfMonth < 10 ? "0" + dayOfMonth :
                                                    dayOfMonth)
                                    .append("-")
                                    .append(selectedYear);
                            long birthdayMillis = TimeUtils.string2Millis(builder.toString(),
                                                                  new SimpleDateFormat(
                                                                          "MM-dd-yyyy",
                                                                          Locale.getDefault()));
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                            // Save shows only when the label changes.
                            if (!sdf.format(birthdayMillis).equals(mBirthdayTv.getText().toString())) {
                                mRightTv.setVisibility(View.VISIBLE);
                            }
                            mBirthdayTv.setText(sdf.format(birthdayMillis));
                            // The value stored in the profile is rebuilt as yyyy-MM-dd, the same
                            // form initView and this dialog read back.
                            StringBuilder format = new StringBuilder();
                            format.append(selectedYear)
                                    .append("-")
                                    .append(month < 10 ? "0" + month : month)
                                    .append("-")
                                    .append(dayOfMonth < 10 ? "0" + dayOfMonth :
                                                    dayOfMonth);
                            mUserDetailByLocal.setBirthday(format.toString());
                            dialog.dismiss();
                        });

                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());

                        // Preselection is posted 300 ms later, after the data is set. A stored
                        // year outside the list falls back to position 0, the newest year, and the
                        // 1-based stored month becomes a 0-based position.
                        new Handler().postDelayed(() -> {
                            int itemPos = 0;
                            for (int i = 0; i < yearData.size(); i++) {
                                if (year.equals(yearData.get(i))) {
                                    itemPos = i;
                                    break;
                                }
                            }
                            mYearPicker.setSelectedItemPosition(itemPos);
                            mMonthPicker.setSelectedItemPosition(Integer.parseInt(userMonth) - 1);
                            mDayPicker.setSelectedDay(Integer.parseInt(day));
                        }, 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * Bottom sheet offering camera or gallery; both routes end in mCropPhotoLauncher, which sets
     * the pending avatar. The camera route goes through the generated permissions dispatcher,
     * which calls startCamera once CAMERA is granted.
     */
    final void showAvatarDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_criterion) {
            @Override public void onBind(CustomDialog dialog, View v) {
                TextView mTakePhotoTv = v.findViewById(R.id.mTakePhotoTv);
                TextView mAlbum = v.findViewById(R.id.mAlbum);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                mTakePhotoTv.setOnClickListener(v1 -> {
                    EditMeActivityPermissionsDispatcher.startCameraWithPermissionCheck(EditMeActivity.this);
                    dialog.dismiss();
                });
                mAlbum.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    CompatPicPicker.getInstance()
                            .pickSinglePicByGallery(new CompatPicPicker.Callback() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // Only the first picked item is used; an empty result or an
                                    // empty path ends the flow.
                                    if (result.isEmpty()) {
                                        return;
                                    }
                                    String path = result.get(0).getPath();
                                    if (TextUtils.isEmpty(path)) {
                                        return;
                                    }
                                    File file = new File(path);
                                    Uri uri;
                                    // A path naming an existing file that does not start with
                                    // "content" becomes a file URI; anything else is parsed as a
                                    // URI string, which covers content paths returned by the
                                    // picker.
                                    if (FileUtils.isFileExists(file) &&
                                        !path.startsWith("content")) {
                                        uri = Uri.fromFile(file);
                                    } else {
                                        uri = Uri.parse(path);
                                    }
                                    if (uri == null) {
                                        return;
                                    }
                                    mCropPhotoLauncher.launch(uri);
                                }

                                // When storage permission is permanently refused, this dialog
                                // offers to open the app's settings page.
                                @Override public void onPermissionDeniedForever(List<String> permission) {
                                    new AlertDialog.Builder(EditMeActivity.this)
                                            .setCancelable(true)
                                            .setTitle("Permission Denied")
                                            .setMessage(getString(R.string.storage_permission_denied_desc))
                                            .setNegativeButton("Cancel", (di, i) -> di.dismiss())
                                            .setPositiveButton("Go Settings", (di, i) -> {
                                                di.dismiss();
                                                PermissionUtils.launchAppDetailsSettings();
                                            })
                                            .show();
                                }
                            });
                });
                mCancelTv.setOnClickListener(v3 -> dialog.dismiss());
            }
        }, CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setExitAnimDuration(300)
                .setEnterAnimDuration(300).setMaskColor(getResources().getColor(R.color.C_8C262626
                , null));
    }

    /**
     * Builds a new picker each time: with no country on the profile it uses the picker's default
     * country list, otherwise a list holding only the profile's country. This activity is the
     * picker's callback and receives onDoneClick and onCurrentLocationClick.
     */
    private void showLocationDialog(UserDetail userdetail) {
        long countryId = userdetail.getCountry();
        if (countryId == 0) {
            mLocationPickerBindView = new LocationPickerBindView();
        } else {
            List<Country> countries = new ArrayList<>();
            countries.add(LocationUtil.getInstance().getCountryById(App.getInstance(), countryId));
            mLocationPickerBindView = new LocationPickerBindView(countries);
        }
        mLocationPickerBindView.setCallback(this);
        mLocationDialog = CustomDialog.show(mLocationPickerBindView)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override public void onShow(CustomDialog dialog) {
                        super.onShow(dialog);
                        long userCountryId = userdetail.getCountry();
                        long stateId = userdetail.getState();
                        long cityId = userdetail.getCity();
                        // When the profile has no country (0), the cached location's country is
                        // selected instead, together with the profile's state and city ids.
                        long countryId = userCountryId == 0 ? mLocationService.getCachedLocation().getCountryId() : userCountryId;
                        mLocationPickerBindView.showLocation(countryId, stateId, cityId);
                    }
                }).setMaskColor(getColor(R.color.C_70000000));
        mLocationDialog.show();
    }

    /**
     * Explains the location permission before asking for it. Got it dismisses and runs the
     * permission check. Cancel falls back to the cached location and does nothing when there is no
     * cache or its country id is not positive.
     */
    private void showLocationDescDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_gps_permission) {
            @Override public void onBind(CustomDialog dialog, View v) {
                TextView gotItTv = v.findViewById(R.id.mGotItTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                gotItTv.setOnClickListener(new SingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        dialog.dismiss();
                        EditMeActivityPermissionsDispatcher.onSelectCountryByLocationWithPermissionCheck(EditMeActivity.this);
                    }
                });
                cancelTv.setOnClickListener(new SingleClickListener() {
                    @Override public void onSingleClick(View v) {
                        dialog.dismiss();
                        LocationInfo cachedLocation = mLocationService.getCachedLocation();
                        if (cachedLocation == null) {
                            return;
                        }
                        long countryId = cachedLocation.getCountryId();
                        long stateId = cachedLocation.getStateId();
                        long cityId = cachedLocation.getCityId();
                        if (countryId <= 0) {
                            return;
                        }
                        Country country = LocationUtil.getInstance().getCountryById(App.getInstance(), countryId);
                        List<Country> countries = new ArrayList<>();
                        countries.add(country);
                        // Narrows the picker to the cached country and selects the cached state
                        // and city.
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.setNewCountryList(countries);
                        mLocationPickerBindView.showLocation(countryId, stateId, cityId);
                    }
                });
            }
        }).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER).setMaskColor(getColor(R.color.C_70000000)).show();
    }

    /**
     * Runs once location permission is held, through the dispatcher or after a direct isGranted
     * check. It syncs the location to the server, then takes a GPS fix, reverse geocodes it and
     * narrows the picker to the resolved country with state and city reset to 0. A null result or
     * a country id of 0 leaves the picker as it was.
     */
    @NeedsPermission(value = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void onSelectCountryByLocation() {
        mLocationService.locationAndSyncToServer();
        mLocationService.startLocationByGPS(new LocationService.Callback() {
            @Override public void onGPSLocationSuccess(double lng, double lat) {
                mLocationService.reverseGeocode(lng, lat, new LocationService.Callback() {
                    @Override public void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
                        if (result == null) {
                            return;
                        }
                        long countryId = result.getCountryId();
                        if (countryId == 0) {
                            return;
                        }
                        Country country = LocationUtil.getInstance().getCountryById(App.getInstance(), countryId);
                        List<Country> countries = new ArrayList<>();
                        countries.add(country);
                        mLocationPickerBindView.setNewCountryList(countries);
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.showLocation(countryId, 0L, 0L);
                    }
                });
            }
        });
    }

    /**
     * On denial, the picker shows the profile's own country if one is set.
     */
    @OnPermissionDenied(value = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void onLocationPermissionDenied() {
        long countryId = mUserDetailByLocal.getCountry();
        if (countryId != 0) {
            mLocationPickerBindView.showLocation(countryId, 0L, 0L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EditMeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                                                                       grantResults);
    }

    /**
     * Creates an empty timestamped jpg under the cache "photo" directory and gives its URI to the
     * camera as the output target. If the directory or the file cannot be created, the method
     * returns without launching the camera.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void startCamera() {
        File file = new File(getCacheDir() + File.separator + "photo");
        boolean dirReady = true;
        try {
            if (!file.exists()) {
                dirReady = file.mkdirs();
            }
            if (!dirReady) {
                return;
            }
            // The millisecond timestamp gives each capture its own file name, for example a name
            // like "<millis>.jpg".
            file = new File(file, System.currentTimeMillis() + ".jpg");
            if (!file.createNewFile()) {
                L.d("create File is failed");
                return;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this,
                                                 AppUtils.getAppPackageName() + ".fileProvider",
                                                 file);
            } else {
                uri = Uri.fromFile(file);
            }

            mTakePhotoLauncher.launch(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera permission permanently refused: offers to open the app's settings page.
     */
    @OnNeverAskAgain(value = Manifest.permission.CAMERA)
    public void onCameraPermissionDeniedForever() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (di, i) -> di.dismiss())
                .setPositiveButton("Go Settings", (di, i) -> {
                    di.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                })
                .show();
    }

    /**
     * Returns the interest code as loaded, not the edited one.
     */
    @Override public int oldInterested() {
        return interested;
    }

    @Override public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }


    /**
     * Shared single-column picker. item supplies the entries, titleName the heading, type which
     * profile field gets the choice, and def the position preselected. Done stores position + 1 as
     * the field's code and shows item[position].
     */
    public void showDialog(String[] item, String titleName, int type, int def) {
        NiceDialog.init().setLayoutId(R.layout.dialog_data_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        WheelPicker mPickerWp = holder.getView(R.id.mPickerWp);
                        TextView mCancelTv = holder.getView(R.id.mCancelTv);
                        TextView mDoneTv = holder.getView(R.id.mDoneTv);
                        TextView mTitleTv = holder.getView(R.id.mTitleTv);
                        mTitleTv.setText(titleName);
                        mCancelTv.setOnClickListener(view -> dialog.dismiss());
                        List<String> strings = Arrays.asList(item);
                        mDoneTv.setOnClickListener(view -> {
                            // Save is revealed even when the user confirms the entry that was
                            // already chosen.
                            mRightTv.setVisibility(View.VISIBLE);
                            int currentItemPosition = mPickerWp.getCurrentItemPosition();

                            switch (type) {
                                case 0:
                                    mUserDetailByLocal.setHeight(currentItemPosition + 1);
                                    mHeightTv.setTextColor(getColor(R.color.C_974DFF));
                                    mHeightTv.setText(item[currentItemPosition]);
                                    break;
                                case 1:
                                    mUserDetailByLocal.setBodyType(currentItemPosition + 1);
                                    mBodyTv.setTextColor(getColor(R.color.C_974DFF));
                                    mBodyTv.setText(item[currentItemPosition]);
                                    break;
                                case 2:
                                    mUserDetailByLocal.setEyeColor(currentItemPosition + 1);
                                    mEyeColorTv.setTextColor(getColor(R.color.C_974DFF));
                                    mEyeColorTv.setText(item[currentItemPosition]);
                                    break;
                                case 3:
                                    mUserDetailByLocal.setHairColor(currentItemPosition + 1);
                                    mHaircolorTv.setTextColor(getColor(R.color.C_974DFF));
                                    mHaircolorTv.setText(item[currentItemPosition]);
                                    break;
                                case 4:
                                    mUserDetailByLocal.setOccupation(currentItemPosition + 1);
                                    mOccTv.setTextColor(getColor(R.color.C_974DFF));
                                    mOccTv.setText(item[currentItemPosition]);
                                    break;
                                case 5:
                                    mUserDetailByLocal.setEducation(currentItemPosition + 1);
                                    mEducationTv.setTextColor(getColor(R.color.C_974DFF));
                                    mEducationTv.setText(item[currentItemPosition]);
                                    break;
                                case 6:
                                    mUserDetailByLocal.setEthnicity(currentItemPosition + 1);
                                    mEthnicty.setTextColor(getColor(R.color.C_974DFF));
                                    mEthnicty.setText(item[currentItemPosition]);
                                    break;
                                case 7:
                                    mUserDetailByLocal.setDrinking(currentItemPosition + 1);
                                    mDrinkingTv.setTextColor(getColor(R.color.C_974DFF));
                                    mDrinkingTv.setText(item[currentItemPosition]);
                                    break;
                                case 8:
                                    mUserDetailByLocal.setSmoking(currentItemPosition + 1);
                                    mSmokingTv.setTextColor(getColor(R.color.C_974DFF));
                                    mSmokingTv.setText(item[currentItemPosition]);
                                    break;
                                // Gender is not stored as position + 1: position 0 stores 1 and
                                // any other position stores 2, matching initView's rule that 1
                                // means "Male". The gender and relationship branches leave the
                                // text color unchanged.
                                case 9:
                                    mUserDetailByLocal.setGender(currentItemPosition == 0 ? 1 : 2);
                                    mGenderTv.setText(item[currentItemPosition]);
                                    break;
                                case 10:
                                    mUserDetailByLocal.setRelationship(currentItemPosition + 1);
                                    mRelationShipValueTv.setText(item[currentItemPosition]);
                                    break;
                                case 11:
                                    mUserDetailByLocal.setInterest(currentItemPosition + 1);
                                    mInterestedGenderTv.setTextColor(getColor(R.color.C_974DFF));
                                    mInterestedGenderTv.setText(item[currentItemPosition]);
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        });
                        // Data is set first, and the preselection of def follows 300 ms later.
                        mPickerWp.setData(strings);
                        new Handler().postDelayed(() -> mPickerWp.setSelectedItemPosition(def), 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * EventBus subscriber for uploads made on the public photo screen; it shows the new total.
     */
    @Subscribe
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        mPublicPicCountTv.setText("" + event.getNewPhotoSize());
    }

    /**
     * Every close path ends here, including the early finish in initView and the no-save dialog.
     * RESULT_OK is set only when the profile held by the presenter, read fresh rather than from
     * the working copy, has at least one public photo; otherwise no result is set here.
     */
    @Override
    public void finish() {
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        if (userDetailByLocal != null && userDetailByLocal.getPublicPicUrl().size() > 0) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancel discards the edits and closes. OK dismisses the dialog and triggers Save as if it
     * were tapped, so the same checks and avatar size limit apply, and a failing check leaves the
     * screen open.
     */
    private void showNoSaveDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_no_save)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, v -> {
                            dialog.dismiss();
                            finish();
                        });
                        holder.setOnClickListener(R.id.mOkTv, v -> {
                            dialog.dismiss();
                            mRightTv.performClick();
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    /**
     * Hides Save, drops the pending avatar, reloads the working copy and lastNickname from the
     * presenter, then closes the screen.
     */
    @Override
    public void onUserDetailUpdateSuccess() {
        mRightTv.setVisibility(View.INVISIBLE);
        mNewHeadFile = null;
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            mUserDetailByLocal = userDetail;
            lastNickname = userDetail.getNickname();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so returning from settings retries locating once
        // only.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                                          Manifest.permission.ACCESS_COARSE_LOCATION)) {
                onSelectCountryByLocation();
            }
        }
    }

    /**
     * Created in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. It sends the image URI to CropImageActivity under
     * "URI_KEY" and reads back "CROPPED_FILE_PATH". A cancelled crop or a missing intent yields
     * null, and nothing changes.
     */
    final ActivityResultLauncher<Uri> mCropPhotoLauncher =
            registerForActivityResult(
                    new ActivityResultContract<Uri, String>() {
                        @NonNull
                        @Override
                        public Intent createIntent(@NonNull Context context, Uri input) {
                            Intent intent = new Intent(EditMeActivity.this,
                                                       CropImageActivity.class);
                            intent.putExtra("URI_KEY", input);
                            return intent;
                        }

                        @Override
                        public String parseResult(int resultCode, @Nullable Intent intent) {
                            if (resultCode != RESULT_OK || intent == null) {
                                return null;
                            }
                            return intent.getStringExtra("CROPPED_FILE_PATH");
                        }
                    }, croppedFilePath -> {
                        if (croppedFilePath == null) {
                            return;
                        }
                        // A new crop clears any failed-check state, marks the screen as edited,
                        // becomes the pending avatar and replaces the header image.
                        toggleAvatarCheckFailedView(false);
                        mRightTv.setVisibility(View.VISIBLE);
                        mNewHeadFile = new File(croppedFilePath);
                        Uri uri = UriUtils.file2Uri(new File(croppedFilePath));
                        Glide.with(this)
                                .load(uri)
                                .error(R.drawable.icon_head_def)
                                .placeholder(R.drawable.icon_head_def)
                                .into(mHeadCiv);
                        // The preview image is refreshed only when the preview has been inflated
                        // and is visible.
                        if (mPhotoIv != null && mPhotoIv.getVisibility() == View.VISIBLE) {
                            Glide.with(this)
                                    .load(uri)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(mPhotoIv);
                        }
                    });


    /**
     * Launches the system image capture intent with the output URI from startCamera. The extra
     * keys ask for the front camera, which a camera app may ignore. On success the stored output
     * URI is returned and sent on to the crop screen.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher =
            registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, Uri input) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
                    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, input);
                    // The input is remembered here because parseResult receives only the result
                    // code and intent.
                    mTakePhotoUri = input;
                    return intent;
                }

                @Override
                public Uri parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == RESULT_OK && mTakePhotoUri != null) {
                        return mTakePhotoUri;
                    }
                    return null;
                }
            }, uri -> {
                if (uri == null) {
                    return;
                }
                mCropPhotoLauncher.launch(uri);
            });

    /**
     * Offers the app's settings page; choosing it sets isGoSettingPageOpenPermission so onResume
     * can retry. Cancel shows the profile's own country in the picker when one is set.
     */
    @OnNeverAskAgain(value = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void onLocationPermissionNeverAskAgain() {
        TextInfo cancelTextInfo = new TextInfo();
        TextInfo okTextInfo = new TextInfo();
        okTextInfo.setFontColor(getColor(R.color.C_974DFF));
        cancelTextInfo.setFontColor(getColor(R.color.C_BFBFBF));
        MessageDialog.build().setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your " +
                                    "location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okTextInfo)
                .setCancelTextInfo(cancelTextInfo)
                .setCancelButtonClickListener((dialog, v) -> {
                    long country = mUserDetailByLocal.getCountry();
                    if (country != 0) {
                        mLocationPickerBindView.showLocation(country, 0L, 0L);
                    }
                    return false;
                })
                .setOkButtonClickListener((dialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .setCancelable(false)
                .show();
    }

    /**
     * With both location permissions granted it locates at once; otherwise it first shows the
     * explanation dialog, whose Got it button runs the dispatcher's permission request.
     */
    @Override public void onCurrentLocationClick() {
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
                                      Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onSelectCountryByLocation();
        } else {
            showLocationDescDialog();
        }
    }

    /**
     * Sets mAvatarCheckFailed and shows or hides the mask over the avatar and its failure title
     * together.
     */
    private void toggleAvatarCheckFailedView(boolean avatarCheckFailed) {
        mAvatarCheckFailed = avatarCheckFailed;
        if (avatarCheckFailed) {
            mAvatarMaskIv.setVisibility(View.VISIBLE);
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
        } else {
            mAvatarMaskIv.setVisibility(View.GONE);
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mAvatarCheckFailed = false;
        }
    }

    /**
     * Shows a non-cancelable dialog with the rejected pending avatar (mNewHeadFile) and the
     * message. Retry turns on the failed-check state, which blocks Save, and reopens the avatar
     * choice; a new crop clears that state again.
     */
    @Override
    public void onAvatarCheckFailed(String msg, String avatarLocationPath) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override public void onBind(CustomDialog dialog, View v) {
                CircleImageView avatarCiv = v.findViewById(R.id.mAvatarCiv);
                TextView failedDescTv = v.findViewById(R.id.mFailedDescTv);
                TextView retryTv = v.findViewById(R.id.mRetryTv);

                Glide.with(EditMeActivity.this)
                        .load(UriUtils.file2Uri(mNewHeadFile))
                        .into(avatarCiv);

                retryTv.setOnClickListener(view -> {
                    toggleAvatarCheckFailedView(true);
                    dialog.dismiss();
                    showAvatarDialog();
                });
                failedDescTv.setText(msg);

            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }

    /**
     * Picker result, ignored when all three parts are null. The label shows "city, ISO" with both
     * city and country, the city alone without a country, or the country name without a city. With
     * only a state the label stays as it was.
     */
    @Override
    public void onDoneClick(Country country, cn.misatix.dating.bean.State state, City city) {
        if (country == null && state == null && city == null) {
            return;
        }

        // 用于本地展示
        if (city != null) {
            if (country != null) {
                mLocationTv.setText(city.getName() + ", " + country.getIso());
            } else {
                mLocationTv.setText(city.getName());
            }
        } else if (country != null) {
            mLocationTv.setText(country.getName());
        }

        // 用于发送服务器
        if (country != null) {
            // Each id is stored with 0 for a missing part; for example, country 12 with no state
            // or city stores 12, 0 and 0.
            mUserDetailByLocal.setCountry(country.getId());
        } else {
            mUserDetailByLocal.setCountry(0L);
        }
        if (state != null) {
            mUserDetailByLocal.setState(state.getId());
        } else {
            mUserDetailByLocal.setState(0L);
        }
        if (city != null) {
            mUserDetailByLocal.setCity(city.getId());
        } else {
            mUserDetailByLocal.setCity(0L);
        }

        // Reveals Save after any accepted location change.
        mRightTv.setVisibility(View.VISIBLE);
    }

}
