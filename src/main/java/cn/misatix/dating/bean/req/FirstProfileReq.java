package cn.misatix.dating.bean.req;

/**
 * Body of api/user/editSlideProfile1; no caller sets a field yet.
 */
public class FirstProfileReq extends ApiBaseParams {
}
