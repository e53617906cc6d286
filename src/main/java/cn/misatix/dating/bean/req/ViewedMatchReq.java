/*
 * Request parameters naming one user id, fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class ViewedMatchReq extends ApiBaseParams {
    private int userId;

    public ViewedMatchReq(int userId) {
        this.userId = userId;
    }
}
