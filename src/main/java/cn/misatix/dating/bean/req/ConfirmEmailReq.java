/*
 * Body with an email, a type and an int code. All three are fixed at construction and sent with
 * version and token.
 */
package cn.misatix.dating.bean.req;

public class ConfirmEmailReq extends ApiBaseParams {
    private String email;
    private int type;
    private int code;

    public ConfirmEmailReq(String email, int type, int code) {
        this.email = email;
        this.type = type;
        this.code = code;
    }
}
