package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getUserIdByHxUserId: the user behind a chat user.
 */
public class UserIdResp {
    private int userId;
    /**
     * 1 when the user's account is locked.
     */
    private int isLocked;

    public int getUserId() {
        return userId;
    }

    public int getIsLocked() {
        return isLocked;
    }
}
