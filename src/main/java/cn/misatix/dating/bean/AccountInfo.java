package cn.misatix.dating.bean;

/**
 * Last signed-in credentials, kept in Hawk under O_ACCOUNT_INFO to prefill the sign-in form.
 */
public class AccountInfo {
    private String email;
    private String pwd;

    public AccountInfo(String email, String pwd) {
        this.email = email;
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
