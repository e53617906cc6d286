package cn.misatix.dating.bean.req;

/**
 * Body of api/home/getUserInfoById: the user by id, or by chat user name.
 */
public class FriendDetailReq extends ApiBaseParams {
    private int userId;
    private String hxUserId;

    public FriendDetailReq(int userId) {
        this.userId = userId;
    }

    public FriendDetailReq(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
