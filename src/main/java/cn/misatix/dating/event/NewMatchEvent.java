/*
 * Event bundling an Hx id, a numeric system user id and a read status code. It is filled either
 * through the three-argument constructor or through the empty constructor and the setters.
 */
package cn.misatix.dating.event;

/**
 * 接收新 matched 好友信息
 */
public class NewMatchEvent {

    private String hxUserId;
    private int sysUserId;
    /**
     * readStatus is a plain int code whose meaning is settled by whoever posts and handles the
     * event; nothing here limits its range.
     */
    private int readStatus;

    public NewMatchEvent() {
    }

    public NewMatchEvent(String hxUserId, int sysUserId, int readStatus) {
        this.hxUserId = hxUserId;
        this.sysUserId = sysUserId;
        this.readStatus = readStatus;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
