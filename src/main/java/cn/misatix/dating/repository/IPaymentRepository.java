/*
 * Declares the payment operations: fetching coin goods, creating a recharge order and asking the
 * server to verify a purchase. Results come back through a RequestCallback rather than as return
 * values.
 */
package cn.misatix.dating.repository;

import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.CoinGoodsResp;
import cn.misatix.dating.bean.resp.OrderSnResp;
import cn.misatix.dating.net.RequestCallback;

public interface IPaymentRepository {
    //获取金币商品列表
    void getCoinGoodsList(ApiBaseParams req, RequestCallback<CoinGoodsResp> callback);

    //创建充值订单
    void makeOrder(int payChannel, int goodsId, RequestCallback<OrderSnResp> onCallback);

    //服务端校验支付结果
    void checkBuyStateByServer(String purchaseInfoJson, String orderSn, RequestCallback<String> callback);
}
