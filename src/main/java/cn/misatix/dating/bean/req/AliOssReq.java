/*
 * Request body carrying only a type code, serialized with version and token.
 */
package cn.misatix.dating.bean.req;

public class AliOssReq extends ApiBaseParams {
    private int type;

    public AliOssReq(int type) {
        this.type = type;
    }
}
