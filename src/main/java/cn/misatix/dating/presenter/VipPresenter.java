/*
 * Runs the VIP purchase screen. It loads goods from the server and sorts them into price lists,
 * then drives a Google Play Billing purchase and confirms each purchase or free-VIP grant with the
 * server. startPayment creates a server order and keeps its number in currentOrderSn, queries the
 * Play product and launches the billing flow through realPurchase. Play answers in
 * onPurchasesUpdated, which hands unacknowledged purchases to checkBuyStateByServer. On server
 * success the static GET_USER_INFO_TYPE is set and the user is refetched, and onUserDetail uses
 * that value to tell the view which kind of success happened.
 */
package cn.misatix.dating.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PayExtraData;
import cn.misatix.dating.bean.PraiseDialogConfig;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.CheckPurchaseStatusReq;
import cn.misatix.dating.bean.req.CurrentPurchaseCheckReq;
import cn.misatix.dating.bean.req.FreeVipReq;
import cn.misatix.dating.bean.req.GoodsListReq;
import cn.misatix.dating.bean.req.MakeOrderReq;
import cn.misatix.dating.bean.resp.CommentStatusResp;
import cn.misatix.dating.bean.resp.Goods;
import cn.misatix.dating.bean.resp.OrderSnResp;
import cn.misatix.dating.bean.resp.PraiseContent;
import cn.misatix.dating.bean.resp.SubscriptionStatus;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.presenter.contact.VipContact;
import cn.misatix.dating.utils.BillingClientUtil;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.flurry.android.FlurryAgent;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the user-detail callback and hands itself to the billing helper. Both
 * answers from Play (onPurchasesUpdated) and refetched user data (onUserDetail) therefore arrive
 * back in this class.
 */
public class VipPresenter extends UserPresenter<VipContact.View> implements VipContact.Presenter, PurchasesUpdatedListener, UserContact.UserCallback {
    /**
     * Static, so it is shared by every instance. It is written just before each
     * getUserDetailByServer call and read in onUserDetail to pick the success callback. It starts
     * at 1, the buy-VIP case.
     */
    public static int GET_USER_INFO_TYPE = 1;// 获取用户信息的目的 1:购买VIP成功后
    public static final int GET_USER_INFO_TYPE_BUY_VIP = 1;// 购买VIP成功后
    public static final int GET_USER_INFO_TYPE_PRAISE = 2;// 好评领取VIP成功后
    public static final int GET_USER_INFO_TYPE_GET_VIP_FOR_FREE = 3;// 免费领取VIP成功后
    /**
     * Set from the server's make-order reply in startPayment and sent with the purchase JSON in
     * checkBuyStateByServer. It keeps the last order number until the next order replaces it.
     */
    private String currentOrderSn;// 当前的订单号
    /**
     * Only checkPraiseCommentCount writes this, setting true when the server's hasComment equals
     * 1. If that request is skipped or fails, the value stays as it was.
     */
    public boolean hasCommentContentInServer;//是否已经提交了评论内容

    /**
     * setCallback must run here so the result of getUserDetailByServer reaches onUserDetail. The
     * billing helper gets this presenter before any purchase can start.
     */
    public VipPresenter() {
        setCallback(this);
        BillingClientUtil.getInstance(VipPresenter.this);
    }

    /**
     * 获取商品数据
     * <pre>
     * price_type：购买类型 1:正常价格 2:促销价格 3:试用价格
     * product_type=4:一次性支付。product_type=6:自动续费
     * </pre>
     */
    @Override
    public void loadGoodsList() {
        GoodsListReq goodsListReq = new GoodsListReq(1, "1,2,3");
        Observable<BaseResp<Goods>> observable = RetrofitFactory.getInstance().create(Api.class).goodsList(goodsListReq.encrypt());
        Http.getInstance().request(observable, new CallBack<Goods>(getView()) {
            @Override
            public void onNext(Goods model) {
                // Three buckets keyed by price type. A detail lands in at most one bucket, because
                // the three checks below test different price types.
                final List<Goods.GoodsDetail> normalPrice = new ArrayList<>();//list for normal price
                final List<Goods.GoodsDetail> trialPrice = new ArrayList<>();//list for trial price
                final List<Goods.GoodsDetail> salePrice = new ArrayList<>();//list for sale price

                List<Goods.GoodsDetail> priceArray = model.getPriceArray();
                // Example: price type 1 with product type 4 enters no bucket. It can still reach
                // the in-app list later, because that list is built from the full priceArray.
                for (Goods.GoodsDetail goodsDetail : priceArray) {
                    // 购买类型 1:正常价格 2:促销价格 3:试用价格
                    // 商品类型 4:一次性支付 6:自动续费
                    if (goodsDetail.getPriceType() == 1 && (goodsDetail.getProductType() == 6)) {
                        // Pre-selects this subscription in the normal list. If the server does not
                        // return this id, nothing in the list starts checked.
                        if(goodsDetail.getProductId().equals("subs_dating.hookup.elite.single.sugar.free.apps_2999")){
                            goodsDetail.setChecked(true);//Set default checked
                        }
                        normalPrice.add(goodsDetail);
                    }

                    // Sale items of both product types are kept here. The two display paths below
                    // each remove a different product type before reporting.
                    if (goodsDetail.getPriceType() == 2) {
                        salePrice.add(goodsDetail);
                    }

                    if (goodsDetail.getPriceType() == 3) {
                        // Pre-selects this trial product, in the same way as the normal list.
                        if(goodsDetail.getProductId().equals("subs_dating.hookup.elite.single.sugar.free.apps_2999_trial")){
                            goodsDetail.setChecked(true);//Set default checked
                        }
                        trialPrice.add(goodsDetail);
                    }
                }

                // Wrapped in a Runnable so the same display step can run right away or later,
                // after the subscription check or its failure. It reads the list mode and user
                // detail at run time, not at request time.
                final Runnable showGoodsListRunnable = () -> {
                    // 试用模式
                    int goodsListMode = CommonInfo.getInstance().getGoodsListMode();
                    UserDetail tempUserDetail = FastUserUtil.getInstance().getUserDetail();
                    VipContact.View view = getView();
                    // The view may have gone by the time the asynchronous subscription check
                    // returns.
                    if (view == null) {
                        return;
                    }
                    // The trial list is shown only when the mode is 2 and vipEndTime is 0 or less.
                    // Any positive end time, for example from a past VIP period, gets the normal
                    // list instead.
                    if (goodsListMode == 2 && tempUserDetail.getVipEndTime() <= 0) {
                        view.showTrialGoodsList(trialPrice);
                    } else {
                        view.showNormalGoodsList(normalPrice);
                    }

                    // Removes one-time (type 4) goods from the sale list in place, so only
                    // subscription sale items are reported on this path.
                    Iterator<Goods.GoodsDetail> iterator = salePrice.iterator();
                    while (iterator.hasNext()) {
                        Goods.GoodsDetail bean = iterator.next();
                        if (bean.getProductType() == 4)
                            iterator.remove();//移除一次性商品
                    }
                    // Both display paths finish with this call, each with its own filtered sale
                    // list.
                    view.onGoodsListLoadSuccess(trialPrice, salePrice);
                };


                // 首先使用Google订阅的商品来查询用户在Google的订阅状态
                Purchase purchase = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
                VipContact.View view = getView();
                // The server check runs only when the device's Google account has a current
                // purchase and the view still exists. Otherwise the goods are shown at once.
                if (purchase != null && view != null) {
                    // The raw purchase JSON from Play is sent as-is for the server to judge.
                    CurrentPurchaseCheckReq req = new CurrentPurchaseCheckReq(purchase.getOriginalJson());
                    Observable<BaseResp<SubscriptionStatus>> observable = RetrofitFactory.getInstance().create(Api.class).verifySubscriptionStatus(req.encrypt());
                    Http.getInstance().request(observable, new CallBack<SubscriptionStatus>(view) {
                        @Override
                        public void onNext(SubscriptionStatus bean) {
                            // The server decides whether subscription goods or one-time goods are
                            // offered.
                            if (bean.showSubscription()) {
                                showGoodsListRunnable.run();
                            } else {//不展示订阅商品时，展示一次性商品
                                List<Goods.GoodsDetail> inAppList = new ArrayList<>();
                                for (Goods.GoodsDetail goodsDetail : priceArray) {
                                    // Scans the full priceArray, not the buckets. An item
                                    // qualifies when its id starts with "inapp_", it is not a sale
                                    // price (type 2) and it is a one-time product (type 4). Normal
                                    // and trial one-time goods therefore both qualify.
                                    if (goodsDetail.getProductId().startsWith("inapp_") &&
                                            goodsDetail.getPriceType() != 2 && goodsDetail.getProductType() == 4) {
                                        inAppList.add(goodsDetail);
                                        if (goodsDetail.getProductId().equals("inapp_dating.hookup.elite_2999")) {
                                            goodsDetail.setChecked(true);
                                        }
                                    }
                                }
                                view.showInAppGoodsList(inAppList);

                                // The reverse of the Runnable's filter: subscription (type 6) sale
                                // items are removed, so the sale list matches the one-time list
                                // shown.
                                Iterator<Goods.GoodsDetail> iterator = salePrice.iterator();
                                while (iterator.hasNext()) {
                                    Goods.GoodsDetail detail = iterator.next();
                                    if (detail.getProductType() == 6) {
                                        iterator.remove();//移除订阅信息商品
                                    }
                                }
                                view.onGoodsListLoadSuccess(trialPrice, salePrice);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If the status check fails, the loading dialog is closed and the
                            // screen falls back to the usual subscription or trial display.
                            view.dismissLoadingDialog();
                            showGoodsListRunnable.run();
                        }
                    });
                } else {
                    showGoodsListRunnable.run();
                }
            }
        }, getView().getLifecycleProvider());
    }


    /**
     * Google支付回调,支付完成后Google会返回本地运行App
     *
     * @param billingResult The BillingResult that represents the status of the purchases update.
     * @param purchases     List of updated purchases if present.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A Flurry event is logged for every Play result, including cancels and errors. It carries
        // the user's hash id and the raw response code.
        Map<String, String> params1 = new HashMap<String, String>();
        UserDetail detail = FastUserUtil.getInstance().getUserDetail();
        params1.put("UserId", detail.getHashId());
        params1.put("Status", billingResult.getResponseCode() + "");
        params1.put("Type", "VIP");
        FlurryAgent.logEvent("KEY_BUY_STATUS", params1);
        VipContact.View view = getView();
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result with no purchase list is treated as a finished upgrade.
                if (purchases == null || purchases.isEmpty()) {
                    dismissDialog();
                    if (view != null) {
                        view.onUpgradeSuccess();
                    }
                } else {
                    // Each unacknowledged purchase is sent to the server on its own. The dialog
                    // stays open here and is closed later by the verification path.
                    boolean hasUnAcknowledgedProduct = false;
                    for (Purchase purchase : purchases) {
                        if (!purchase.isAcknowledged()) {
                            hasUnAcknowledgedProduct = true;
                            checkBuyStateByServer(purchase);
                        }
                    }
                    // Success is reported directly only when every returned purchase is already
                    // acknowledged. If the view is gone, nothing is shown.
                    if (!hasUnAcknowledgedProduct && view != null) {
                        dismissDialog();
                        view.onUpgradeSuccess();
                    }
                }
                // Runs after both OK branches, whether or not verification was started.
                BillingClientUtil.getInstance(VipPresenter.this).initWhenConnected();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                ErrorToast.show(Utils.getApp(), "Canceled");
                dismissDialog();
                break;
            // An already-owned item is not reported as an error here. The existing purchase is
            // checked and, where it matches, verified instead.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                queryCurrentPurchase();
                break;
            default:
                // Any other code closes the dialog and shows a toast for the codes that
                // showMsyByErrorCode knows.
                showMsyByErrorCode(billingResult.getResponseCode());
        }
    }



    /**
     * 发送购买信息到服务器进行验证
     *
     * @param purchase
     */
    @Override
    public void checkBuyStateByServer(Purchase purchase) {
        // 在主线程中向服务器验证购买信息
        ThreadUtils.runOnUiThread(() -> {
            // If the screen is gone when this runs, the verification request is not sent.
            VipContact.View view = getView();
            if (view == null) {
                return;
            }
            // The purchase JSON is paired with the most recent order number, so a purchase from an
            // earlier order is sent with whatever order is current.
            CheckPurchaseStatusReq statusReq = new CheckPurchaseStatusReq(purchase.getOriginalJson(), currentOrderSn);
            Observable<BaseResp<String>> orderSnBeanObservable = RetrofitFactory.getInstance().create(Api.class).checkPurchaseStatus(statusReq.encrypt());
            Http.getInstance().request(orderSnBeanObservable, new CallBack<String>(view) {
                // Nothing is done here. This handler treats success as an EmptyDataException with
                // code 1.
                @Override
                public void onNext(String model) {

                }

                @Override
                public void onError(Throwable e) {
                    if (e instanceof EmptyDataException) {
                        EmptyDataException e1 = (EmptyDataException) e;
                        int code = e1.getErrorCode();
                        String msg = e1.getErrorMsg();
                        if (code == 1) {// 验证完成后重新获取用户信息，判断VIP状态
                            GET_USER_INFO_TYPE = 1;//再次获取用户信息时的目的是购买VIP成功
                            getUserDetailByServer();
                        } else {
                            ErrorToast.show(Utils.getApp(), msg);
                            dismissDialog();
                        }
                    }
                    // A request error closes the dialog after its server message is shown.
                    if (e instanceof ReqException) {
                        String errorMsg = ((ReqException) e).getErrorMsg();
                        ErrorToast.show(Utils.getApp(), errorMsg);
                        dismissDialog();
                    }
                }
            }, view.getLifecycleProvider());
        });
    }

    /**
     * Verifies an existing purchase only when it is unacknowledged and lists the product that
     * realPurchase last launched. In every other case it just closes the dialog. A null
     * mStartPaymentProductDetail means this presenter never reached the billing flow.
     */
    @Override
    public void queryCurrentPurchase() {
        if (mStartPaymentProductDetail == null) {
            dismissDialog();
            return;
        }
        Purchase purchase = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
        if (purchase != null && !purchase.isAcknowledged()) {
            for (String productId : purchase.getProducts()) {
                if (productId.equals(mStartPaymentProductDetail.getProductId())) {
                    checkBuyStateByServer(purchase);
                    return;
                }
            }
        }
        dismissDialog();
    }

    /**
     * Stored by realPurchase before any of its early returns. queryCurrentPurchase matches
     * purchases against it.
     */
    private ProductDetails mStartPaymentProductDetail;

    /**
     * Maps product type to pay channel: type 4 gives 4, type 5 gives 5, and any other type gives 6
     * (so type 6 gives 6, and so does type 3). It then creates a server order, queries the Play
     * product and launches the purchase. Only channel 6 is queried as a SUBS product; channels 4
     * and 5 are queried as INAPP.
     */
    public void startPayment(Activity activity, Goods.GoodsDetail goodsDetail) {
        // 获取订单号
        int payChannel;
        if (goodsDetail.getProductType() == 4) {
            payChannel = 4;//一次性付款
        } else {
            payChannel = goodsDetail.getProductType() == 5 ? 5 : 6;
        }
        MakeOrderReq makeOrderReq = new MakeOrderReq(payChannel, goodsDetail.getGoodsId());
        final int finalPayChannel = payChannel;
        Observable<BaseResp<OrderSnResp>> observable = RetrofitFactory.getInstance().create(Api.class).makeOrder(makeOrderReq.encrypt());
        Http.getInstance().request(observable, new CallBack<OrderSnResp>(getView()) {
            @Override
            public void onNext(OrderSnResp model) {
                // The order number must be stored before the billing flow starts, because
                // verification sends it with the purchase.
                currentOrderSn = model.getOrderSn();//获取订单号
                // 获取订单号后，查询Google商品信息
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                String productId = goodsDetail.getProductId();//商品Id
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(finalPayChannel == 6 ? BillingClient.ProductType.SUBS :
                                BillingClient.ProductType.INAPP)
                        .build());

                BillingClientUtil.getInstance(VipPresenter.this).queryProductDetailsAsync(productList, new BillingClientUtil.BillingTaskCallback<List<ProductDetails>>() {
                    @Override
                    public void onFinish(List<ProductDetails> productDetails) {
                        // No Play product for this id closes the dialog and shows a not-found
                        // toast.
                        if (productDetails.isEmpty()) {
                            dismissDialog();
                            ErrorToast.show(activity, activity.getString(R.string.cant_find_goods_info));
                        } else {
                            // 如果是订阅类型，查询旧的订阅信息，改变订阅方式
                            if (finalPayChannel == 6) {
                                // A subscription purchase looks at the account's current Play
                                // purchase. Any current purchase either leads the view to resume
                                // renewal or is replaced.
                                Purchase currentGooglePurchase = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
                                if (currentGooglePurchase != null) {
                                    // A purchase that is no longer auto-renewing is handed to the
                                    // view to resume, and no new billing flow starts.
                                    if (!currentGooglePurchase.isAutoRenewing()) {
                                        getView().resumeAutoRenew(currentGooglePurchase);
                                    } else {
                                        // 已有自动续费的订阅，这里是降级或升级 设置 oldPurchaseToken
                                        realPurchase(activity, productDetails.get(0), currentGooglePurchase.getPurchaseToken());
                                    }
                                } else {
                                    // 无订阅信息，设置无 oldPurchaseToken
                                    realPurchase(activity, productDetails.get(0), null);
                                }
                            } else {
                                // One-time goods never carry an old purchase token.
                                realPurchase(activity, productDetails.get(0), null);
                            }
                        }


                    }

                    @Override
                    public void onFailed(int responseCode) {
                        // A failed product query closes the dialog and shows a message for the
                        // code.
                        showMsyByErrorCode(responseCode);
                    }
                });

            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first, and then a request error's server message is shown
                // in the activity.
                super.onError(e);
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(activity, errorMsg);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Always closes the dialog first. Codes not listed, such as OK or USER_CANCELED, close it
     * without a toast.
     */
    private void showMsyByErrorCode(int responseCode) {

        dismissDialog();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ERROR:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_unavailable));
                break;

            // Reached only from query or launch failures. onPurchasesUpdated sends this code to
            // queryCurrentPurchase instead.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_already_owned));
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_disconnected));
                break;

            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_unknown_error));
                break;

            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_cant_support));
                break;

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.gp_connect_time_out));
                break;

        }
    }

    /**
     * 真实拉取Google支付界面
     */
    private void realPurchase(Activity activity, ProductDetails productDetail, String oldPurchaseToken) {
        // Kept before any early return so an already-owned result can still be matched to this
        // product.
        mStartPaymentProductDetail = productDetail;
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        // In-app products need no offer token, while subscriptions must name one.
        if (productDetail.getProductType().equals(BillingClient.ProductType.INAPP)) {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetail)
                    .build();
        } else {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetail.getSubscriptionOfferDetails();
            // A subscription with no offers closes the dialog and launches nothing.
            if (subscriptionOfferDetailsList == null || subscriptionOfferDetailsList.isEmpty()) {
                dismissDialog();
                return;
            }
            // The first offer is the default. Any offer with a pricing phase billed every P1Y (one
            // year in ISO 8601) overrides it. The break leaves only the inner loop, so the last
            // yearly offer wins. Example: offers A (P1M), B (P1Y), C (P1Y) give C's token.
            String offerToken = subscriptionOfferDetailsList.get(0).getOfferToken();
            for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetailsList) {
                for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {
                    if (pricingPhase.getBillingPeriod().equals("P1Y")) {
                        offerToken = offerDetails.getOfferToken();
                        break;
                    }
                }
            }
            // An empty offer token also stops the flow after closing the dialog.
            if (TextUtils.isEmpty(offerToken)) {
                dismissDialog();
                return;
            }
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetail)
                    .setOfferToken(offerToken)
                    .build();
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        // The account id stays empty when there is no user detail. Otherwise it is the Base64 of
        // the decimal id text; for example, id 42 encodes the bytes of "42".
        String accountId = "";
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        if (userDetail != null) {
            String idBase64 = "" + userDetail.getId();
            // 设置accountID为Base64编码的用户Id
            accountId = EncodeUtils.base64Encode2String(idBase64.getBytes());
        }
        String encodeStr = new PayExtraData().getEncodeStr();
        BillingFlowParams billingFlowParams;
        // Without an old token this is a new purchase. With one, the new subscription replaces the
        // old, and in Play Billing DEFERRED mode the change takes effect when the old
        // subscription's current period ends.
        if (TextUtils.isEmpty(oldPurchaseToken)) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedProfileId(encodeStr)
                    .setObfuscatedAccountId(accountId)
                    .build();
        } else {
            BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken)
                    .setReplaceProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                    .build();
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setSubscriptionUpdateParams(updateParams)
                    .setObfuscatedProfileId(encodeStr)
                    .setObfuscatedAccountId(accountId)
                    .build();
        }
        // Only a non-OK launch result is handled here. An OK launch waits for Play to call
        // onPurchasesUpdated.
        BillingClientUtil.getInstance(VipPresenter.this).launchBillingFlow(activity, billingFlowParams, new BillingClientUtil.BillingTaskCallback<Integer>() {
            @Override
            public void onFinish(Integer responseCode) {
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    showMsyByErrorCode(responseCode);
                }
            }

            @Override
            public void onStartReconnection() {
            }

            @Override
            public void onFailed(int responseCode) {
                showMsyByErrorCode(responseCode);
            }
        });
    }

    /**
     * 购买VIP后，再次获取用户信息后，根据VIP信息判断 购买/领取 VIP是否成功
     *
     * @param userDetail
     */
    @Override
    public void onUserDetail(final UserDetail userDetail) {
        // The dialog is closed for every result. A non-VIP user gets no message at all.
        dismissDialog();
        // Writes the VIP flag and end time to the log file for later checks.
        LogUtils.file("Check user detail after purchase,isVip=" + userDetail.isVip() + ", user vipEndTime=" + userDetail.getVipEndTime());
        if (userDetail.isVip()) {
            VipContact.View view = getView();
            // If the screen is gone, a generic success toast is shown instead of a view callback.
            if (view == null) {
                ToastUtils.showLong(Utils.getApp().getString(R.string.upgrade_success_hint));
                return;
            }
            // The static GET_USER_INFO_TYPE chooses the callback. Any value outside 1 to 3 shows
            // nothing.
            switch (GET_USER_INFO_TYPE) {
                case GET_USER_INFO_TYPE_BUY_VIP:
                    view.onUpgradeSuccess();
                    break;
                case GET_USER_INFO_TYPE_PRAISE:
                    view.onPraiseFreeVipSuccess();
                    break;
                case GET_USER_INFO_TYPE_GET_VIP_FOR_FREE:
                    view.onGetVipForFreeSuccess();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 好评领取VIP
     */
    @Override
    public void getPraiseFreeVip() {
        // Same endpoint as getVipForFree. The only difference in the request is the argument, 1
        // here and 2 there.
        FreeVipReq freeVipReq = new FreeVipReq(1);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().
                create(Api.class).getPraiseFreeVip(freeVipReq.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onError(Throwable e) {
                if (e instanceof EmptyDataException) {
                    EmptyDataException e1 = (EmptyDataException) e;
                    int code = e1.getErrorCode();
                    String msg = e1.getErrorMsg();
                    // Success arrives as code 1 inside EmptyDataException. Any other code is shown
                    // as a toast and closes the dialog.
                    if (code == 1) {
                        // 好评领取VIP成功后，获取用户信息判断是否领取VIP成功
                        GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_PRAISE;
                        getUserDetailByServer();
                    } else {
                        ErrorToast.show(Utils.getApp(), msg);
                        dismissDialog();
                    }
                } else if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                    dismissDialog();
                } else if (e instanceof IOException) {
                    dismissDialog();
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                }
            }

            @Override
            public void onNext(String model) {
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getPraiseContent() {
        ApiBaseParams freeVipReq = new ApiBaseParams();
        Observable<BaseResp<PraiseContent>> observable = RetrofitFactory.getInstance().
                create(Api.class).getPraiseContent(freeVipReq.encrypt());
        Http.getInstance().request(observable, new CallBack<PraiseContent>(getView()) {
            // Passes the server's comment text to the view.
            @Override
            public void onNext(PraiseContent model) {
                getView().onCommentRandomLoadSuccess(model.content);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed on every error. A network failure passes null so the view
                // can go on without server text.
                dismissDialog();
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                } else if (e instanceof IOException) {
                    getView().onCommentRandomLoadSuccess(null);
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 点击免费领取vip
     */
    public void getVipForFree() {
        FreeVipReq freeVipReq = new FreeVipReq(2);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().
                create(Api.class).getPraiseFreeVip(freeVipReq.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String model) {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof EmptyDataException) {
                    EmptyDataException e1 = (EmptyDataException) e;
                    int code = e1.getErrorCode();
                    String msg = e1.getErrorMsg();
                    if (code == 1) {
                        // 免费领取VIP成功后，获取用户信息判断是否领取VIP成功
                        GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_GET_VIP_FOR_FREE;
                        getUserDetailByServer();
                    } else {
                        ErrorToast.show(Utils.getApp(), msg);
                        dismissDialog();
                    }
                }
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                    dismissDialog();
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * 获取好评弹框的标题
     */
    public String getPraiseDialogTitle() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;

        String result = null;

        if (null != praiseDialogConfig) {
            result = praiseDialogConfig.getTitle();
        }

        return result;
    }

    public String getPraiseDialogContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;
        String result = null;

        if (null != praiseDialogConfig) {
            result = praiseDialogConfig.getContent();
        }
        return result;
    }


    /**
     * Stops early if praise is closed, already done, or check mode is on. Only praise mode 2 asks
     * the server, and the answer is stored in hasCommentContentInServer. No onError is overridden,
     * so failures get the base CallBack handling.
     */
    public void checkPraiseCommentCount() {
        boolean closePraise = CommonInfo.getInstance().isClosePraise();
        int mode = CommonInfo.getInstance().getPraiseMode();
        boolean praise = CommonInfo.getInstance().isPraise();
        boolean checkMode = CommonInfo.getInstance().isCheckMode();
        if (closePraise || praise || checkMode) {
            return;
        }
        if (mode == 2) {
            ApiBaseParams freeVipReq = new ApiBaseParams();
            Observable<BaseResp<CommentStatusResp>> observable = RetrofitFactory.getInstance().
                    create(Api.class).hasComment(freeVipReq.encrypt());
            Http.getInstance().request(observable, new CallBack<CommentStatusResp>(getView()) {
                @Override
                public void onNext(CommentStatusResp model) {
                    // Only a value of exactly 1 counts as having a comment.
                    hasCommentContentInServer = model.hasComment == 1;
                }
            }, getView().getLifecycleProvider());
        }
    }

    public String getSureButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;

        String result = null;

        if (null != praiseDialogConfig) {
            result = praiseDialogConfig.getSureButtonContent();
        }

        return result;
    }

    public String getCopyButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;

        String result = null;

        if (null != praiseDialogConfig) {
            result = praiseDialogConfig.getCopyButtonContent();
        }

        return result;
    }

    /**
     * Used by every error path. A missing view is ignored, so this can be called after the screen
     * has gone.
     */
    final void dismissDialog() {
        VipContact.View view = getView();
        if (view != null) {
            view.dismissLoadingDialog();
        }
    }
}
