package cn.misatix.dating.utils;

import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;

import com.orhanobut.hawk.Hawk;

/**
 * Quick access to the signed-in account: the user detail (Hawk "O_USER_DETAIL") and the login
 * (Hawk "O_LOGIN_INFO") as last read. Either is null while none is stored. Call refreshData after
 * writing them.
 */
public class FastUserUtil {

    private static final FastUserUtil INSTANCE = new FastUserUtil();

    private UserDetail mUserDetail;
    private LoginInfo mLoginInfo;

    private FastUserUtil() {
        refreshData();
    }

    public static FastUserUtil getInstance() {
        return INSTANCE;
    }

    public void refreshData() {
        mUserDetail = Hawk.get("O_USER_DETAIL", null);
        mLoginInfo = Hawk.get("O_LOGIN_INFO", null);
    }

    public UserDetail getUserDetail() {
        return mUserDetail;
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    public boolean isVip() {
        return mUserDetail != null && mUserDetail.isVip();
    }
}
