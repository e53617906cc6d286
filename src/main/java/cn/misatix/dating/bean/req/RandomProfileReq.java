package cn.misatix.dating.bean.req;

/**
 * Body of the random profile list request; no caller sets a field yet.
 */
public class RandomProfileReq extends ApiBaseParams {
}
