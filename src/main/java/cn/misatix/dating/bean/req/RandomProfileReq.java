package cn.misatix.dating.bean.req;

/**
 * Body of the random profile list request; no caller sets a field.
 */
public class RandomProfileReq extends ApiBaseParams {
}
