/*
 * Plain event object carrying a message count and an Hx id. The no-argument constructor leaves the
 * count at 0 and the id null until the setters are called.
 */
package cn.misatix.dating.event;

/**
 * 用来在 meet 关闭前，用来发送添加之前的未解锁双方聊天信息
 */
public class AlreadyChatEvent {

    private int msgCount;
    private String hxUserId;

    public AlreadyChatEvent() {
    }

    public AlreadyChatEvent(int msgCount, String hxUserId) {
        this.msgCount = msgCount;
        this.hxUserId = hxUserId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
