/*
 * Declares the user-data operations. The two remote calls answer through a callback.
 */
package cn.misatix.dating.repository;

import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.net.RequestCallback;

/**
 * @Description 用户数据仓库
 */
public interface UserRepository {

    //获得用户详情
    void getUserDetail(RequestCallback<UserDetail> callback);

    /**
     * Stores a user detail locally and synchronously, with no callback.
     */
    void saveUserDetail(UserDetail userDetail);

    //设置隐身模式
    void switchPrivateMode(RequestCallback<PrivateModeResp> callback);
}
