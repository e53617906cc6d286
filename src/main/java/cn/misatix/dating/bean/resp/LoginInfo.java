package cn.misatix.dating.bean.resp;

/**
 * Body of Api.signIn and Api.signUp, kept in Hawk under "O_LOGIN_INFO": the app account and the
 * chat (Easemob) account it logs in with.
 */
public class LoginInfo {

    private int userId;
    private String token;
    private String hxLoginToken;
    private String hxUserName;

    public LoginInfo() {
    }

    public LoginInfo(int userId, String token, String hxToken, String hxUserId) {
        this.userId = userId;
        this.token = token;
        this.hxLoginToken = hxToken;
        this.hxUserName = hxUserId;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getHxLoginToken() {
        return hxLoginToken;
    }

    public String getHxUserName() {
        return hxUserName;
    }
}
