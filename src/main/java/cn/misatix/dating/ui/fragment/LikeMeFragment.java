/*
 * Lists who liked the signed-in user through LikeMePresenter and LikeMeAdapter, with a
 * MultiStateView that switches between loading, content, empty and error. Each resume and the
 * retry button ask for the first page, which replaces the list. Load-more asks for the next page,
 * which is appended. The presenter answers through onLikeMeLoadSuccess or onLikeMeLoadFailed. A
 * button on a card removes it at once, before the presenter sends like, nope or super like. A
 * match found by the presenter comes back through matchedSuccess, which opens
 * NewMatchSuccessActivity.
 */
package cn.misatix.dating.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.VipFeature;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.presenter.LikeMePresenter;
import cn.misatix.dating.presenter.contact.DiscoverLikesContact;
import cn.misatix.dating.ui.activity.NewMatchSuccessActivity;
import cn.misatix.dating.ui.activity.VipActivityDialogStyle;
import cn.misatix.dating.ui.adapter.LikeMeAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes-me page of the Likes tab: who liked the signed-in user, a page at a time, refreshed
 * whenever the page shows. Answering them (like back, nope, super like) and the later pages are
 * for VIP members; others get the VIP screen. A tap on a locked account drops it from the list.
 */
public class LikeMeFragment extends BaseDatingMvpFragment<DiscoverLikesContact.View, LikeMePresenter>
        implements DiscoverLikesContact.View {

    /**
     * Created with the fragment rather than the view, so each call to initView attaches the same
     * adapter and the same rows to the new RecyclerView.
     */
    private final LikeMeAdapter mLikeMeAdapter = new LikeMeAdapter(null);
    private MultiStateView mMultiStateView;

    @Override
    public LikeMePresenter initPresenter() {
        return new LikeMePresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_like_me;
    }

    @Override
    public void initView(View root) {
        mMultiStateView = root.findViewById(R.id.mMultiStateView);
        RecyclerView mListDataRlv = root.findViewById(R.id.mListDataRlv);
        ((TextView) root.findViewById(R.id.mEmptyTv)).setText(R.string.likes_me_empty);
        // The retry shows loading and then asks for the first page again, with loadMore false, so
        // the reply replaces whatever rows are left.
        root.findViewById(R.id.mRetryTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                mPresenter.getLikedMeInfo(false);
            }
        });
        mListDataRlv.setAdapter(mLikeMeAdapter);
        // Only VIP members page further. Anyone else gets load-more ended, so no further page is
        // asked for, and then sees the VIP screen for the likes-me feature.
        mLikeMeAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (FastUserUtil.getInstance().isVip()) {
                mPresenter.getLikedMeInfo(true);
            } else {
                mLikeMeAdapter.getLoadMoreModule().loadMoreEnd(true);
                openVip(VipFeature.ID_UNLOCK_LIKE_ME);
            }
        });
        // A plain tap on a card does something only when its user is locked, that is, when
        // isLocked is 1.
        mLikeMeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mLikeMeAdapter.getItem(position).getUser().getIsLocked() == 1) {
                dropLocked(position);
            }
        });
        // The locked check comes before the VIP gate, so a locked card is dropped even for non-VIP
        // users. Non-VIP users see the super-like feature from the super-like button and the
        // likes-me feature from any other button.
        mLikeMeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            LikeMeResp.LikeMe likeMe = mLikeMeAdapter.getItem(position);
            if (likeMe.getUser().getIsLocked() == 1) {
                dropLocked(position);
                return;
            }
            if (!FastUserUtil.getInstance().isVip()) {
                openVip(view.getId() == R.id.mSuperLikeTv ? VipFeature.ID_UNLOCK_SUPER_LIKE : VipFeature.ID_UNLOCK_LIKE_ME);
                return;
            }
            // The card leaves the list before the presenter call, so the list does not wait for
            // the server. The item is already held in likeMe for the call.
            mLikeMeAdapter.removeAt(position);
            mPresenter.consumeTotalLikeCount();
            // Any child button other than nope and super like counts as a like.
            if (view.getId() == R.id.mNopeTv) {
                mPresenter.nope(likeMe);
            } else if (view.getId() == R.id.mSuperLikeTv) {
                mPresenter.superLike(likeMe);
            } else {
                mPresenter.like(likeMe);
            }
            // After the last card is answered the page shows loading rather than empty. It leaves
            // loading only through a load callback or setViewStatusByPreLoad.
            if (mLikeMeAdapter.getData().isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page one, so answers given elsewhere are reflected.
        mPresenter.getLikedMeInfo(false);
    }

    /**
     * The account was locked: its like leaves the list here and on the server.
     */
    private void dropLocked(int position) {
        showMsg(getString(R.string.likes_user_locked_toast));
        // The user id is read before removeAt. After removal, the same position holds the next
        // card.
        mPresenter.hasBeenLocked(mLikeMeAdapter.getItem(position).getUserId());
        mLikeMeAdapter.removeAt(position);
        // This runs after the removal, so currentDataCount already counts one fewer row.
        mPresenter.preLoadDataCheck();
    }

    private void openVip(int featureId) {
        Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
        intent.putExtra(VipActivityDialogStyle.FEATURE_ID, featureId);
        startActivity(intent);
    }

    @Override
    public void onLikeMeLoadSuccess(LikeMeResp likeMeResp, boolean loadMore) {
        // A null row list is treated as an empty page.
        List<LikeMeResp.LikeMe> rows = likeMeResp.getRows() == null ? new ArrayList<>() : likeMeResp.getRows();
        if (loadMore) {
            mLikeMeAdapter.addData(rows);
        } else {
            mLikeMeAdapter.setList(rows);
        }
        // Loading ends when a page is empty or the rows shown reach the total. For example, with a
        // total of 25 and pages of 20, the first page gives 20 and loading continues; the second
        // gives 5, and 25 >= 25 ends it.
        if (rows.isEmpty() || mLikeMeAdapter.getData().size() >= likeMeResp.getTotal()) {
            mLikeMeAdapter.getLoadMoreModule().loadMoreEnd(true);
        } else {
            mLikeMeAdapter.getLoadMoreModule().loadMoreComplete();
        }
        mMultiStateView.setViewState(mLikeMeAdapter.getData().isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void onLikeMeLoadFailed(int errorCode) {
        // A failed load keeps the rows already shown. The error state appears only when none are
        // shown.
        mLikeMeAdapter.getLoadMoreModule().loadMoreFail();
        if (mLikeMeAdapter.getData().isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void setViewStatusByPreLoad(MultiStateView.ViewState viewState) {
        mMultiStateView.setViewState(viewState);
    }

    @Override
    public int currentDataCount() {
        return mLikeMeAdapter.getData().size();
    }

    @Override
    public void matchedSuccess(LikeMeResp.LikeMe likeMe) {
        // Fields the like record does not carry (gender, country, state, city) are set to -1.
        LikeMeResp.User user = likeMe.getUser();
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(likeMe.getUserId());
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

    @Override
    public void superLikeMatchedSuccess(LikeMeResp.LikeMe likeMe) {
        // A match from a super like opens the same screen as a plain match.
        matchedSuccess(likeMe);
    }

    /**
     * The card left the list when the super like was sent.
     */
    @Override
    public void superLikeSuccess(LikeMeResp.LikeMe likeMe) {
    }
}
