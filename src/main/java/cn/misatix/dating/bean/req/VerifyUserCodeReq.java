/*
 * Request parameters pairing a code with an email address and a numeric type, fixed at
 * construction.
 */
package cn.misatix.dating.bean.req;

public class VerifyUserCodeReq extends ApiBaseParams {
    private String code;
    private String email;
    private int type;

    public VerifyUserCodeReq(String code, String email, int type) {
        this.code = code;
        this.email = email;
        this.type = type;
    }
}
