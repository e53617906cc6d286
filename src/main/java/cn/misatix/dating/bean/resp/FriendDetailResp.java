package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getFriendDetail and getFriendDetailByHxUserId. No caller reads a field of it yet, so none is declared.
 */
public class FriendDetailResp {
}
