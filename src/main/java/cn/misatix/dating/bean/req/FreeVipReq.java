/*
 * Body carrying only a type code, fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class FreeVipReq extends ApiBaseParams {
    private int type;

    public FreeVipReq(int type) {
        this.type = type;
    }
}
