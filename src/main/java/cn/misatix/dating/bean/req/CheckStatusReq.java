/*
 * Body carrying only a user id, fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class CheckStatusReq extends ApiBaseParams {
    private int userId;

    public CheckStatusReq(int userId) {
        this.userId = userId;
    }
}
