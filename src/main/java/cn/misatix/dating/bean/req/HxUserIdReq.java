package cn.misatix.dating.bean.req;

/**
 * Body of api/chat/read and api/notify/getUserIdByHxIm: a chat user.
 */
public class HxUserIdReq extends ApiBaseParams {
    private String hxUserId;

    public HxUserIdReq(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
