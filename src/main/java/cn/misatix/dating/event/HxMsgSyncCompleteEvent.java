package cn.misatix.dating.event;

/**
 * 环信会话消息同步完成: the conversation whose history has been synced.
 */
public class HxMsgSyncCompleteEvent {

    private final String conversationId;

    public HxMsgSyncCompleteEvent(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
