/*
 * Drives the Messages tab from MsgPresenter. initView sets up the horizontal new-match list and
 * the conversation list, then registers for EventBus events and chat SDK message callbacks.
 * onDestroyView undoes both registrations. Each resume, and each EventBus refresh event, asks the
 * presenter to reload conversations or new matches. The presenter's answers arrive through the
 * MsgContact.View callbacks, which fill the adapters and toggle the empty and new-match views.
 * Chat SDK callbacks are posted to the main thread before they touch the presenter. Tapping a new
 * match goes through the presenter, which calls back toChat or toChatFailedByLocked. Tapping a
 * conversation opens the chat directly.
 */
package cn.misatix.dating.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.RedDotNotification;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.bean.resp.UpdatedHxUserInfo;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;
import cn.misatix.dating.event.DeleteConversationEvent;
import cn.misatix.dating.event.NewMatchCheckEvent;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.event.RefreshMsgUnReadCountEvent;
import cn.misatix.dating.presenter.MsgPresenter;
import cn.misatix.dating.presenter.contact.MsgContact;
import cn.misatix.dating.ui.activity.AllMatchesActivity;
import cn.misatix.dating.ui.activity.ChatActivity;
import cn.misatix.dating.ui.activity.TeamNotificationActivity;
import cn.misatix.dating.ui.adapter.SearchConversationAdapter;
import cn.misatix.dating.utils.SingleClickListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Messages tab of the main screen: the new matches on top (tap one to chat), the entry to the
 * team's messages, and the conversations (tap one to chat). It keeps the tab's unread count in
 * RedDotNotification and follows the messages that arrive or are recalled.
 */
public class MsgFragment extends BaseDatingMvpFragment<MsgContact.View, MsgPresenter>
        implements MsgContact.View, EMMessageListener {

    /**
     * Used to move chat SDK callbacks onto the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SearchConversationAdapter mConversationAdapter = new SearchConversationAdapter(new ArrayList<>());
    /**
     * A row for one new match: the nickname and the avatar, with the default head as placeholder
     * and on error.
     */
    private final BaseQuickAdapter<AllMatchResp.AllMatch, BaseViewHolder> mNewMatchAdapter =
            new BaseQuickAdapter<AllMatchResp.AllMatch, BaseViewHolder>(R.layout.item_new_match) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, AllMatchResp.AllMatch match) {
                    LikeMeResp.User user = match.getUser();
                    helper.setText(R.id.mNickNameTv, user.getNickname());
                    ImageView head = helper.getView(R.id.mHeadCiv);
                    Glide.with(getContext()).load(user.getAvatarUrl())
                            .placeholder(R.drawable.icon_head_def)
                            .error(R.drawable.icon_head_def)
                            .into(head);
                }
            };
    /**
     * The title and the new-match list are shown or hidden together, and only while there are new
     * matches.
     */
    private View mNewMatchTitleTv;
    private RecyclerView mNewMatchRlv;
    /**
     * Visible only when the conversation list is empty or failed to load.
     */
    private View mEmptyTv;

    @Override
    public MsgPresenter initPresenter() {
        return new MsgPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    public void initView(View root) {
        mNewMatchTitleTv = root.findViewById(R.id.mNewMatchTitleTv);
        mNewMatchTitleTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(requireContext(), AllMatchesActivity.class));
            }
        });
        mNewMatchRlv = root.findViewById(R.id.mNewMatchRlv);
        mEmptyTv = root.findViewById(R.id.mEmptyTv);
        mNewMatchRlv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        mNewMatchRlv.setAdapter(mNewMatchAdapter);
        // A new match is not opened directly. The presenter fetches the user's detail first and
        // answers with toChat or toChatFailedByLocked.
        mNewMatchAdapter.setOnItemClickListener((adapter, view, position) ->
                mPresenter.getUserDetailToChat(mNewMatchAdapter.getItem(position).getUserId()));

        RecyclerView mConversationRlv = root.findViewById(R.id.mConversationRlv);
        mConversationRlv.setLayoutManager(new LinearLayoutManager(requireContext()));
        mConversationRlv.setAdapter(mConversationAdapter);
        // The conversation id is used as the chat user id when the chat is opened.
        mConversationAdapter.setOnItemClickListener((adapter, view, position) ->
                openChat(mConversationAdapter.getItem(position).conversationId()));

        root.findViewById(R.id.mTeamMsgCl).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(requireContext(), TeamNotificationActivity.class));
            }
        });

        // Both registrations are undone in onDestroyView. A recreated view therefore registers
        // afresh and does not receive each event twice.
        EventBus.getDefault().register(this);
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the conversations and the first page of new matches.
        mPresenter.loadAllConversation();
        mPresenter.getNewMatched(false);
    }

    @Override
    public void onDestroyView() {
        // The listeners are removed in reverse order of their registration.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A conversation opens with what is stored of its chat user; the chat finds the rest.
     */
    private void openChat(String hxUserId) {
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setHxUserId(hxUserId);
        // When nothing is stored for this chat user, only the chat user id is passed.
        HxUserInfo info = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(hxUserId);
        if (info != null) {
            chatObjInfo.setSysUserId(info.sysUserId);
            chatObjInfo.setNickName(info.hxNickName);
            chatObjInfo.setAvatar(info.hxAvatar);
        }
        startChat(chatObjInfo, false);
    }

    /**
     * isMatch is true only on the new-match path through toChat; opening from the conversation
     * list passes false.
     */
    private void startChat(ChatObjInfo chatObjInfo, boolean isMatch) {
        Intent intent = new Intent(requireContext(), ChatActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", isMatch);
        startActivity(intent);
    }

    /**
     * This and the following three subscribers run on the main thread, per ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshConversationList(RefreshConversationListEvent event) {
        mPresenter.loadAllConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMsgUnReadCount(RefreshMsgUnReadCountEvent event) {
        mPresenter.parseUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversation(DeleteConversationEvent event) {
        mPresenter.deleteConversation(event.getHxUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMatchCheck(NewMatchCheckEvent event) {
        mPresenter.getNewMatched(false);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Updates the conversation relationships from the new messages, then reloads the list, in
        // that order on the main thread.
        mMainHandler.post(() -> {
            mPresenter.updateHxConversationRelationshipByReceiveMsg(messages);
            mPresenter.loadAllConversation();
        });
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        // Recalled messages go to the presenter. If it finds any, onRecalledMsgFind reloads the
        // list.
        mMainHandler.post(() -> mPresenter.onMsgRecalled(messages));
    }

    @Override
    public void loadAllConversationSuccess(List<EMConversation> emConversations) {
        mConversationAdapter.setList(emConversations);
        mEmptyTv.setVisibility(emConversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadAllConversationFailed() {
        // A failed load clears the list and shows the empty view.
        mConversationAdapter.setList(new ArrayList<>());
        mEmptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteConversationSuccess(String username) {
        // After removing the row, the empty view is checked again, since the last conversation may
        // be gone.
        mConversationAdapter.removeByConversationId(username);
        mEmptyTv.setVisibility(mConversationAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnReadConversationParseSuccess(int unReadCount) {
        // The unread total is stored in the shared RedDotNotification, not shown in this fragment.
        RedDotNotification.getInstance().setUnreadHxMsgTotal(unReadCount);
    }

    @Override
    public void onNewMatchChatStatusCheckFinish(List<AllMatchResp.AllMatch> allMatches) {
        mNewMatchAdapter.setList(allMatches);
        mNewMatchTitleTv.setVisibility(allMatches.isEmpty() ? View.GONE : View.VISIBLE);
        mNewMatchRlv.setVisibility(allMatches.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNewMatchLoadFailed(int errorCode, boolean isLoadMore) {
        // A failed load-more keeps the current matches. A failed first load clears them and hides
        // the section.
        if (!isLoadMore) {
            onNewMatchChatStatusCheckFinish(new ArrayList<>());
        }
    }

    /**
     * The locked user's match goes.
     */
    @Override
    public void toChatFailedByLocked(int targetId) {
        // After the message and the presenter call, the new matches reload from the first page so
        // that the locked user's entry goes.
        showMsg(getString(R.string.chat_user_locked));
        mPresenter.hasBeenLocked(targetId);
        mPresenter.getNewMatched(false);
    }

    @Override
    public void toChat(ChatObjInfo chatObjInfo) {
        startChat(chatObjInfo, true);
    }

    @Override
    public void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> cachedStatus) {
        // The adapter takes the VIP and verification cache for its rows.
        mConversationAdapter.setVipVerifyStatusCache(cachedStatus);
    }

    @Override
    public void onHxUserInfoFixedSuccess(List<UpdatedHxUserInfo> updatedHxUserInfos) {
        // Every row is redrawn; the list of updated users is not used.
        mConversationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecalledMsgFind(int size) {
        // The count is not used; any recalled message reloads the whole list.
        mPresenter.loadAllConversation();
    }

    /**
     * Tells the presenter how many conversations are shown now.
     */
    @Override
    public int existConversation() {
        return mConversationAdapter.getData().size();
    }

    /**
     * Likes-me, the match details, locked conversations and the notification settings are not
     * shown on this tab.
     */
    @Override
    public void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> likeMes, int viewId) {
    }

    @Override
    public void onNewMatchLoadSuccess(AllMatchResp allMatchResp, boolean loadMore) {
    }

    @Override
    public void onNewMatchedInfoLoadSuccess(AllMatchResp.AllMatch allMatch) {
    }

    @Override
    public void onViewedMatchedFriendSuccess(int targetId) {
    }

    @Override
    public void onLockedConversationFind(int count) {
    }

    @Override
    public void showNotificationConfigDialog() {
    }
}
