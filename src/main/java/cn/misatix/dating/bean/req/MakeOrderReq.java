/*
 * Body with a pay channel code and a goods id, both fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class MakeOrderReq extends ApiBaseParams {
    private int payChannel;
    private int goodsId;

    public MakeOrderReq(int payChannel, int goodsId) {
        this.payChannel = payChannel;
        this.goodsId = goodsId;
    }
}
