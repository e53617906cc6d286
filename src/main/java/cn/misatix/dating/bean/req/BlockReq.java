/*
 * Request body naming a user id and a type string; a null type is left out of the JSON.
 */
package cn.misatix.dating.bean.req;

public class BlockReq extends ApiBaseParams {
    private int userId;
    private String type;

    public BlockReq(int userId, String type) {
        this.userId = userId;
        this.type = type;
    }
}
