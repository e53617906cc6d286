/*
 * Hosts two filterable list pages in a pager that cannot be swiped: a hot list at position 0 and a
 * nearby list at position 1. A radio group switches between them, and header buttons open
 * notifications, search and the filter screen. Each page is registered both as a fragment and as a
 * filter listener at the same index. The pager's current item therefore picks which page supplies
 * the filter sent to the filter screen and which page receives the edited result.
 */
package cn.misatix.dating.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.presenter.MeetPresenter;
import cn.misatix.dating.presenter.contact.MeetContact;
import cn.misatix.dating.ui.activity.FilterActivity;
import cn.misatix.dating.ui.activity.NotificationActivity;
import cn.misatix.dating.ui.activity.SearchActivity;
import cn.misatix.dating.ui.adapter.ViewPagerFragmentAdapter;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeetFragment extends BaseDatingMvpFragment<MeetContact.View, MeetPresenter> implements MeetContact.View {

    /**
     * Indexed by pager position, so it must stay in the same order as mFragments; every lookup
     * uses getCurrentItem() as the index.
     */
    private final List<OnFilterAdjustedListener> mFilterListener = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private ViewPager2 mFragmentControllerVp;
    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the activity-result API requires. Launching it opens the filter screen with the given filter
     * and passes the returned filter to the current page.
     */
    private final ActivityResultLauncher<FriendCardInfoReq> mFilterLauncher = registerForActivityResult(
        new ActivityResultContract<FriendCardInfoReq, FriendCardInfoReq>() {
            @NonNull
            @Override
            public Intent createIntent(@NonNull Context context, FriendCardInfoReq filter) {
                Intent intent = new Intent(requireContext(), FilterActivity.class);
                intent.putExtra("FILTER_KEY", filter);
                // The origin extra is always the hot page's simple name, whichever page is
                // showing.
                intent.putExtra("EXT_ORIGIN", HotFragment.class.getSimpleName());
                return intent;
            }

            @Override
            public FriendCardInfoReq parseResult(int resultCode, @Nullable Intent intent) {
                // A cancelled screen or a missing intent yields null, which the callback below
                // ignores, so the page keeps its previous filter.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return null;
                }
                return intent.getParcelableExtra("FILTER_KEY");
            }

        }, req -> {
            if (req == null) {
                return;
            }
            // The result goes to whichever page is current when it arrives, found by the same
            // index that supplied the filter.
            mFilterListener.get(mFragmentControllerVp.getCurrentItem()).onFilterAdjusted(req);
        }
    );

    public MeetFragment() {
    }

    @Override
    public MeetPresenter initPresenter() {
        return new MeetPresenter();
    }

    @Override
    public void initView(View root) {
        ImageView notificationIv = root.findViewById(R.id.mNotificationIv);
        CircleImageView notificationRedIv = root.findViewById(R.id.mNotificationRedIv);
        ImageView filterIv = root.findViewById(R.id.mFilterIv);
        RadioGroup typeRg = root.findViewById(R.id.mTypeRg);
        mFragmentControllerVp = root.findViewById(R.id.mFragmentControllerVp);
        // Pushes the tab bar down by the status bar height so it sits below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(typeRg);

        notificationIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), NotificationActivity.class));
            }
        });

        root.findViewById(R.id.mSearchIv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(requireContext(), SearchActivity.class));
            }
        });

        // Observed with this fragment as owner; the red dot shows only while the system
        // notification total is above zero.
        RedDotNotification.getInstance().observe(this, notification -> {
            notificationRedIv.setVisibility(notification.getSysNotificationTotal() > 0 ? View.VISIBLE : View.GONE);
        });

        filterIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                OnFilterAdjustedListener filterListener = mFilterListener.get(mFragmentControllerVp.getCurrentItem());
                // A page can block the filter screen by returning true from filterIntercept; the
                // interface default returns false.
                if (!filterListener.filterIntercept()) {
                    mFilterLauncher.launch(filterListener.currentFilter());
                }
            }
        });

        // Only these two buttons map to pages; any other checked id leaves the pager where it is.
        typeRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mMeetRb) {
                mFragmentControllerVp.setCurrentItem(0);
            } else if (checkedId == R.id.mNearByRb) {
                mFragmentControllerVp.setCurrentItem(1);
            }
        });

        // Must run after mFragmentControllerVp is assigned above, since it configures that pager.
        initFragment();
    }

    private void initFragment() {
        // Swiping is off so pages change only through the radio group, which keeps tab and pager
        // position in step; a limit of 2 keeps both pages created.
        mFragmentControllerVp.setUserInputEnabled(false);
        mFragmentControllerVp.setOffscreenPageLimit(2);
        HotFragment hotFragment = new HotFragment();
        NearbyFragment nearbyFragment = new NearbyFragment();
        mFilterListener.add(hotFragment);
        mFilterListener.add(nearbyFragment);
        mFragments.add(hotFragment);
        mFragments.add(nearbyFragment);

        mFragmentControllerVp.setAdapter(
            new ViewPagerFragmentAdapter(getChildFragmentManager(),
                getLifecycle(),
                mFragments
            )
        );
    }

    /**
     * Opens the filter screen for the current page without the filterIntercept check that the
     * filter button applies.
     */
    public void adjustFilter() {
        mFilterLauncher.launch(mFilterListener.get(mFragmentControllerVp.getCurrentItem()).currentFilter());
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_meet;
    }
}
