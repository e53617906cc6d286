/*
 * Request parameters holding one head picture URL, set at construction.
 */
package cn.misatix.dating.bean.req;

public class VerifyReq extends ApiBaseParams {
    private String headPicUrl;

    public VerifyReq(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
}
