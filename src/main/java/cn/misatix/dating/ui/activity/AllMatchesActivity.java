/*
 * Shows the signed-in user's matches as a paged list. preLoadCheck starts the first load and
 * retries, and the view exposes currentDataCount and showViewStateByCheckData to the presenter;
 * load more asks for the next page. Results arrive in onAllMatchLoadSuccess and
 * onAllMatchLoadFailed, which tell the end of the data (105 or 106) apart from other failures. A
 * tap on a locked user removes that row at once and checks again. A tap on an unread match asks
 * the presenter to mark it, and onViewedMatchedFriendSuccess updates the row and the red-dot
 * count.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.presenter.AllMatchesPresenter;
import cn.misatix.dating.presenter.contact.AllMatchesContact;
import cn.misatix.dating.ui.adapter.AllMatchesAdapter;
import cn.misatix.dating.utils.SingleClickListener;

import com.kennyc.view.MultiStateView;

import java.util.List;

/**
 * All the signed-in user's matches, a page at a time. A tap on a new match marks it seen; a tap on
 * a locked account deletes that match and its chat conversation.
 */
public class AllMatchesActivity extends BaseTitleBarActivity<AllMatchesContact.View, AllMatchesPresenter>
        implements AllMatchesContact.View {

    /**
     * getAllMatch's failure codes for no (more) matches: the user has public photos, or has none.
     */
    private static final int CODE_EMPTY = 105;
    private static final int CODE_EMPTY_NO_PHOTO = 106;

    /**
     * Starts with no data. The adapter holds the list that currentDataCount and the callbacks
     * read.
     */
    private final AllMatchesAdapter mAllMatchesAdapter = new AllMatchesAdapter(null);
    private MultiStateView mMultiStateView;
    private TextView mEmptyTv;

    @Override
    public AllMatchesPresenter initPresenter() {
        return new AllMatchesPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_all_matches;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleTv.setText(R.string.all_matches);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mEmptyTv = findViewById(R.id.mEmptyTv);
        RecyclerView mListDataRlv = findViewById(R.id.mListDataRlv);
        findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retry from the error or empty state runs the same check as the first load.
                mPresenter.preLoadCheck();
            }
        });
        mListDataRlv.setAdapter(mAllMatchesAdapter);
        // Load more always asks the presenter for the next page.
        mAllMatchesAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> mPresenter.getAllMatch(true));
        mAllMatchesAdapter.setOnItemClickListener((adapter, view, position) -> {
            AllMatchResp.AllMatch allMatch = mAllMatchesAdapter.getItem(position);
            // For a locked user, the toast, hasBeenLocked and deleteConversation all run. Then the
            // row is removed locally and the check runs again, so removing the last row can start
            // a new load.
            if (allMatch.getUser().getIsLocked() == 1) {
                showMsg(getString(R.string.likes_user_locked_toast));
                mPresenter.hasBeenLocked(allMatch.getUserId());
                mPresenter.deleteConversation(allMatch.getUser().getHxUserName());
                // Removed before preLoadCheck so that the check sees the new count.
                mAllMatchesAdapter.removeAt(position);
                mPresenter.preLoadCheck();
            } else if (allMatch.getReadStatus() != 1) {
                mPresenter.viewedNewMatchedFriend(allMatch.getUserId());
            }
        });
        mPresenter.preLoadCheck();
    }

    @Override
    public void onAllMatchLoadSuccess(List<AllMatchResp.AllMatch> allMatches, boolean loadMore) {
        if (loadMore) {
            mAllMatchesAdapter.addData(allMatches);
        } else {
            mAllMatchesAdapter.setList(allMatches);
        }
        // Ends the load-more state after both a refresh and a load more.
        mAllMatchesAdapter.getLoadMoreModule().loadMoreComplete();
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onAllMatchLoadFailed(int errorCode) {
        if (errorCode == CODE_EMPTY || errorCode == CODE_EMPTY_NO_PHOTO) {
            // Both empty codes end paging. The empty view appears only when no rows are held, so a
            // load more that reaches the end keeps the list on screen. Code 105 picks the first
            // text and 106 the no-photo text.
            mAllMatchesAdapter.getLoadMoreModule().loadMoreEnd(true);
            if (mAllMatchesAdapter.getData().isEmpty()) {
                mEmptyTv.setText(errorCode == CODE_EMPTY ? R.string.all_matches_empty : R.string.all_matches_empty_no_photo);
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        } else {
            // Any other code marks the load more as failed. The full-screen error appears only
            // when no rows are held.
            mAllMatchesAdapter.getLoadMoreModule().loadMoreFail();
            if (mAllMatchesAdapter.getData().isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }
    }

    @Override
    public void onViewedMatchedFriendSuccess(int targetId) {
        List<AllMatchResp.AllMatch> data = mAllMatchesAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // The unread check means a repeated answer for the same user lowers the red-dot total
            // only once for each unread row.
            if (data.get(i).getUserId() == targetId && data.get(i).getReadStatus() != 1) {
                data.get(i).setReadStatus(1);
                mAllMatchesAdapter.notifyItemChanged(i);
                RedDotNotification.getInstance().adjustMatchedUnreadTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
            }
        }
    }

    @Override
    public void showViewStateByCheckData(MultiStateView.ViewState viewState) {
        mMultiStateView.setViewState(viewState);
    }

    @Override
    public int currentDataCount() {
        return mAllMatchesAdapter.getData().size();
    }
}
