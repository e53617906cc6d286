/*
 * Body with content, a contact email and picture URLs held in one string; null fields are left out
 * of the JSON.
 */
package cn.misatix.dating.bean.req;

public class FeedbackReq extends ApiBaseParams {
    private String content;
    private String email;
    private String picUrls;

    public FeedbackReq(String content, String email, String picUrls) {
        this.content = content;
        this.email = email;
        this.picUrls = picUrls;
    }
}
