/*
 * Body with a type code and a price-types string, both fixed at construction.
 */
package cn.misatix.dating.bean.req;

public class GoodsListReq extends ApiBaseParams {
    private int type;
    private String priceTypes;

    public GoodsListReq(int type, String priceTypes) {
        this.type = type;
        this.priceTypes = priceTypes;
    }
}
