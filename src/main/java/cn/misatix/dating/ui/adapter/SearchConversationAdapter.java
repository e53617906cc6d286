/*
 * Binds Hyphenate SDK chat conversations into search result rows: title and avatar from a locally
 * stored user record, a preview and timestamp of the last message, and VIP and verified badges.
 * Each bind queries the app database for the conversation's user record. Badge data comes from a
 * map that the host passes in through setVipVerifyStatusCache, which redraws the whole list. When
 * a conversation has no last message, the preview instead comes from JSON in the conversation's
 * ext field and shows who recalled a message.
 */
package cn.misatix.dating.ui.adapter;

import android.text.TextUtils;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.HxConversationExtData;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.HxUserInfo;
import cn.misatix.dating.db.entity.HxVipVerifyStatus;
import cn.misatix.dating.utils.FastUserUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchConversationAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    /**
     * Parses the ext field JSON of conversations that have no last message.
     */
    private final Gson mGson = new Gson();

    /**
     * Keyed by conversation id. It is null until the host supplies it, and while it is null every
     * row hides both badges.
     */
    private HashMap<String, HxVipVerifyStatus> mVipVerifyStatusCache;

    public SearchConversationAdapter(List<EMConversation> data) {
        super(R.layout.item_search_conversation, data);
    }

    public void setVipVerifyStatusCache(HashMap<String, HxVipVerifyStatus> vipVerifyStatusCache) {
        mVipVerifyStatusCache = vipVerifyStatusCache;
        // The badges depend on this map, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, EMConversation conversation) {
        EMMessage lastMessage = conversation.getLastMessage();

        // Null when no user record is stored for this id; the title, avatar and recall label below
        // then use fallbacks.
        HxUserInfo hxUserInfo = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(conversation.conversationId());
        if (lastMessage == null) {
            String extField = conversation.getExtField();
            // With no last message and no ext data, both the preview and the time are blank.
            if (TextUtils.isEmpty(extField)) {
                helper.setText(R.id.mLastMsgTv, "");
                helper.setText(R.id.mLastMsgTimeTv, "");
            } else {
                HxConversationExtData data = mGson.fromJson(extField, HxConversationExtData.class);
                // Ext data without a recaller id is treated the same as empty ext data.
                if (TextUtils.isEmpty(data.getRecallMsgHxId())) {
                    helper.setText(R.id.mLastMsgTv, "");
                    helper.setText(R.id.mLastMsgTimeTv, "");
                } else {
                    helper.setText(R.id.mLastMsgTimeTv, "");
                    // A recall by the logged-in user reads "You"; otherwise the row shows the
                    // stored nickname, or "other party" when no record is stored.
                    if (FastUserUtil.getInstance().getLoginInfo().getHxUserName().equals(data.getRecallMsgHxId())) {
                        helper.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, "You"));
                    } else {
                        helper.setText(R.id.mLastMsgTv, getContext().getString(R.string.recalled_a_message, (hxUserInfo == null) ? "other party" : hxUserInfo.hxNickName));
                    }
                }
            }
        } else {
            EMMessageBody messageBody = lastMessage.getBody();
            // Text is shown with emoji codes turned into icons, image and voice bodies get fixed
            // labels, and any other body type shows nothing.
            if (messageBody instanceof EMTextMessageBody) {
                helper.setText(R.id.mLastMsgTv, EaseSmileUtils.getSmiledText(getContext(), ((EMTextMessageBody) messageBody).getMessage()));
            } else if (messageBody instanceof EMImageMessageBody) {
                helper.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_photo_msg));
            } else if (messageBody instanceof EMVoiceMessageBody) {
                helper.setText(R.id.mLastMsgTv, getContext().getResources().getString(R.string.have_read_voice_msg));
            } else {
                helper.setText(R.id.mLastMsgTv, "");
            }
            helper.setTextColor(R.id.mLastMsgTv, getContext().getResources().getColor(R.color.C_717171));
            // The message time is in milliseconds and is formatted by the chat UI library's
            // timestamp helper.
            helper.setText(R.id.mLastMsgTimeTv, EaseDateUtils.getTimestampString(getContext(), new Date(lastMessage.getMsgTime())));
        }

        CircleImageView imageView = helper.getView(R.id.mUserHeadCiv);
        if (hxUserInfo == null) {
            // Without a stored record, the title is the first eight characters of the conversation
            // id, so ids are expected to be at least that long, and the default head image is
            // loaded.
            helper.setText(R.id.mConversationIdTv, conversation.conversationId().substring(0, 8));
            Glide.with(getContext())
                    .load(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(imageView);
        } else {
            helper.setText(R.id.mConversationIdTv, hxUserInfo.hxNickName);
            Glide.with(getContext())
                    .load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_88,w_88")
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(imageView);
        }

        if (mVipVerifyStatusCache != null) {
            HxVipVerifyStatus verifyStatus = mVipVerifyStatusCache.get(conversation.conversationId());
            if (verifyStatus == null) {
                helper.setGone(R.id.mVipStatusIv, true);
                helper.setGone(R.id.mVerifyStatusIv, true);
            } else {
                // The VIP icon needs isVip equal to 1 and the verified icon needs isVerified equal
                // to 2; a missing cache entry hides both.
                helper.setGone(R.id.mVipStatusIv, verifyStatus.isVip != 1);
                helper.setGone(R.id.mVerifyStatusIv, verifyStatus.isVerified != 2);
            }
        } else {
            helper.setGone(R.id.mVipStatusIv, true);
            helper.setGone(R.id.mVerifyStatusIv, true);
        }
    }

    /**
     * Removes the first row whose conversation id equals hxId. A null or empty id, an empty list,
     * or no match leaves the list unchanged.
     */
    public void removeByConversationId(String hxId) {
        if (TextUtils.isEmpty(hxId)) {
            return;
        }
        final List<EMConversation> data = getData();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            EMConversation conversation = data.get(i);
            if (conversation.conversationId().equals(hxId)) {
                // removeAt takes the data index; it adds the header's row itself.
                removeAt(i);
                break;
            }
        }
    }


}
