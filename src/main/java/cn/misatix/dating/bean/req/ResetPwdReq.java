/*
 * Body with a new password, an email, a numeric code and a type. Only pwd can be read back,
 * through getPwd; every field is fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class ResetPwdReq extends ApiBaseParams {
    private String pwd;
    private String email;
    private int code;
    private int type;

    public ResetPwdReq(String pwd, String email, int code, int type) {
        this.pwd = pwd;
        this.email = email;
        this.code = code;
        this.type = type;
    }

    public String getPwd() {
        return pwd;
    }
}
