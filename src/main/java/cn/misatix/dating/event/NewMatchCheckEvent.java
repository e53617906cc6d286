/*
 * Event carrying one numeric system user id. The empty constructor leaves the id at 0 until
 * setSysUserId is called.
 */
package cn.misatix.dating.event;

/**
 * 接收新 matched 好友信息
 */
public class NewMatchCheckEvent {
    private int sysUserId;

    public NewMatchCheckEvent() {
    }

    public NewMatchCheckEvent(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }
}
