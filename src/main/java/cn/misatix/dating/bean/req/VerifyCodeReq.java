/*
 * Request parameters pairing a numeric type with an email address, fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class VerifyCodeReq extends ApiBaseParams {
    private int type;
    private String email;

    public VerifyCodeReq(int type, String email) {
        this.type = type;
        this.email = email;
    }
}
