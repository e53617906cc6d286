/*
 * Body naming a user id and a source string, both fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class HasBeenLockedReq extends ApiBaseParams {
    private int userId;
    private String from;

    public HasBeenLockedReq(int userId, String from) {
        this.userId = userId;
        this.from = from;
    }
}
