/*
 * Body naming a user id and a source string, like Like but without a type.
 */
package cn.misatix.dating.bean.req;

public class Nope extends ApiBaseParams {
    private int userId;
    private String from;

    public Nope(int userId, String from) {
        this.userId = userId;
        this.from = from;
    }
}
