package cn.misatix.dating.bean.req;

/**
 * Body of api/user/editSlideProfile2; no caller sets a field yet.
 */
public class SecondProfileReq extends ApiBaseParams {
}
