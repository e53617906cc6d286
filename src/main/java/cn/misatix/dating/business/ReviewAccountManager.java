package cn.misatix.dating.business;

import cn.misatix.dating.bean.resp.UserDetail;

/**
 * The app-store review account: its credentials, the app version it applies to, the login it gets
 * and the profile it sees while it signs in offline.
 */
public interface ReviewAccountManager {

    String email();

    String pwd();

    String version();

    int userId();

    String token();

    String hxToken();

    String hxUserId();

    UserDetail buildOfflineUserDetail();
}
