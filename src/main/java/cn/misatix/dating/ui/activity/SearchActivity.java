/*
 * Shows a paged, filterable list of people and keeps that list in step with the screens it opens.
 * A pull-down refresh loads page 1, and a pull-up loads the page after the current one. The
 * presenter answers through getFriendListInfoSuccess or getFriendListInfoFailed, together with the
 * mode the request was made in. mFilter is the one shared piece of state: FilterActivity replaces
 * it, search() moves its page number forward, and a failed load-more moves it back, so the page
 * number always matches the last page actually shown. A person acted on in ProfileDetailActivity
 * is removed from the list in place, without a reload.
 */
package cn.misatix.dating.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.InteractiveRecord;
import cn.misatix.dating.bean.ProfilePlaceholderData;
import cn.misatix.dating.bean.req.FriendCardInfoReq;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.presenter.SearchPresenter;
import cn.misatix.dating.presenter.contact.SearchContact;
import cn.misatix.dating.ui.adapter.SearchAdapter;
import cn.misatix.dating.utils.LocationServiceImpl;
import cn.misatix.dating.utils.SingleClickListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * Search people: everyone the filter selects (api/home/square), a page at a time. The filter is
 * FilterActivity's; a person opens ProfileDetailActivity, and leaves the list once acted on there.
 */
public class SearchActivity extends BaseTitleBarActivity<SearchContact.View, SearchPresenter> implements SearchContact.View {

    /**
     * The adapter starts with no data. Rows arrive only through showList on a first page or
     * through addData on later pages.
     */
    private final SearchAdapter mAdapter = new SearchAdapter(null);
    private SmartRefreshLayout mSrl;
    /**
     * The starting filter, used until FilterActivity returns one. Its page number is rewritten on
     * every request, so the page value set here is never sent as it is.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, "", "", "", "", -1, 0);

    private final ActivityResultLauncher<Intent> mFilterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != RESULT_OK || result.getData() == null) {
                    return;
                }
                // The returned filter replaces the old one entirely. The search then starts again
                // from page 1.
                mFilter = result.getData().getParcelableExtra(FilterActivity.FILTER_KEY);
                search(false);
            });

    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != RESULT_OK || result.getData() == null) {
                    return;
                }
                InteractiveRecord record = result.getData().getParcelableExtra(ProfileDetailActivity.KEY_INTERACTIVE_RECORD);
                // A closed profile with no record, or with a record of no action, leaves the list
                // as it was.
                if (record == null || record.noAnythingAction()) {
                    return;
                }
                List<FriendBaseInfo> data = mAdapter.getData();
                // Rows are matched on the chat user name. Only the first matching row is removed,
                // and no reload follows.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getHxUserName().equals(record.hxUserId)) {
                        mAdapter.removeAt(i);
                        return;
                    }
                }
            });

    /**
     * Asked once, deep in the list: the place the server keeps for the signed-in user.
     */
    private final ActivityResultLauncher<String[]> mLocationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                // Either the fine or the coarse permission is enough to locate the user and send
                // the result to the server.
                if (granted.containsValue(true)) {
                    new LocationServiceImpl().locationAndSyncToServer();
                }
            });

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleTv.setText(R.string.search_title);
        mRightTv.setText(R.string.search_filter);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SearchActivity.this, FilterActivity.class);
                intent.putExtra(FilterActivity.FILTER_KEY, mFilter);
                // The caller's simple class name is passed so that FilterActivity can tell which
                // screen opened it.
                intent.putExtra(FilterActivity.EXT_ORIGIN, SearchActivity.class.getSimpleName());
                mFilterLauncher.launch(intent);
            }
        });

        mSrl = findViewById(R.id.mSrl);
        RecyclerView mSearchRlv = findViewById(R.id.mSearchRlv);
        mSearchRlv.setAdapter(mAdapter);
        // The clicked row's data is turned into the placeholder intent for the detail screen, and
        // the result comes back to mDetailLauncher.
        mAdapter.setOnItemClickListener((adapter, view, position) -> mDetailLauncher.launch(detailIntent(mAdapter.getItem(position))));
        // The adapter calls this back when it wants location access. Both location permissions are
        // requested together in one dialog.
        mAdapter.setListener(() -> mLocationPermissionLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}));
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                search(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                search(true);
            }
        });
        // Loads the first page as soon as the views are ready.
        search(false);
    }

    /**
     * The first page, or the page after the last one shown.
     */
    private void search(boolean loadMore) {
        // The page number changes before the request is made. For example, with page 3 shown, a
        // load-more asks for page 4, while a refresh always asks for page 1.
        mFilter.setPage(loadMore ? mFilter.getPage() + 1 : 1);
        mPresenter.getFriendListInfo(mFilter, loadMore);
    }

    private Intent detailIntent(FriendBaseInfo info) {
        // Gender 1 is "Male", anything else "Female"; relationship is 1-based in R.array.relationship.
        String genderAndRelationship = info.getGender() == 1 ? "Male" : "Female";
        // With gender 1 and relationship 2, this builds "Male • " followed by the second entry of
        // R.array.relationship. With relationship 0 or less, the text is only "Male".
        if (info.getRelationship() > 0) {
            genderAndRelationship += " \u2022 " + getResources().getStringArray(R.array.relationship)[info.getRelationship() - 1];
        }
        ProfilePlaceholderData data = new ProfilePlaceholderData(info.getNickname(), info.getAge(), genderAndRelationship,
                info.getCountry(), info.getState(), info.getCity(), info.getId(), info.getAvatar(), info.getHxUserName());
        // Asks the image server for a 450 × 540 fill-crop of each photo shown on the detail
        // screen.
        data.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
        Intent intent = new Intent(this, ProfileDetailActivity.class);
        intent.putExtra(ProfileDetailActivity.KEY_PLACEHOLDER_DATA, data);
        return intent;
    }

    private void showList(List<FriendBaseInfo> list) {
        // The empty view is attached only on the first result. Before any answer arrives, the list
        // therefore shows nothing rather than the "nobody found" layout.
        if (!mAdapter.hasEmptyView()) {
            mAdapter.setEmptyView(R.layout.view_search_empty);
        }
        mAdapter.setList(list);
    }

    @Override
    public void getFriendListInfoSuccess(List<FriendBaseInfo> friendBaseInfoList, boolean isLoadMoreMode) {
        // Both indicators are finished whatever the mode, because only the one that is running has
        // any effect.
        mSrl.finishRefresh();
        mSrl.finishLoadMore();
        if (isLoadMoreMode) {
            mAdapter.addData(friendBaseInfoList);
        } else {
            // A fresh first page clears any earlier "no more data" state, so load-more works
            // again.
            mSrl.resetNoMoreData();
            showList(friendBaseInfoList);
        }
    }

    /**
     * Status 1 is a page past the end: nobody more, or nobody at all on the first page. After any
     * other failure the same page is asked for again next time.
     */
    @Override
    public void getFriendListInfoFailed(int status, boolean isLoadMoreMode) {
        if (status != 1) {
            if (isLoadMoreMode) {
                // Takes back the increment made in search(). For example, a failed request for
                // page 4 sets the page back to 3, and the next load-more asks for page 4 again.
                mFilter.setPage(mFilter.getPage() - 1);
            }
            // Passing false marks the refresh and the load-more as failed rather than successful.
            mSrl.finishRefresh(false);
            mSrl.finishLoadMore(false);
            return;
        }
        mSrl.finishRefresh();
        mSrl.finishLoadMoreWithNoMoreData();
        if (!isLoadMoreMode) {
            // A first page with nobody on it passes null. This empties the list and brings up the
            // empty view.
            showList(null);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_search;
    }
}
