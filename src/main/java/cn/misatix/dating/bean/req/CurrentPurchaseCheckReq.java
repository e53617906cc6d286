/*
 * Body carrying one purchase JSON string, sent as an escaped string field.
 */
package cn.misatix.dating.bean.req;

public class CurrentPurchaseCheckReq extends ApiBaseParams {
    private String purchaseJson;

    public CurrentPurchaseCheckReq(String purchaseJson) {
        this.purchaseJson = purchaseJson;
    }
}
