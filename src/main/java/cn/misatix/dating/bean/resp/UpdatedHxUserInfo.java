package cn.misatix.dating.bean.resp;

/**
 * One item of Api.updateHxUserInfo: a chat user's current name and avatar.
 */
public class UpdatedHxUserInfo {
    private int userId;
    private String hxUserId;
    private String nickname;
    private String avatar;

    public int getUserId() {
        return userId;
    }

    public String getHxUserId() {
        return hxUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
