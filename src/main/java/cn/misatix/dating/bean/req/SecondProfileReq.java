package cn.misatix.dating.bean.req;

import cn.misatix.dating.bean.resp.UserDetail;

/**
 * Body of api/user/editSlideProfile2: the attributes asked for between the Meet cards, as the
 * user detail holds them (the wheel position + 1, 0 for unset).
 */
public class SecondProfileReq extends ApiBaseParams {
    private int height;
    private int bodyType;
    private int education;
    private int drinking;
    private int smoking;

    public SecondProfileReq(UserDetail userDetail) {
        height = userDetail.getHeight();
        bodyType = userDetail.getBodyType();
        education = userDetail.getEducation();
        drinking = userDetail.getDrinking();
        smoking = userDetail.getSmoking();
    }
}
