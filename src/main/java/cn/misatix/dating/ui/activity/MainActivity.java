/*
 * Puts four tab fragments in a ViewPager2 whose swiping is off, so the page changes only through
 * selectTab, which the tab labels or a PAGE_INDEX extra trigger. selectTab keeps the labels'
 * colour, their selected state and the pager page in step. A RedDotNotification observer keeps the
 * Likes and Messages badges current. After the views are wired, initView starts the chat sign-in
 * and a series of presenter requests. The presenter answers through the view callbacks, which show
 * the update and check-status dialogs, open the recommendation screen or replace every screen with
 * the suspended page.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.resp.DayRecommend;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.presenter.MainPresenter;
import cn.misatix.dating.presenter.contact.GetStartContact;
import cn.misatix.dating.presenter.contact.MainContact;
import cn.misatix.dating.ui.adapter.ViewPagerFragmentAdapter;
import cn.misatix.dating.ui.fragment.LikesFragment;
import cn.misatix.dating.ui.fragment.MeFragment;
import cn.misatix.dating.ui.fragment.MeetFragment;
import cn.misatix.dating.ui.fragment.MsgFragment;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ActivityUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the tabs Meet, Likes, Messages and Me ("PAGE_INDEX" picks one), and the
 * start-up work of a signed-in user.
 */
public class MainActivity extends BaseDatingMvpActivity<MainContact.View, MainPresenter>
        implements MainContact.View, GetStartContact.View {

    /**
     * The order here is the page index and must match mTabTvs: 0 Meet, 1 Likes, 2 Messages, 3 Me.
     */
    private final List<Fragment> mTabFragments = new ArrayList<>();
    private ViewPager2 mMainVp;
    private TextView[] mTabTvs;

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTabFragments.add(new MeetFragment());
        mTabFragments.add(new LikesFragment());
        mTabFragments.add(new MsgFragment());
        mTabFragments.add(new MeFragment());
        mMainVp = findViewById(R.id.mMainVp);
        // Swiping is disabled, so a page only changes when selectTab sets it.
        mMainVp.setUserInputEnabled(false);
        // Every tab is created at once, so the badges count before a tab is opened.
        mMainVp.setOffscreenPageLimit(mTabFragments.size() - 1);
        mMainVp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mTabFragments));
        mTabTvs = new TextView[]{findViewById(R.id.mMeetTabTv), findViewById(R.id.mLikesTabTv),
                findViewById(R.id.mMsgTabTv), findViewById(R.id.mMeTabTv)};
        for (int i = 0; i < mTabTvs.length; i++) {
            // A per-iteration copy, because the lambda cannot capture the changing loop variable
            // i.
            int index = i;
            mTabTvs[i].setOnClickListener(v -> selectTab(index));
        }
        // With no extra the Meet tab (index 0) opens.
        selectTab(getIntent().getIntExtra("PAGE_INDEX", 0));

        TextView mLikesBadgeTv = findViewById(R.id.mLikesBadgeTv);
        TextView mMsgBadgeTv = findViewById(R.id.mMsgBadgeTv);
        // Bound to this activity's lifecycle; each emission recomputes both badges. The Messages
        // badge adds three counts, e.g. 2 matched + 5 chat + 1 team = 8.
        RedDotNotification.getInstance().observe(this, red -> {
            showBadge(mLikesBadgeTv, red.getLikeMeUnreadTotal());
            showBadge(mMsgBadgeTv, red.getMatchedUnreadTotal() + red.getUnreadHxMsgTotal() + red.getUnreadTeamMsgTotal());
        });

        initHx();
        mPresenter.checkIPAddress();
        // The server fetch of the user detail is skipped only when the caller passes true; a
        // missing extra reads as false, so the fetch runs.
        if (!getIntent().getBooleanExtra("KEY_USER_DETAIL_SYNC_SUCCESS", false)) {
            mPresenter.getUserDetailByServer();
        }
        mPresenter.initBaseData();
        mPresenter.checkUpdate();
        mPresenter.loadSystemNotification();
        mPresenter.getCheckStatus();
        mPresenter.loadRecommendChat();
        mPresenter.loadDayRecommend();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without PAGE_INDEX keeps the current page, because the current item is the
        // default.
        selectTab(intent.getIntExtra("PAGE_INDEX", mMainVp.getCurrentItem()));
    }

    /**
     * Only the label at index gets the highlight colour and the selected state; the others turn
     * grey. Passing false to setCurrentItem switches the page without a scroll animation.
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabTvs.length; i++) {
            mTabTvs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.C_974DFF : R.color.C_999999));
            mTabTvs[i].setSelected(i == index);
        }
        mMainVp.setCurrentItem(index, false);
    }

    /**
     * A count of 0 or less hides the badge. Above 99 it is capped in text, e.g. 120 shows "99+"
     * and 7 shows "7".
     */
    private void showBadge(TextView badgeTv, int count) {
        badgeTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badgeTv.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onCommonInfoLoadSuccess() {
    }

    /**
     * Signs in to the chat with the chat account of the stored login.
     */
    @Override
    public void initHx() {
        // With no stored login the chat sign-in is not attempted.
        LoginInfo loginInfo = mPresenter.getLocalLoginInfo();
        if (loginInfo != null) {
            mPresenter.firstOpenAppInit(loginInfo.getHxUserName(), loginInfo.getHxLoginToken());
        }
    }

    @Override
    public void onHxTokenLoadSuccess() {
    }

    @Override
    public void goSuspendedPage() {
        // Closes every other activity, opens the suspended page, then closes this one, so Back
        // cannot return to the tabs.
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(this, SuspendedActivity.class));
        finish();
    }

    @Override
    public void showUpdateDialog(String content, boolean isForceUpdate, String updateUrl) {
        // The dialog cannot be cancelled, so only its two buttons act on it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.mTitleTv)).setText(getString(R.string.notifications));
                ((TextView) v.findViewById(R.id.mNotificationContentTv)).setText(content);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                mGotItTv.setText(getString(R.string.update));
                mGotItTv.setOnClickListener(view -> {
                    // A URL that cannot be parsed or opened by any app throws here; the error
                    // toast replaces a crash, and the dialog stays open.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    } catch (Exception e) {
                        ErrorToast.show(MainActivity.this, getString(R.string.bad_update_url));
                    }
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    // On a forced update, Cancel closes every activity instead of letting the user
                    // continue.
                    if (isForceUpdate) {
                        ActivityUtils.finishAllActivities();
                    }
                });
            }
        }).setCancelable(false);
    }

    @Override
    public void showCheckStatusDialog(int type, String title, boolean dismiss, int item_id) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_notifications) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ((TextView) v.findViewById(R.id.mTitleTv)).setText(getString(R.string.notifications));
                ((TextView) v.findViewById(R.id.mNotificationContentTv)).setText(title);
                // Only the Got it button is left; the dismiss argument decides whether Back or an
                // outside tap can close the dialog.
                v.findViewById(R.id.mCancelTv).setVisibility(View.GONE);
                v.findViewById(R.id.mGotItTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setCancelable(dismiss);
    }

    @Override
    public void showPrivateModeHintDialog() {
    }

    @Override
    public void onRecommendUserLoadSuccess(ArrayList<DayRecommend> recommends) {
        // The day's recommendations go to RecommendActivity as a parcelable list extra.
        startActivity(new Intent(this, RecommendActivity.class).putParcelableArrayListExtra(RecommendActivity.KEY_RECOMMEND_USER, recommends));
    }

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }
}
