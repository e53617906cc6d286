/*
 * Records whether a conversation is open in the pair's ChatLimit row, or infers it from the chat
 * SDK's local history. Both writers load or create the row through row(), fill it and save it with
 * REPLACE, so each user-and-friend pair keeps one row.
 */
package cn.misatix.dating.business.impl;

import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.business.ChatLimitService;
import cn.misatix.dating.db.dao.ChatLimitDao;
import cn.misatix.dating.db.entity.ChatLimit;
import cn.misatix.dating.utils.FastUserUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * Keeps each conversation's chat status in the ChatLimit table, one row per signed-in user and
 * friend.
 */
public class ChatLimitServiceImpl implements ChatLimitService {

    private final ChatLimitDao mChatLimitDao;

    public ChatLimitServiceImpl(ChatLimitDao chatLimitDao) {
        mChatLimitDao = chatLimitDao;
    }

    @Override
    public boolean chatAvailableByDB(String loginHxUserId, String conversationId) {
        ChatLimit chatLimit = mChatLimitDao.getChatLimit(loginHxUserId, conversationId);
        // No row counts as closed, and so does a stored chatAvailable other than 1, such as 0.
        return chatLimit != null && chatLimit.chatAvailable == 1;
    }

    @Override
    public boolean chatAvailableByHistoryChatData(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // Reads only the chat SDK's local store: no conversation, or one with no last message,
        // means no history.
        return conversation != null && conversation.getLastMessage() != null;
    }

    @Override
    public void updateAvailableChatStatusInDB(int userId, int friendUserId, String loginHxUserId, String friendHxUserId, int chatAvailable, int friendIsVip) {
        ChatLimit chatLimit = row(loginHxUserId, friendHxUserId);
        chatLimit.myUserId = userId;
        chatLimit.friendUserId = friendUserId;
        chatLimit.chatAvailable = chatAvailable;
        // Only 1 is kept as 1; any other value, 0 or 3 alike, is stored as 2.
        chatLimit.friendVipStatus = friendIsVip == 1 ? 1 : 2;
        mChatLimitDao.save(chatLimit);
    }

    @Override
    public void updateChatAvailableStatusToDBWhenMegSend(String conversationId, int friendUserId) {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        // The conversation id is used as the friend's chat user id, and getLoginInfo() is used
        // unchecked, so this must run while signed in.
        ChatLimit chatLimit = row(FastUserUtil.getInstance().getLoginInfo().getHxUserName(), conversationId);
        chatLimit.myUserId = userDetail == null ? 0 : userDetail.getId();
        chatLimit.friendUserId = friendUserId;
        chatLimit.chatAvailable = 1;
        // A status set earlier by updateAvailableChatStatusInDB survives; only a new row's 0
        // becomes 2.
        if (chatLimit.friendVipStatus == 0) {
            chatLimit.friendVipStatus = 2;
        }
        mChatLimitDao.save(chatLimit);
    }

    /**
     * The stored row of the pair, or a new one with the next free key.
     */
    private ChatLimit row(String loginHxUserId, String friendHxUserId) {
        ChatLimit chatLimit = mChatLimitDao.getChatLimit(loginHxUserId, friendHxUserId);
        if (chatLimit == null) {
            chatLimit = new ChatLimit();
            // maxUid gives 0 on an empty table, so the first row gets 1; with keys 1 and 7 stored,
            // the next is 8.
            chatLimit.uid = mChatLimitDao.maxUid() + 1;
            chatLimit.myHxUserId = loginHxUserId;
            chatLimit.friendHxUserId = friendHxUserId;
        }
        return chatLimit;
    }
}
