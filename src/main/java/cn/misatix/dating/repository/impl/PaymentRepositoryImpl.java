/*
 * Implements the payment repository with remote calls. Each method takes or builds a request
 * object, encrypts it, turns it into an Observable through the Api Retrofit service and passes the
 * caller's own callback straight to HttpRequest, so responses reach the caller unmodified.
 * checkBuyStateByServer sends the purchase JSON and the order number together in one request.
 */
package cn.misatix.dating.repository.impl;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.CheckPurchaseStatusReq;
import cn.misatix.dating.bean.req.MakeOrderReq;
import cn.misatix.dating.bean.resp.CoinGoodsResp;
import cn.misatix.dating.bean.resp.OrderSnResp;
import cn.misatix.dating.net.HttpRequest;
import cn.misatix.dating.net.RequestCallback;
import cn.misatix.dating.repository.IPaymentRepository;

import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

public class PaymentRepositoryImpl implements IPaymentRepository {

    @Override
    public void getCoinGoodsList(ApiBaseParams req, RequestCallback<CoinGoodsResp> callback) {
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .coinGoodsList(req.encrypt());
        HttpRequest.getInstance().request(observable, callback);
    }

    @Override
    public void makeOrder(int payChannel, int goodsId, RequestCallback<OrderSnResp> callback) {
        // The pay channel and goods id go into the request as given; no range or existence checks
        // are made here.
        MakeOrderReq req = new MakeOrderReq(payChannel, goodsId);
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .makeOrder(req.encrypt());
        HttpRequest.getInstance().request(observable, callback);
    }

    @Override
    public void checkBuyStateByServer(String purchaseInfoJson, String orderSn, RequestCallback<String> callback) {
        // Both strings are passed as they are; no parsing or validation of the purchase JSON
        // happens in this method.
        CheckPurchaseStatusReq req = new CheckPurchaseStatusReq(purchaseInfoJson, orderSn);
        Observable observable = RetrofitFactory.getInstance()
                .create(Api.class)
                .checkPurchaseStatus(req.encrypt());
        HttpRequest.getInstance().request(observable, callback);
    }


}
