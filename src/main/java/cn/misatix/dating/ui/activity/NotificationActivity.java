/*
 * Loads system notifications through the presenter a page at a time, with SmartRefreshLayout
 * driving pull-to-refresh and load more. Each presenter callback ends the matching animation and
 * then replaces or extends the adapter's data. mLoadingMore, set by whichever gesture started the
 * request, lets the shared noMoreData callback tell an empty first page from the end of the list.
 * The empty view is attached on the first result only.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.SysNotificationResp;
import cn.misatix.dating.presenter.NotificationPresenter;
import cn.misatix.dating.presenter.contact.NotificationContact;
import cn.misatix.dating.ui.adapter.NotificationAdapter;
import cn.misatix.dating.utils.SingleClickListener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * The system notifications, a page at a time: clear all, or delete those of one sender.
 */
public class NotificationActivity extends BaseTitleBarActivity<NotificationContact.View, NotificationPresenter>
        implements NotificationContact.View {

    private final NotificationAdapter mAdapter = new NotificationAdapter();
    private SmartRefreshLayout mSrl;
    /**
     * True while a load more is on its way, so noMoreData knows whether the first page was empty.
     */
    private boolean mLoadingMore;

    @Override
    public NotificationPresenter initPresenter() {
        return new NotificationPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleTv.setText(R.string.notifications);
        mRightTv.setText(R.string.notification_clear_all);
        mRightTv.setVisibility(View.VISIBLE);
        // The answer arrives in clearSysMsgSuccess, which empties the list.
        mRightTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.clearSysMsg();
            }
        });

        mSrl = findViewById(R.id.mSrl);
        RecyclerView mNotificationRlv = findViewById(R.id.mNotificationRlv);
        mNotificationRlv.setAdapter(mAdapter);
        // Registers the delete icon as a child click target; without it the child click listener
        // never fires.
        mAdapter.addChildClickViewIds(R.id.mDeleteIv);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The server drops every notification of the sender, and so does the list.
            int userId = mAdapter.getItem(position).getFromUser().getId();
            mPresenter.hasBeenLocked(userId);
            // The list is pruned right away, without waiting for the presenter's result. Rows with
            // no sender are kept.
            mAdapter.getData().removeIf(item -> item.getFromUser() != null && item.getFromUser().getId() == userId);
            // A full refresh, because the removed rows can sit at scattered positions.
            mAdapter.notifyDataSetChanged();
        });
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets the flag so that an empty first page reaches the empty view in
                // noMoreData.
                mLoadingMore = false;
                mPresenter.refreshSysMsg();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mLoadingMore = true;
                mPresenter.loadMoreSysMsg();
            }
        });
        // The first load counts as a refresh, since mLoadingMore starts false.
        mPresenter.refreshSysMsg();
    }

    private void showList(List<SysNotificationResp> list) {
        // The empty view exists only after the first result, so the list stays blank rather than
        // showing empty while the first page loads.
        if (!mAdapter.hasEmptyView()) {
            mAdapter.setEmptyView(R.layout.view_notification_empty);
        }
        // A null list clears the rows and lets the empty view show.
        mAdapter.setList(list);
    }

    @Override
    public void onSysMsgLoadFailed() {
        // One callback serves both gestures, so both animations are ended as failed.
        mSrl.finishRefresh(false);
        mSrl.finishLoadMore(false);
    }

    @Override
    public void onRefreshSysMsgSuccess(List<SysNotificationResp> sysNotificationList) {
        mSrl.finishRefresh();
        // Re-enables load more after an earlier no-more-data state.
        mSrl.resetNoMoreData();
        showList(sysNotificationList);
    }

    @Override
    public void noMoreData() {
        mSrl.finishRefresh();
        mSrl.finishLoadMoreWithNoMoreData();
        // During a refresh, no data means there are no notifications at all, so the rows are
        // cleared. During a load more, the rows already shown stay.
        if (!mLoadingMore) {
            showList(null);
        }
    }

    @Override
    public void onLoadMoreSysMsgSuccess(List<SysNotificationResp> sysNotificationList) {
        mSrl.finishLoadMore();
        // Appends the new page after the rows already shown.
        mAdapter.addData(sysNotificationList);
    }

    @Override
    public void clearSysMsgSuccess() {
        // Load more is shut off, since nothing is left to fetch, and the empty view shows.
        mSrl.finishLoadMoreWithNoMoreData();
        showList(null);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_notification;
    }
}
