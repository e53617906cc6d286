package cn.misatix.dating.business;

/**
 * Whether a non-VIP user may chat in a conversation without spending a chat count: a conversation
 * once opened (a first message sent, or any history) stays open.
 */
public interface ChatLimitService {

    boolean chatAvailableByDB(String loginHxUserId, String conversationId);

    /**
     * True when the conversation already holds messages of either side.
     */
    boolean chatAvailableByHistoryChatData(String conversationId);

    /**
     * friendIsVip: 1 = the friend is VIP.
     */
    void updateAvailableChatStatusInDB(int userId, int friendUserId, String loginHxUserId, String friendHxUserId, int chatAvailable, int friendIsVip);

    /**
     * Opens the conversation after the signed-in user spent a chat count on it.
     */
    void updateChatAvailableStatusToDBWhenMegSend(String conversationId, int friendUserId);
}
