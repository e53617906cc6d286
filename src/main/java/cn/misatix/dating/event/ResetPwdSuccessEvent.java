package cn.misatix.dating.event;

/**
 * 密码重置成功: the account's email and its new password, for the sign-in fields.
 */
public class ResetPwdSuccessEvent {

    private final String newPwd;
    private final String email;

    public ResetPwdSuccessEvent(String newPwd, String email) {
        this.newPwd = newPwd;
        this.email = email;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public String getEmail() {
        return email;
    }
}
