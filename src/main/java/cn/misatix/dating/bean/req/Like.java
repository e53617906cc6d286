/*
 * Body with a user id, an int type and a source string, all fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class Like extends ApiBaseParams {
    private int userId;
    private int type;
    private String from;

    public Like(int userId, int type, String from) {
        this.userId = userId;
        this.type = type;
        this.from = from;
    }
}
