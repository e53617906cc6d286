/*
 * Shows the Meet cards one at a time from a local queue, mCards, whose first entry is the card on
 * screen. A button tap or a far-enough drag calls swipe. swipe moves the top person into mSwiped,
 * tells the presenter and shows the next card, and it loads more once the queue is empty. The
 * presenter answers through the HotContact.View callbacks. Failed swipes and rewinds restore
 * people from mSwiped, and loaded lists skip anyone still in it. The presenter also calls back
 * into this fragment for the visitor dialog, the location prompt, the two profile dialogs and the
 * rate-the-app flow. mPraiseStartTime and isGoSettingPageOpenPermission carry state across leaving
 * the app and coming back in onResume.
 */
package cn.misatix.dating.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.PraiseDialogConfig;
import cn.misatix.dating.bean.VisitorTempData;
import cn.misatix.dating.bean.req.FirstProfileReq;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.req.RandMeetCardReq;
import cn.misatix.dating.bean.req.SecondProfileReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.HotPresenter;
import cn.misatix.dating.presenter.contact.HotContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.SingleClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * The Meet cards: one person at a time, liked by a swipe right, noped by a swipe left and super
 * liked by a swipe up (or the buttons); the last nope can be rewound. Between swipes the presenter
 * may ask for a guide, a profile-completion dialog or the location prompt; after a match or a
 * super like a dialog offers a first message. When no one is left, the rate-the-app dialog may
 * offer free VIP.
 */
@RuntimePermissions
public class HotFragment extends BaseDatingMvpFragment<HotContact.View, HotPresenter>
        implements HotContact.View, OnFilterAdjustedListener {

    /**
     * The three actions passed to swipe; any value other than NOPE or LIKE is handled as a super
     * like.
     */
    private static final int NOPE = 0;
    private static final int LIKE = 1;
    private static final int SUPER_LIKE = 2;
    /** The time in the store after which the rating counts, as on the VIP screen. */
    private static final long PRAISE_MIN_DURATION = 12000;
    /** The rows of the second profile dialog: their titles and choices. */
    private static final int[] PROFILE_TITLES = {R.string.height, R.string.body_type, R.string.education, R.string.drinking, R.string.smoking};
    /**
     * Index i of both arrays is row i of the second profile dialog. A stored value v above 0 is
     * item v - 1 of its array; for example, height 3 shows the third height entry.
     */
    private static final int[] PROFILE_ARRAYS = {R.array.height, R.array.body_type, R.array.education, R.array.drinking, R.array.smoking};

    private MultiStateView mMultiStateView;
    private View mCardLl;
    private ImageView mCardPhotoIv;
    private TextView mCardNameTv;
    private TextView mCardLocationTv;
    private View mRewindIv;
    private TextView mSwipeGuideTv;

    /**
     * Index 0 is the card on screen.
     */
    private final List<FriendBaseInfo> mCards = new ArrayList<>();
    /**
     * The people swiped here, by user id: a failed swipe or a rewind puts them back, and a card
     * list loaded while a swipe is still on its way leaves them out.
     */
    private final Map<Integer, FriendBaseInfo> mSwiped = new HashMap<>();
    /**
     * The person swiped by the most recent nope, for the rewind button. A like or super like
     * clears it, so only a nope immediately followed by rewind can be undone.
     */
    private FriendBaseInfo mLastNope;
    /**
     * Replaced whole by onFilterAdjusted; each card request is built from it by
     * currentRandMeetCardReq.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, "", "", "", "", -1, 0);
    /**
     * Makes only the first onResume load cards; later resumes keep the current queue.
     */
    private boolean isLoaded = false;
    /**
     * Keeps the rate-the-app dialog to one automatic showing per fragment instance.
     */
    private boolean isPraiseDialogShown = false;
    /**
     * Set when the app settings page is opened from the never-ask-again dialog; the next onResume
     * checks the location permission once.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /** When the store was opened to rate the app, -1 when it was not. */
    private long mPraiseStartTime = -1;
    /**
     * Raw screen coordinates at ACTION_DOWN. Raw values are used because the card moves under the
     * finger, which would shift view-relative coordinates.
     */
    private float mDownX;
    private float mDownY;

    @Override
    public HotPresenter initPresenter() {
        return new HotPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_hot;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View root) {
        mMultiStateView = root.findViewById(R.id.mMultiStateView);
        mCardLl = root.findViewById(R.id.mCardLl);
        mCardPhotoIv = root.findViewById(R.id.mCardPhotoIv);
        mCardNameTv = root.findViewById(R.id.mCardNameTv);
        mCardLocationTv = root.findViewById(R.id.mCardLocationTv);
        mRewindIv = root.findViewById(R.id.mRewindIv);
        mSwipeGuideTv = root.findViewById(R.id.mSwipeGuideTv);

        root.findViewById(R.id.mNopeIv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipe(NOPE);
            }
        });
        root.findViewById(R.id.mLikeIv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipe(LIKE);
            }
        });
        root.findViewById(R.id.mSuperLikeIv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                swipe(SUPER_LIKE);
            }
        });
        // Only calls the presenter when a nope can be undone; the card comes back through
        // onRewindSuccess.
        mRewindIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mLastNope != null) {
                    mPresenter.rewind(mLastNope.getId());
                }
            }
        });
        root.findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadCards(false);
            }
        });
        mSwipeGuideTv.setOnClickListener(v -> mSwipeGuideTv.setVisibility(View.GONE));

        // The card follows the finger; let go far enough right, left or up, it is liked, noped or
        // super liked, otherwise it goes back.
        int swipeDistance = SizeUtils.dp2px(100);
        // Example at a density where 100 dp is 300 px: a release with dx 320 likes. A release with
        // dx 200 and dy -350 super likes. Because the horizontal tests come first, dx 320 with dy
        // -400 is a like.
        mCardLl.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - mDownX);
                    v.setTranslationY(event.getRawY() - mDownY);
                    // Tilts one degree per 20 px of horizontal drag, so 200 px to the right gives
                    // 10 degrees.
                    v.setRotation(v.getTranslationX() / 20);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = v.getTranslationX();
                    float dy = v.getTranslationY();
                    // The card is put back in place before swipe runs, so the next person appears
                    // upright and centred.
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                    v.setRotation(0);
                    if (dx > swipeDistance) {
                        swipe(LIKE);
                    } else if (dx < -swipeDistance) {
                        swipe(NOPE);
                    } else if (dy < -swipeDistance) {
                        swipe(SUPER_LIKE);
                    }
                    return true;
                default:
                    // Other actions are not consumed.
                    return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded) {
            isLoaded = true;
            loadCards(false);
        }
        // Asked on every resume, not only the first.
        mPresenter.loadVisitorNotification();
        // Back from rating the app in the store: long enough there, the free VIP is asked for.
        if (mPraiseStartTime != -1) {
            // Example: store opened at elapsed time 1,000 ms and resumed at 14,000 ms gives 13,000
            // ≥ 12,000, so targetPraised is called. A return after 8,000 ms does not count. The
            // time is reset either way, so one store visit is judged once.
            if (SystemClock.elapsedRealtime() - mPraiseStartTime >= PRAISE_MIN_DURATION) {
                mPresenter.targetPraised();
            }
            mPraiseStartTime = -1;
        }
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            // Only the location update depends on the grant; if it is still missing, nothing more
            // is asked here.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                mPresenter.updateLocation();
            }
        }
    }

    /**
     * isLoadMoreMode adds the cards to those left; otherwise they replace them.
     */
    private void loadCards(boolean isLoadMoreMode) {
        // The loading state is shown only when no card is on screen, so a load does not cover a
        // visible card.
        if (mCards.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        mPresenter.getRandomFriendListInfo(currentRandMeetCardReq(), isLoadMoreMode);
    }

    private void showCard() {
        // Updated before the empty check, so the rewind button dims to 0.4 even when the queue has
        // just run out.
        mRewindIv.setAlpha(mLastNope == null ? 0.4f : 1f);
        if (mCards.isEmpty()) {
            return;
        }
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        FriendBaseInfo info = mCards.get(0);
        // Asks for a resized image through parameters appended to the avatar URL; the placeholder
        // stands in while loading and on error.
        Glide.with(this)
                .load(info.getAvatar() + "?x-oss-process=image/resize,m_fill,h_540,w_450")
                .placeholder(R.drawable.icon_interactive_def)
                .error(R.drawable.icon_interactive_def)
                .into(mCardPhotoIv);
        mCardNameTv.setText(info.getNickname() + ", " + info.getAge());
        String city = info.getCityObj() == null ? null : info.getCityObj().getName();
        String country = info.getCountryObj() == null ? null : info.getCountryObj().getName();
        // With no city the line is the country alone; otherwise it reads "city, country".
        mCardLocationTv.setText(TextUtils.isEmpty(city) ? country : city + ", " + country);
    }

    /**
     * The presenter first gets its say (a guide, or a dialog that keeps the card); then the top
     * card goes, and when the last one has gone the next ones are loaded.
     */
    private void swipe(int action) {
        // When the presenter intercepts (for example to show a guide or dialog), the card stays on
        // top and nothing is sent.
        if (mCards.isEmpty() || mPresenter.threeDialogIntercept()) {
            return;
        }
        FriendBaseInfo info = mCards.remove(0);
        // Stored before the presenter call, so a failure callback can find this person by id and
        // put the card back.
        mSwiped.put(info.getId(), info);
        mLastNope = action == NOPE ? info : null;
        // The user id at the end is what the failure callbacks hand back to restoreCard.
        InteractiveBean bean = new InteractiveBean(info.getHxUserName(), info.getNickname(), info.getAvatar(), info.getCountry(),
                info.getState(), info.getCity(), info.getGender(), info.getAge(), info.getRelationship(), info.getId());
        if (action == NOPE) {
            mPresenter.nope(bean);
        } else if (action == LIKE) {
            mPresenter.like(bean);
        } else {
            mPresenter.superLike(bean, false);
        }
        showCard();
        // Only an empty queue triggers loading, in append mode so a card restored meanwhile is not
        // wiped.
        if (mCards.isEmpty()) {
            loadCards(true);
        }
    }

    /**
     * Puts a swiped person back on top.
     */
    private void restoreCard(int userId) {
        // Returns null when the person was already restored or never swiped here, and then nothing
        // changes. Removing the entry lets that person appear in later loads again.
        FriendBaseInfo info = mSwiped.remove(userId);
        if (info != null) {
            mCards.add(0, info);
            showCard();
        }
    }

    @Override
    public RandMeetCardReq currentRandMeetCardReq() {
        return new RandMeetCardReq(mFilter);
    }

    @Override
    public void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMoreMode) {
        // In replace mode the queue is rebuilt, which drops any card still shown.
        if (!isLoadMoreMode) {
            mCards.clear();
        }
        for (FriendBaseInfo info : friendBaseInfoList) {
            // People in mSwiped are skipped. This covers swipes still on their way and successful
            // swipes, whose entries are never removed.
            if (!mSwiped.containsKey(info.getId())) {
                mCards.add(info);
            }
        }
        // showCard returns early on an empty queue, so the EMPTY state set here stays.
        if (mCards.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
        showCard();
    }

    /**
     * Status 1: no one (more) to meet, which is when the rate-the-app dialog may come.
     */
    @Override
    public void getRandomFriendListInfoFailed(int status, boolean isLoadMoreMode) {
        // A failed load while cards remain changes nothing on screen.
        if (!mCards.isEmpty()) {
            return;
        }
        // Any status other than 1 is treated as an error and shows the view with the retry button.
        mMultiStateView.setViewState(status == 1 ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.ERROR);
        CommonInfo info = CommonInfo.getInstance();
        // The rate-the-app dialog shows only when all of these hold: no one is left, it has not
        // shown here before, the praise mode is 2, the user has neither rated nor dismissed it for
        // good, and check mode is off.
        if (status == 1 && !isPraiseDialogShown && info.getPraiseMode() == 2 && !info.isPraise() && !info.isClosePraise() && !info.isCheckMode()) {
            isPraiseDialogShown = true;
            showPraiseDialog();
        }
    }

    @Override
    public void onFilterAdjusted(FriendCardInfoReq req) {
        // Clearing the queue first makes loadCards show the loading state, and the load runs in
        // replace mode.
        mFilter = req;
        mCards.clear();
        loadCards(false);
    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }

    @Override
    public void onRewindSuccess(int userId) {
        // Cleared before the restore so the same nope cannot be rewound twice.
        mLastNope = null;
        restoreCard(userId);
    }

    @Override
    public void likeFailed(InteractiveBean interactiveBean, int errorCode) {
        restoreCard(interactiveBean.getUserId());
    }

    @Override
    public void nopeFailed(InteractiveBean interactiveBean, int errorCode) {
        // The failed nope never took effect, so there is nothing to rewind.
        mLastNope = null;
        restoreCard(interactiveBean.getUserId());
    }

    @Override
    public void superLikeFailed(InteractiveBean interactiveBean, int errorCode) {
        restoreCard(interactiveBean.getUserId());
    }

    @Override
    public void matchedSuccess(InteractiveBean interactiveBean) {
        // The same layout serves all three result dialogs; they differ only in binder and flag.
        showChatDialog(new MatchChatDialogBinder(this, R.layout.dialog_super_like_result, interactiveBean, true));
    }

    @Override
    public void superLikeSuccess(InteractiveBean interactiveBean, boolean needJump) {
        showChatDialog(new MatchChatDialogBinder(this, R.layout.dialog_super_like_result, interactiveBean, false));
    }

    @Override
    public void superLikeMatchedSuccess(InteractiveBean interactiveBean) {
        showChatDialog(new ChatDialogBinder(this, R.layout.dialog_super_like_result, interactiveBean));
    }

    private void showChatDialog(OnBindView<CustomDialog> binder) {
        // Bottom-aligned, not dismissed by back or outside taps, so the binder's own buttons must
        // close it.
        CustomDialog.build()
                .setCustomView(binder)
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .show();
    }

    /**
     * Someone viewed the user's profile: like or nope them from here.
     */
    @Override
    public void showVisitorDialog(VisitorTempData visitor) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_visitor) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Glide.with(HotFragment.this)
                        .load(visitor.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                        .placeholder(R.drawable.icon_def_profile)
                        .error(R.drawable.icon_def_profile)
                        .into((ImageView) v.findViewById(R.id.mVisitorCiv));
                ((TextView) v.findViewById(R.id.mVisitorTv)).setText(getString(R.string.visitor_viewed_you, visitor.getNickName()));
                // Each button closes the dialog before asking the presenter, so a second tap
                // cannot resend.
                v.findViewById(R.id.mLikeTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    mPresenter.likeFromVisitorNotification(visitor);
                });
                v.findViewById(R.id.mNopeTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    mPresenter.nopeFromVisitorNotification(visitor.getUserId());
                });
            }
        }).setMaskColor(getResources().getColor(R.color.C_70000000));
    }

    @Override
    public void showUpSwipeGuide(int pastSwipeCount) {
        // Tapping the guide hides it again (set up in initView).
        mSwipeGuideTv.setVisibility(View.VISIBLE);
    }

    /**
     * The location prompt: asked only while location is not granted.
     */
    @Override
    public boolean checkPermission() {
        // Returns false when either location permission is held, so the caller knows no prompt was
        // shown; true means the prompt is now showing.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_gps_permission) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                v.findViewById(R.id.mGotItTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    // HotFragmentPermissionsDispatcher requests the location permissions as
                    // needed. It calls requestLocationPermission once they are granted, and
                    // onLocationPermissionNeverAskAgain when the system will no longer ask.
                    HotFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(HotFragment.this);
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_70000000));
        return true;
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        mPresenter.updateLocation();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverAskAgain() {
        TextInfo okTextInfo = new TextInfo();
        okTextInfo.setFontColor(ColorUtils.getColor(R.color.C_974DFF));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okTextInfo)
                .setOkButtonClickListener((baseDialog, v) -> {
                    // Set before leaving for settings so onResume checks the grant when the user
                    // comes back.
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so the dispatcher can match its request code and call the granted or
        // never-ask-again method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HotFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Asks for the about-me when the user has none.
     */
    @Override
    public boolean showFirstProfileCompleteDialog() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        // No stored user detail, or an about-me already present, means no dialog and a false
        // result.
        if (userDetail == null || !TextUtils.isEmpty(userDetail.getPersonalInfo())) {
            return false;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_first_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText mAboutMeEt = v.findViewById(R.id.mAboutMeEt);
                v.findViewById(R.id.mSaveTv).setOnClickListener(view -> {
                    String aboutMe = mAboutMeEt.getText().toString().trim();
                    // An empty entry shows a message and leaves the dialog open.
                    if (aboutMe.isEmpty()) {
                        showMsg(getString(R.string.introduce_is_required));
                        return;
                    }
                    dialog.dismiss();
                    // The loading dialog is closed in onUserDetailUpdateSuccess.
                    showLoadingDialog(requireContext(), null);
                    mPresenter.updateFirstProfile(new FirstProfileReq(aboutMe));
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_70000000));
        return true;
    }

    /**
     * Asks for height, body type, education, drinking and smoking when one of them is not set.
     */
    @Override
    public boolean showSecondProfileCompleteDialog() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        // && binds tighter than ||, so this returns false when the detail is null or all five
        // values are above 0. Example: height 0 with the rest set still shows the dialog.
        if (userDetail == null || userDetail.getHeight() > 0 && userDetail.getBodyType() > 0 && userDetail.getEducation() > 0
                && userDetail.getDrinking() > 0 && userDetail.getSmoking() > 0) {
            return false;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_second_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mHeightTv = v.findViewById(R.id.mHeightTv);
                TextView mBodyTypeTv = v.findViewById(R.id.mBodyTypeTv);
                TextView mEducationTv = v.findViewById(R.id.mEducationTv);
                TextView mDrinkingTv = v.findViewById(R.id.mDrinkingTv);
                TextView mSmokingTv = v.findViewById(R.id.mSmokingTv);
                TextView[] rows = {mHeightTv, mBodyTypeTv, mEducationTv, mDrinkingTv, mSmokingTv};
                int[] values = {userDetail.getHeight(), userDetail.getBodyType(), userDetail.getEducation(), userDetail.getDrinking(), userDetail.getSmoking()};
                for (int i = 0; i < rows.length; i++) {
                    // Example: body type 2 shows entry 1 of the body_type array; 0 shows the
                    // "select" prompt.
                    rows[i].setText(values[i] > 0 ? getResources().getStringArray(PROFILE_ARRAYS[i])[values[i] - 1] : getString(R.string.profile_select));
                    // Every row gets all five views and the same userDetail, so onProfileItemClick
                    // can tell which row was tapped by its position among them.
                    rows[i].setOnClickListener(new HotFragmentClickListener(HotFragment.this, mHeightTv, mBodyTypeTv, mEducationTv, mDrinkingTv, mSmokingTv, userDetail));
                }
                v.findViewById(R.id.mSaveTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    showLoadingDialog(requireContext(), null);
                    // The request is built from userDetail after the pickers have changed its
                    // fields.
                    mPresenter.updateSecondProfile(new SecondProfileReq(userDetail));
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_70000000));
        return true;
    }

    /**
     * A row of the second profile dialog was tapped: its wheel sets that attribute of userDetail
     * (the wheel position + 1) and the row's text.
     */
    void onProfileItemClick(TextView heightTv, TextView bodyTypeTv, TextView educationTv, TextView drinkingTv, TextView smokingTv, UserDetail userDetail, View v) {
        // indexOf compares the tapped view against the five rows, giving 0 to 4 in the same order
        // as PROFILE_TITLES and PROFILE_ARRAYS.
        int row = Arrays.asList(heightTv, bodyTypeTv, educationTv, drinkingTv, smokingTv).indexOf(v);
        String[] items = getResources().getStringArray(PROFILE_ARRAYS[row]);
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_data_picker) {
            @Override
            public void onBind(CustomDialog dialog, View view) {
                WheelPicker mPickerWp = view.findViewById(R.id.mPickerWp);
                mPickerWp.setData(Arrays.asList(items));
                ((TextView) view.findViewById(R.id.mTitleTv)).setText(PROFILE_TITLES[row]);
                view.findViewById(R.id.mCancelTv).setOnClickListener(cancelView -> dialog.dismiss());
                view.findViewById(R.id.mDoneTv).setOnClickListener(doneView -> {
                    // Wheel positions start at 0 and stored values at 1. Position 0 stores 1, and
                    // the row text reads items[value - 1], which is the item picked.
                    int value = mPickerWp.getCurrentItemPosition() + 1;
                    if (row == 0) {
                        userDetail.setHeight(value);
                    } else if (row == 1) {
                        userDetail.setBodyType(value);
                    } else if (row == 2) {
                        userDetail.setEducation(value);
                    } else if (row == 3) {
                        userDetail.setDrinking(value);
                    } else {
                        userDetail.setSmoking(value);
                    }
                    ((TextView) v).setText(items[value - 1]);
                    dialog.dismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    /**
     * A profile dialog was saved: the stored user detail is fetched again.
     */
    @Override
    public void onUserDetailUpdateSuccess() {
        dismissLoadingDialog();
        // Fetches the detail again, so later profile checks see what was saved.
        mPresenter.getUserDetailByServer();
    }

    /**
     * Rate the app: a suggested review to copy, then the store; coming back after
     * PRAISE_MIN_DURATION gives the free VIP.
     */
    @Override
    public void showPraiseDialog() {
        PraiseDialogConfig config = CommonInfo.getInstance().praiseDialogConfig;
        // The title falls back to the praise_title string when there is no config or its title is
        // empty.
        String title = config == null || TextUtils.isEmpty(config.getTitle()) ? getString(R.string.praise_title) : config.getTitle();
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.mTitleTv)).setText(title);
                v.findViewById(R.id.mRateUsTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    // The presenter fetches a suggested review and answers through
                    // onCommentRandomLoadSuccess.
                    mPresenter.getPraiseContent();
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626));
    }

    @Override
    public void onCommentRandomLoadSuccess(String comment) {
        // With no suggested review, the store opens directly.
        if (TextUtils.isEmpty(comment)) {
            goMarket();
            return;
        }
        PraiseDialogConfig config = CommonInfo.getInstance().praiseDialogConfig;
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.mTitleTv)).setText(config == null ? null : config.getContent());
                ((TextView) v.findViewById(R.id.mCommentContentTv)).setText(comment);
                // Copy keeps the dialog open; paste copies, closes it and opens the store.
                v.findViewById(R.id.mCopyLl).setOnClickListener(view -> {
                    ClipboardUtils.copyText(comment);
                    showMsg(getString(R.string.praise_copied));
                });
                v.findViewById(R.id.mPasteTv).setOnClickListener(view -> {
                    ClipboardUtils.copyText(comment);
                    dialog.dismiss();
                    goMarket();
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.C_8C262626));
    }

    /**
     * Opens the app's page in the store (Google Play, or the browser without it).
     */
    private void goMarket() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName())));
            // Recorded only after startActivity returns, so a failed launch does not start the
            // timer that onResume checks.
            mPraiseStartTime = SystemClock.elapsedRealtime();
        } catch (ActivityNotFoundException e) {
            // Reached when no app can open the link; the exception message is shown and no time is
            // recorded.
            showMsg(e.getMessage());
        }
    }
}
