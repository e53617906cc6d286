package cn.misatix.dating.bean.req;

/**
 * Body of api/user/editSlideProfile1: the about-me asked for between the Meet cards.
 */
public class FirstProfileReq extends ApiBaseParams {
    private String personalInfo;

    public FirstProfileReq(String personalInfo) {
        this.personalInfo = personalInfo;
    }
}
