/*
 * Runs three pick lists from TopPicksPresenter, each in its own TopPicksAdapter. The first
 * onResume calls loadAll, and the presenter answers through the DiscoverTopPicksContact.View
 * callbacks. Each success goes through loaded, which replaces or appends data and then runs
 * showLists, so a section hides while its adapter is empty and the MultiStateView moves between
 * loading, content and empty. A failure shows the error state only while every list is empty. The
 * views found in initView are used by loadAll, loaded and showLists, so initView has to have run
 * before the first resume loads.
 */
package cn.misatix.dating.ui.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.VipFeature;
import cn.misatix.dating.bean.resp.TopPicksResp;
import cn.misatix.dating.presenter.TopPicksPresenter;
import cn.misatix.dating.presenter.contact.DiscoverTopPicksContact;
import cn.misatix.dating.ui.activity.NewMatchSuccessActivity;
import cn.misatix.dating.ui.activity.VipActivityDialogStyle;
import cn.misatix.dating.ui.adapter.TopPicksAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.List;

/**
 * The top-picks page of the Likes tab: the new, verified and recently active people, each list
 * with its own "More" (VIP members only; others get the VIP screen) and nope, super like and
 * like on every pick. A super like offers a first message: after a match it leads on to the
 * match screen.
 */
public class TopPicksFragment extends BaseDatingMvpFragment<DiscoverTopPicksContact.View, TopPicksPresenter>
        implements DiscoverTopPicksContact.View {

    /**
     * One adapter per list, starting with no data. showLists, isAllEmpty and getCurrentDataCount
     * read their data sizes, and the item-button handler removes a user from all three.
     */
    private final TopPicksAdapter mNewAdapter = new TopPicksAdapter(null);
    private final TopPicksAdapter mVerifiedAdapter = new TopPicksAdapter(null);
    private final TopPicksAdapter mRecentlyAdapter = new TopPicksAdapter(null);
    private MultiStateView mMultiStateView;
    private View mNewLl;
    private View mVerifiedLl;
    private View mRecentlyLl;
    /**
     * These "More" views are toggled by loaded, so each one follows the size of the last page its
     * list received.
     */
    private View mNewMoreTv;
    private View mVerifiedMoreTv;
    private View mRecentlyMoreTv;
    /**
     * Set on the first onResume, so later resumes keep the lists as they are; the retry button
     * calls loadAll directly and bypasses this flag.
     */
    private boolean isLoaded = false;

    @Override
    public TopPicksPresenter initPresenter() {
        return new TopPicksPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_top_picks;
    }

    @Override
    public void initView(View root) {
        mMultiStateView = root.findViewById(R.id.mMultiStateView);
        mNewLl = root.findViewById(R.id.mNewLl);
        mVerifiedLl = root.findViewById(R.id.mVerifiedLl);
        mRecentlyLl = root.findViewById(R.id.mRecentlyLl);
        mNewMoreTv = root.findViewById(R.id.mNewMoreTv);
        mVerifiedMoreTv = root.findViewById(R.id.mVerifiedMoreTv);
        mRecentlyMoreTv = root.findViewById(R.id.mRecentlyMoreTv);
        ((TextView) root.findViewById(R.id.mEmptyTv)).setText(R.string.top_picks_empty);
        // The error view's retry asks again for all three first pages, not just the one that
        // failed.
        root.findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadAll();
            }
        });
        // The lambda passes true, so the answer comes back with loadMore set and loaded appends it
        // instead of replacing the list.
        bindList(root.findViewById(R.id.mNewRlv), mNewMoreTv, mNewAdapter, () -> mPresenter.getNewTopPicks(true));
        bindList(root.findViewById(R.id.mVerifiedRlv), mVerifiedMoreTv, mVerifiedAdapter, () -> mPresenter.getVerifiedTopPicks(true));
        bindList(root.findViewById(R.id.mRecentlyRlv), mRecentlyMoreTv, mRecentlyAdapter, () -> mPresenter.getRecentlyActiveTopPicks(true));
    }

    /**
     * Wires one list: More loads the next page for VIP members and opens VipActivityDialogStyle
     * with the see-more-top-picks feature for others. Any item button removes the pick everywhere
     * and reports the action to the presenter.
     */
    private void bindList(RecyclerView recyclerView, View moreTv, TopPicksAdapter adapter, Runnable loadMore) {
        recyclerView.setAdapter(adapter);
        moreTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (FastUserUtil.getInstance().isVip()) {
                    loadMore.run();
                } else {
                    Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
                    intent.putExtra(VipActivityDialogStyle.FEATURE_ID, VipFeature.ID_SEE_MORE_TOP_PICKS);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            // The pick is read before the removals, because removing shifts positions and position
            // would then point at another item or past the end.
            TopPicksResp.TopPicks topPicks = adapter.getItem(position);
            // A pick may stand in more than one list: it leaves them all.
            mNewAdapter.removeByUserId(topPicks.getUserId());
            mVerifiedAdapter.removeByUserId(topPicks.getUserId());
            mRecentlyAdapter.removeByUserId(topPicks.getUserId());
            // Hides any section this removal emptied; taking the last pick of all three lists
            // switches the page to EMPTY.
            showLists();
            // Any child click other than nope or super like is sent as a like.
            if (view.getId() == R.id.mNopeTv) {
                mPresenter.nope(topPicks);
            } else if (view.getId() == R.id.mSuperLikeTv) {
                mPresenter.superLike(topPicks);
            } else {
                mPresenter.like(topPicks);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked and set before loading, so a resume that happens while the first requests are
        // still pending does not start them again.
        if (!isLoaded) {
            isLoaded = true;
            loadAll();
        }
    }

    private void loadAll() {
        // The three requests go out independently. Each success runs showLists, so LOADING ends
        // with the first answer, even if that list is empty while the others are still loading.
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        mPresenter.getNewTopPicks(false);
        mPresenter.getVerifiedTopPicks(false);
        mPresenter.getRecentlyActiveTopPicks(false);
    }

    /**
     * A list shows only with picks in it, "More" only after a full page.
     */
    private void loaded(TopPicksAdapter adapter, View moreTv, List<TopPicksResp.TopPicks> topPicks, boolean loadMore) {
        // loadMore true appends a further page; false replaces the list with a first page.
        if (loadMore) {
            adapter.addData(topPicks);
        } else {
            adapter.setList(topPicks);
        }
        // A short page means no more picks. For example, if LOAD_COUNT were 10, a page of 7 hides
        // More and a page of 10 shows it, even when nothing is left.
        moreTv.setVisibility(topPicks.size() < TopPicksPresenter.LOAD_COUNT ? GONE : VISIBLE);
        showLists();
    }

    private void showLists() {
        mNewLl.setVisibility(mNewAdapter.getData().isEmpty() ? GONE : VISIBLE);
        mVerifiedLl.setVisibility(mVerifiedAdapter.getData().isEmpty() ? GONE : VISIBLE);
        mRecentlyLl.setVisibility(mRecentlyAdapter.getData().isEmpty() ? GONE : VISIBLE);
        // EMPTY only when none of the three adapters holds a pick; otherwise CONTENT.
        mMultiStateView.setViewState(isAllEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onNewLoadSuccess(List<TopPicksResp.TopPicks> topPicks, boolean loadMore) {
        loaded(mNewAdapter, mNewMoreTv, topPicks, loadMore);
    }

    @Override
    public void onVerifiedLoadSuccess(List<TopPicksResp.TopPicks> topPicks, boolean loadMore) {
        loaded(mVerifiedAdapter, mVerifiedMoreTv, topPicks, loadMore);
    }

    @Override
    public void onRecentlyLoadSuccess(List<TopPicksResp.TopPicks> topPicks, boolean loadMore) {
        loaded(mRecentlyAdapter, mRecentlyMoreTv, topPicks, loadMore);
    }

    @Override
    public boolean isAllEmpty() {
        // Part of the view contract, so the presenter can ask whether any pick is shown at all.
        return mNewAdapter.getData().isEmpty() && mVerifiedAdapter.getData().isEmpty() && mRecentlyAdapter.getData().isEmpty();
    }

    @Override
    public int getCurrentDataCount(String type) {
        // TYPE_NEW.equals(type) is also false for a null type, so null falls through to the later
        // checks.
        if (TopPicksPresenter.TYPE_NEW.equals(type)) {
            return mNewAdapter.getData().size();
        }
        // Any type other than TYPE_NEW or TYPE_VERIFIED, null included, gets the recently active
        // count.
        return TopPicksPresenter.TYPE_VERIFIED.equals(type) ? mVerifiedAdapter.getData().size() : mRecentlyAdapter.getData().size();
    }

    @Override
    public void onNewLoadFailed() {
        loadFailed();
    }

    @Override
    public void onVerifiedLoadFailed() {
        loadFailed();
    }

    @Override
    public void onRecentlyLoadFailed() {
        loadFailed();
    }

    /**
     * A failure while some list already holds picks leaves the page showing, so one failed list
     * doesn't hide the others.
     */
    private void loadFailed() {
        if (isAllEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void setViewStatusByPreLoad(MultiStateView.ViewState viewState) {
        // Lets the presenter set the page state directly, bypassing showLists.
        mMultiStateView.setViewState(viewState);
    }

    @Override
    public void matchedSuccess(TopPicksResp.TopPicks topPicks) {
        // Only the user id, nickname, avatar, age and chat user name come from the pick. Gender,
        // country, state and city are set to -1 before the object is passed to
        // NewMatchSuccessActivity.
        TopPicksResp.User user = topPicks.getUser();
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(topPicks.getUserId());
        chatObjInfo.setGender(-1);
        chatObjInfo.setNickName(user.getNickname());
        chatObjInfo.setAvatar(user.getAvatarUrl());
        chatObjInfo.setCountry(-1);
        chatObjInfo.setState(-1);
        chatObjInfo.setCity(-1);
        chatObjInfo.setAge(user.getAge());
        chatObjInfo.setHxUserId(user.getHxUserName());
        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra(NewMatchSuccessActivity.CHAT_OBJ_KEY, chatObjInfo);
        startActivity(intent);
    }

    /**
     * The first message to the match; closing the dialog either way opens the match screen.
     */
    @Override
    public void superLikeMatchedSuccess(TopPicksResp.TopPicks topPicks) {
        // The dialog is built not cancelable, so back or an outside tap doesn't close it. Any
        // dismiss then runs onDismiss, which opens the match screen.
        buildFirstMsgDialog()
                .setCustomView(new TopPicksMatchDialogBinder(this, R.layout.dialog_super_like_result, topPicks))
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        matchedSuccess(topPicks);
                    }
                }).show();
    }

    /**
     * A message may go along with the super like.
     */
    @Override
    public void superLikeSuccess(TopPicksResp.TopPicks topPicks) {
        // Sets no lifecycle callback, so closing this dialog leads nowhere further.
        buildFirstMsgDialog()
                .setCustomView(new TopPicksChatDialogBinder(this, R.layout.dialog_super_like_result, topPicks))
                .show();
    }

    /**
     * The shared first-message dialog: bottom-aligned, not cancelable, masked, with 100 ms enter
     * and exit animations. Callers add the content view and call show.
     */
    private CustomDialog buildFirstMsgDialog() {
        return CustomDialog.build()
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }
}
