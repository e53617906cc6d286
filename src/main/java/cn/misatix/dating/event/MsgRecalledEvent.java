package cn.misatix.dating.event;

/**
 * 消息已撤回: the id of the recalled chat message, for the screens that show it.
 */
public class MsgRecalledEvent {

    private final String msgId;

    public MsgRecalledEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
