/*
 * Body carrying only a user id, fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class ChatByMatchedReq extends ApiBaseParams {
    private int userId;

    public ChatByMatchedReq(int userId) {
        this.userId = userId;
    }
}
