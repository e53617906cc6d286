package cn.misatix.dating.bean.resp;

/**
 * Body of Api.getUserIdByHxUserId. No caller reads a field of it yet, so none is declared.
 */
public class UserIdResp {
}
