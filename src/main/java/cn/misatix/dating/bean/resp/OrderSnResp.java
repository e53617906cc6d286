/*
 * The order serial number from the server, read-only and null when absent.
 */
package cn.misatix.dating.bean.resp;

public class OrderSnResp {

    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }
}
