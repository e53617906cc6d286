package cn.misatix.dating.bean.req;

/**
 * Body of api/home/randSquare; no caller sets a field yet.
 */
public class RandMeetCardReq extends ApiBaseParams {
}
