/*
 * Body carrying only an email, fixed at construction; a null email is left out of the JSON.
 */
package cn.misatix.dating.bean.req;

public class CheckEmailReq extends ApiBaseParams {
    private String email;

    public CheckEmailReq(String email) {
        this.email = email;
    }
}
