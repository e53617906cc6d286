/*
 * Body carrying only the new password, which setNewPwd must set before encrypt() runs.
 */
package cn.misatix.dating.bean.req;

public class ChangePwdReq extends ApiBaseParams {
    private String newPwd;

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
