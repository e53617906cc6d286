/*
 * A read-only visitor record: user id, chat user id, nickname and avatar. It has no setters or
 * constructor, so the fields keep their defaults unless filled reflectively, as Gson does.
 */
package cn.misatix.dating.bean;

public class VisitorTempData {
    private int userId;
    private String hxUserId;
    private String nickName;
    private String avatar;

    public int getUserId() {
        return userId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
