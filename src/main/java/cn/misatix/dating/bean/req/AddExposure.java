/*
 * Request body naming a goods id and a region country id; both default to 0 and are sent as 0 if
 * never set.
 */
package cn.misatix.dating.bean.req;

public class AddExposure extends ApiBaseParams {
    private int goodsId;
    private long regionCountry;

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }
}
