/*
 * Request parameters for a super like: a user id, a source string and a type, fixed at
 * construction with no accessors.
 */
package cn.misatix.dating.bean.req;

public class SuperLike extends ApiBaseParams {
    private int userId;
    private String from;
    private int type;

    public SuperLike(int userId, String from, int type) {
        this.userId = userId;
        this.from = from;
        this.type = type;
    }
}
