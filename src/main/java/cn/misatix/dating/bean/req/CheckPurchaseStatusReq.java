/*
 * Body pairing a purchase JSON string with an order number. The purchase JSON travels as one
 * string field, escaped inside the outer JSON.
 */
package cn.misatix.dating.bean.req;

public class CheckPurchaseStatusReq extends ApiBaseParams {
    private String purchaseJson;
    private String orderSn;

    public CheckPurchaseStatusReq(String purchaseJson, String orderSn) {
        this.purchaseJson = purchaseJson;
        this.orderSn = orderSn;
    }
}
