package cn.misatix.dating.business.impl;

import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.business.ReviewAccountManager;

/**
 * The review account of the test and dev builds. Its credentials are not known here, so none is
 * made up: email, password and version are null, which no typed text equals. The review branches
 * of SignInActivity and UserPresenter therefore never match, and every sign-in goes to the server.
 */
public class TestReviewAccountManager implements ReviewAccountManager {

    @Override
    public String email() {
        return null;
    }

    @Override
    public String pwd() {
        return null;
    }

    @Override
    public String version() {
        return null;
    }

    @Override
    public int userId() {
        return 0;
    }

    @Override
    public String token() {
        return null;
    }

    @Override
    public String hxToken() {
        return null;
    }

    @Override
    public String hxUserId() {
        return null;
    }

    @Override
    public UserDetail buildOfflineUserDetail() {
        return new UserDetail();
    }
}
