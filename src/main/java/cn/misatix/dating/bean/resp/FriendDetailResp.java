package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getFriendDetail and getFriendDetailByHxUserId: another user's profile, with
 * UserDetail's field names.
 */
public class FriendDetailResp {

    private int id;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
