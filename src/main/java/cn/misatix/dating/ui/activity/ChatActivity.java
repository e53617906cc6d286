/*
 * Hosts one chat. initView reads the ChatObjInfo and flags from the intent, asks the presenter for
 * the chat user's status and adds the ChatFragment only on a fresh start. The public methods
 * expose the chat's state and actions, and the presenter answers through the ChatContact.View
 * methods. mFriendUserId stays -1 until the intent or onUserIdLoadSuccess supplies it; the More
 * menu and the profile jump depend on it. finish hands back the count of sent messages.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.misatix.dating.R;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.HxConversationExtData;
import cn.misatix.dating.bean.ProfilePlaceholderData;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.bean.resp.UserIdResp;
import cn.misatix.dating.constant.FinishAction;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.presenter.ChatPresenter;
import cn.misatix.dating.presenter.contact.ChatContact;
import cn.misatix.dating.ui.fragment.ChatFragment;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.widget.MenuDialog;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.kongzue.dialogx.dialogs.MessageDialog;


import org.greenrobot.eventbus.EventBus;

/**
 * The chat with one user ("CHAT_OBJ_KEY", a ChatObjInfo): the ChatFragment under a title bar with
 * the user's name and a "More" action (block, report). With "KEY_IS_SYNC_CHAT_BY_MATCHED" the
 * server hears of each message sent in the chat of a match. When messages were sent it returns
 * "KEY_FINISH_ACTION": a FinishAction with "KEY_HX_USER_ID" and "KEY_SEND_HX_MSG_COUNT".
 */
public class ChatActivity extends BaseTitleBarActivity<ChatContact.View, ChatPresenter> implements ChatContact.View {

    private ChatObjInfo mChatObjInfo;
    private String mHxUserId;
    /**
     * -1 until known.
     */
    private int mFriendUserId = -1;
    /**
     * Set only in onUserIdLoadSuccess; it reads false before that.
     */
    private boolean mIsLocked;
    private boolean mIsSyncChatByMatched;
    /**
     * Raised through addSendMsgNum. finish reports it only when it is above zero.
     */
    private int mSendMsgNum;
    private View mWarningTv;
    private View mProfileGuideTv;

    @Override
    public ChatPresenter initPresenter() {
        return new ChatPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mChatObjInfo = getIntent().getParcelableExtra("CHAT_OBJ_KEY");
        mIsSyncChatByMatched = getIntent().getBooleanExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", false);
        mHxUserId = mChatObjInfo.getHxUserId();
        // A sys user id of 0 or less leaves mFriendUserId at -1 until onUserIdLoadSuccess sets it.
        if (mChatObjInfo.getSysUserId() > 0) {
            mFriendUserId = mChatObjInfo.getSysUserId();
        }
        mTitleTv.setText(getNickName());
        mRightTv.setText(R.string.chat_more);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showMoreDialog();
            }
        });
        mWarningTv = findViewById(R.id.mWarningTv);
        mProfileGuideTv = findViewById(R.id.mProfileGuideTv);
        mProfileGuideTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(ChatActivity.this, EditMeActivity.class).putExtra(EditMeActivity.KEY_UPLOAD_HEAD, true));
            }
        });

        // Runs on every creation, restored or not, while the fragment is added only on a fresh
        // start.
        mPresenter.checkUserStatus(mHxUserId);
        // After a restore, the fragment manager brings back the existing ChatFragment, so adding
        // again would stack a second one.
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putString(EaseChatFragment.EXTRA_CONVERSATION_ID, mHxUserId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.mChatFl, fragment).commit();
        }
    }

    /**
     * Block (after a confirmation) or report (with a reason; types are 1-based, in the order of
     * R.array.profile_detail_report_reason, as on the profile screen).
     */
    private void showMoreDialog() {
        // Without a friend id there is no one to block or report, so the menu does not open.
        if (mFriendUserId == -1) {
            return;
        }
        MenuDialog.show(this, null, new String[]{getString(R.string.profile_detail_block), getString(R.string.profile_detail_report)}, index -> {
            if (index == 0) {
                MessageDialog.show(getString(R.string.profile_detail_block_title, getNickName()), getString(R.string.profile_detail_block_desc),
                                getString(R.string.profile_detail_block), getString(R.string.cancel))
                        .setOkButtonClickListener((baseDialog, v) -> {
                            mPresenter.block(mFriendUserId, "chat");
                            // Returning false lets the dialog close after the tap.
                            return false;
                        });
            } else {
                // The menu index is 0-based, so reason + 1 gives the 1-based type: the first
                // reason sends 1.
                MenuDialog.show(this, getString(R.string.profile_detail_report_title), getResources().getStringArray(R.array.profile_detail_report_reason),
                        reason -> mPresenter.report(mFriendUserId, reason + 1));
            }
        });
    }

    public ChatObjInfo getChatObjInfo() {
        return mChatObjInfo;
    }

    public int getFriendUserId() {
        return mFriendUserId;
    }

    public String getInitMsgContent() {
        return mChatObjInfo.getInitMsgContent();
    }

    /**
     * The name the chat was opened with, else the stored one of the chat user.
     */
    public String getNickName() {
        // An empty name in the ChatObjInfo falls back to the local database. The result is null
        // when neither has a name.
        if (!TextUtils.isEmpty(mChatObjInfo.getNickName())) {
            return mChatObjInfo.getNickName();
        }
        HxUserInfo info = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(mHxUserId);
        return info == null ? null : info.hxNickName;
    }

    public boolean getIsLocked() {
        return mIsLocked;
    }

    public void addSendMsgNum() {
        mSendMsgNum++;
    }

    /**
     * The chat user's profile; the user id is asked first when it is not known yet.
     */
    public void goUserDetailPage() {
        // If the presenter answers with fromChat true, onUserIdLoadSuccess calls this method again
        // with the id set.
        if (mFriendUserId == -1) {
            mPresenter.getUserIdByHxUserId(mHxUserId, true);
            return;
        }
        // Only the name, user id, avatar and hx id are known here; the other placeholder fields
        // are zero or empty.
        ProfilePlaceholderData data = new ProfilePlaceholderData(getNickName(), 0, "", 0, 0, 0,
                mFriendUserId, mChatObjInfo.getAvatar(), mHxUserId);
        startActivity(new Intent(this, ProfileDetailActivity.class).putExtra(ProfileDetailActivity.KEY_PLACEHOLDER_DATA, data));
    }

    public void hideWarningMsg() {
        mWarningTv.setVisibility(View.GONE);
    }

    /**
     * A first chat of a user without an avatar shows the way to add one.
     */
    public void showProfileGuide() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        // Shown only when the stored user detail exists and has no avatar; otherwise hidden.
        mProfileGuideTv.setVisibility(userDetail != null && TextUtils.isEmpty(userDetail.getAvatar()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The conversation remembers who recalled a message, for the conversation list.
     */
    public void recalledMsgByMySelf(String conversationId, EMMessage message) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        HxConversationExtData data = new HxConversationExtData();
        // The recalled message's sender and the current server time are stored in the
        // conversation's ext field, then the conversation list is asked to refresh.
        data.setRecallMsgHxId(message.getFrom());
        data.setRecallMsgServerTime(App.getInstance().getCurrentServerTime());
        conversation.setExtField(data.toJson());
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }

    /**
     * A deleted message takes the conversation's recall notice with it.
     */
    public void setConversationExtDataByDeleteMsg(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        // An empty HxConversationExtData overwrites the stored recall data.
        conversation.setExtField(new HxConversationExtData().toJson());
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }

    public void unlockNoShowHxConversation(String conversationId) {
        mPresenter.deleteNoShowHxConversation(conversationId);
    }

    public void updateChatData(EMMessage message) {
        // Only chats opened with the matched-sync flag upload sent messages.
        if (mIsSyncChatByMatched) {
            mPresenter.uploadChat(message.getMsgId(), message);
        }
    }

    @Override
    public void userHasBeenLocked(int targetUserId) {
        MessageDialog.show(getString(R.string.notifications), getString(R.string.chat_user_locked), getString(R.string.ok));
    }

    @Override
    public void onUserIdLoadSuccess(UserIdResp userIdResp, boolean fromChat) {
        // From here on, the More menu opens and goUserDetailPage goes straight to the profile.
        mFriendUserId = userIdResp.getUserId();
        mIsLocked = userIdResp.getIsLocked() == 1;
        if (fromChat) {
            goUserDetailPage();
        }
    }

    /**
     * The blocked user's conversation goes, and so does the chat.
     */
    @Override
    public void blockSuccess() {
        // Deletion is requested first, then the list refresh, then finish, which still returns any
        // sent-message count.
        mPresenter.deleteConversation(mHxUserId);
        EventBus.getDefault().post(new RefreshConversationListEvent());
        finish();
    }

    /**
     * The remaining View callbacks need no action in the chat.
     */
    @Override
    public void reportSuccess() {
    }

    @Override
    public void nopeSuccess() {
    }

    @Override
    public void onLikeSuccess() {
    }

    @Override
    public void matchedSuccess() {
    }

    @Override
    public void onRelationshipUpdateSuccess() {
    }

    @Override
    public void finish() {
        // With no sent messages no result is set, so the caller gets the default canceled result.
        // With three messages sent, the action carries the hx id and a count of 3.
        if (mSendMsgNum > 0) {
            FinishAction action = new FinishAction().putExtra("KEY_HX_USER_ID", mHxUserId).putExtra("KEY_SEND_HX_MSG_COUNT", mSendMsgNum);
            setResult(RESULT_OK, new Intent().putExtra("KEY_FINISH_ACTION", action));
        }
        super.finish();
    }
}
