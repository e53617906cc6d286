/*
 * Loads coin packages and sells the checked one through Play Billing, then may spend the new coins
 * on an exposure plan. payment creates a server order, stores its number in lastOrderSn, queries
 * the Play product and launches the billing flow. The result comes back through
 * onPurchasesUpdated, which passes the first unacknowledged purchase, together with lastOrderSn,
 * to checkBuyStateByServer. Once the server reports success, the user detail is refreshed. If the
 * repositories and mExposurePlan are set and the balance covers the plan price, an exposure is
 * bought. Results reach the view through isLoading, errorMsg, requestException, paymentStatus and
 * addExposureResult.
 */
package cn.misatix.dating.viewmodel;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import cn.misatix.dating.R;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.PayExtraData;
import cn.misatix.dating.bean.req.AddExposure;
import cn.misatix.dating.bean.req.GoodsListReq;
import cn.misatix.dating.bean.resp.AddExposureResp;
import cn.misatix.dating.bean.resp.CoinGoodsResp;
import cn.misatix.dating.bean.resp.ExposureResp;
import cn.misatix.dating.bean.resp.OrderSnResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.net.RequestCallback;
import cn.misatix.dating.repository.IPaymentRepository;
import cn.misatix.dating.repository.InteractiveRepository;
import cn.misatix.dating.repository.UserRepository;
import cn.misatix.dating.utils.BillingClientUtil;
import cn.misatix.dating.utils.FastUserUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.flurry.android.FlurryAgent;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinsViewModel extends BaseViewModel implements PurchasesUpdatedListener {
    private IPaymentRepository mRepository;
    /**
     * Exposure plan to buy automatically after a coin purchase is verified; it is set from
     * outside, and when it is null that follow-up purchase is skipped.
     */
    public ExposureResp.ExposurePlan mExposurePlan;

    /**
     * Set by the setters below; checkBuyStateByServer uses both repositories for the follow-up
     * exposure purchase.
     */
    UserRepository mUserRepository;

    InteractiveRepository mInteractiveRepository;


    /**
     * Packages shown to the user; the selection is the checked flag on each item, and payment uses
     * the first checked one.
     */
    public ObservableList<CoinGoodsResp.CoinGoods> goodsList = new ObservableArrayList<>();
    /**
     * Receives the response when the automatic exposure purchase succeeds.
     */
    public MutableLiveData<AddExposureResp> addExposureResult = new MutableLiveData<>();

    public CoinsViewModel(IPaymentRepository mRepository) {
        this.mRepository = mRepository;
    }

    public void setUserRepository(UserRepository userRepository) {
        mUserRepository = userRepository;
    }

    public void setInteractiveRepository(InteractiveRepository interactiveRepository) {
        mInteractiveRepository = interactiveRepository;
    }

    /**
     * Receives the server error code when verification fails, and 1 when the follow-up exposure
     * step finishes, whether an exposure was bought or skipped.
     */
    public MutableLiveData<Integer> paymentStatus = new MutableLiveData<>();

    /**
     * Requests the coin packages and appends them to goodsList; the last package in the response
     * is pre-checked, so payment has a default selection.
     */
    public void getCoinGoodsList() {
        GoodsListReq goodsListReq = new GoodsListReq(2, "1,2,3");
        mRepository.getCoinGoodsList(goodsListReq, new RequestCallback<CoinGoodsResp>(this) {
            @Override
            public void onNext(CoinGoodsResp coinGoodsResp) {
                super.onNext(coinGoodsResp);
                List<CoinGoodsResp.CoinGoods> coinGoodsList = coinGoodsResp.getGoodsList();
                // Guard so a null or empty list checks nothing instead of indexing position -1;
                // with three packages, index 2 is checked.
                if (coinGoodsList != null && !coinGoodsList.isEmpty()) {
                    coinGoodsList.get(coinGoodsList.size() - 1).setChecked(true);
                }
                goodsList.addAll(coinGoodsResp.getGoodsList());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a ReqException carries a server message to show; other errors post nothing
                // here.
                if (e instanceof ReqException) {
                    String msg = ((ReqException) e).getErrorMsg();
                    errorMsg.postValue(msg);
                }
            }
        });
    }

    /**
     * Order number from the latest makeOrder call; checkBuyStateByServer sends it with the
     * purchase, so it must be set before the billing result arrives, and each new payment call
     * overwrites it.
     */
    private String lastOrderSn;

    /**
     * Starts buying the first checked package; the server order is created before the Play flow,
     * and each billing-side failure clears isLoading and posts an error message carrying a code.
     */
    public void payment(Activity activity) {
        CoinGoodsResp.CoinGoods waitPaymentGoods = null;
        for (CoinGoodsResp.CoinGoods coinGoods : goodsList) {
            if (coinGoods.isChecked()) {
                waitPaymentGoods = coinGoods;
                break;
            }
        }
        // No package is checked, so report it and stop before loading starts or an order is made.
        if (waitPaymentGoods == null) {
            errorMsg.postValue(App.getInstance().getString(R.string.please_choose_item));
            return;
        }
        isLoading.postValue(true);
        // Effectively final copy so the anonymous callbacks below can read the chosen package.
        CoinGoodsResp.CoinGoods finalWaitPaymentGoods = waitPaymentGoods;
        mRepository.makeOrder(4, waitPaymentGoods.getGoodsId(), new RequestCallback<OrderSnResp>(this) {
            @Override
            public void onNext(OrderSnResp orderSnResp) {
                // Stored before the Play flow so that onPurchasesUpdated can pair the purchase
                // with this order.
                lastOrderSn = orderSnResp.getOrderSn();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // Queries a single in-app product, identified by the package's Play product id
                // rather than its goods id.
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(finalWaitPaymentGoods.getProductId())
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
                BillingClientUtil.getInstance(CoinsViewModel.this)
                        .queryProductDetailsAsync(productList, new BillingClientUtil.BillingTaskCallback<List<ProductDetails>>() {
                            @Override
                            public void onFinish(List<ProductDetails> result) {
                                // An empty details list means Play returned no matching product,
                                // so the attempt ends here.
                                if (result.isEmpty()) {
                                    isLoading.postValue(false);
                                    errorMsg.postValue(App.getInstance().getString(R.string.payment_error, 8));
                                    return;
                                }
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                // Uses only the first details entry, since only one product was
                                // requested.
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(result.get(0)).build()
                                );

                                UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
                                // The account id is the Base64 text of the numeric user id: id 42
                                // gives the bytes of "42", which encode to "NDI="; it is empty
                                // when no user detail is cached.
                                String accountId = userDetail != null ?
                                        EncodeUtils.base64Encode2String((userDetail.getId() + "").getBytes()) : "";
                                PayExtraData payExtraData = new PayExtraData();
                                // The profile id is whatever string a fresh PayExtraData encodes.
                                String profileId = payExtraData.getEncodeStr();
                                // 拉起Pay
                                BillingFlowParams params =
                                        BillingFlowParams.newBuilder().
                                                setProductDetailsParamsList(productDetailsParamsList).
                                                setObfuscatedAccountId(accountId).
                                                setObfuscatedProfileId(profileId).
                                                build();
                                // Launching only opens the Play sheet; the purchase result arrives
                                // later in onPurchasesUpdated, so an OK launch leaves isLoading
                                // set.
                                BillingClientUtil.getInstance(CoinsViewModel.this)
                                        .launchBillingFlow(activity, params, new BillingClientUtil.BillingTaskCallback<Integer>() {
                                            @Override
                                            public void onFinish(Integer result) {
                                                // A launch code other than OK ends the attempt and
                                                // puts that code in the message.
                                                if (result != BillingResponseCode.OK) {
                                                    isLoading.postValue(false);
                                                    errorMsg.postValue(App.getInstance().getString(R.string.payment_error, result));
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code) {
                                                isLoading.postValue(false);
                                                errorMsg.postValue(App.getInstance().getString(R.string.payment_error, code));
                                            }

                                            // Nothing is done while the billing client reconnects.
                                            @Override
                                            public void onStartReconnection() {

                                            }
                                        });
                            }

                            @Override
                            public void onFailed(int code) {
                                isLoading.postValue(false);
                                errorMsg.postValue(App.getInstance().getString(R.string.payment_error, code));
                            }
                        });

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike getCoinGoodsList, an order failure is also posted to requestException, so
                // the view can react to the exception type.
                requestException.postValue(e);
                if (e instanceof ReqException) {
                    String msg = ((ReqException) e).getErrorMsg();
                    errorMsg.postValue(msg);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Map<String, String> flurryParams = new HashMap<>();
        flurryParams.put("UserId", FastUserUtil.getInstance().getUserDetail().getHashId());
        flurryParams.put("Status", billingResult.getResponseCode() + "");
        flurryParams.put("Type", "Coins");
        FlurryAgent.logEvent("KEY_BUY_STATUS", flurryParams);
        switch (billingResult.getResponseCode()) {
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                isLoading.postValue(false);
                errorMsg.postValue(App.getInstance().getString(R.string.gp_already_owned));
                break;
            case BillingResponseCode.OK:
                // An OK result with no purchases is treated as a failure.
                if (list == null || list.isEmpty()) {
                    isLoading.postValue(false);
                    errorMsg.postValue(App.getInstance().getString(R.string.payment_error, billingResult.getResponseCode()));
                    return;
                }
                // Only the first unacknowledged purchase is verified; when every purchase is
                // already acknowledged there is nothing to check, and loading just stops.
                for (Purchase purchase : list) {
                    if (!purchase.isAcknowledged()) {
                        // 支付成功，发送二次校验
                        checkBuyStateByServer(purchase);
                        return;
                    }
                }
                isLoading.postValue(false);
                break;
            case BillingResponseCode.USER_CANCELED:
                isLoading.postValue(false);
                errorMsg.postValue(App.getInstance().getString(R.string.cancel));
                break;
            default:
                isLoading.postValue(false);
                errorMsg.postValue(App.getInstance().getString(R.string.payment_failed, billingResult.getResponseCode()));
                break;
        }
    }

    /**
     * Sends the purchase JSON and lastOrderSn to the server, with the request posted to the UI
     * thread. The outcome is read only in onError: a ReqException posts its message and its code
     * to paymentStatus, while an EmptyDataException counts as success and starts the exposure
     * step.
     */
    private void checkBuyStateByServer(Purchase purchase) {
        ThreadUtils.runOnUiThread(() -> {
            mRepository.checkBuyStateByServer(purchase.getOriginalJson(), lastOrderSn, new RequestCallback<String>(this) {
                @Override
                public void onError(Throwable e) {
                    if (e instanceof ReqException) {
                        ReqException reqException = (ReqException) e;
                        int code = reqException.getErrorCode();
                        String msg = reqException.getErrorMsg();
                        errorMsg.postValue(msg);
                        paymentStatus.postValue(code);
                    } else if (e instanceof EmptyDataException) {
                        // 支付成功
                        // 立即让用户去买 曝光
                        mUserRepository.getUserDetail(new RequestCallback<UserDetail>() {
                            @Override
                            public void onNext(UserDetail userDetail) {
                                if (mUserRepository == null) {
                                    paymentStatus.postValue(1);
                                    return;
                                }
                                if (mInteractiveRepository == null) {
                                    paymentStatus.postValue(1);
                                    return;
                                }
                                if (mExposurePlan == null) {
                                    paymentStatus.postValue(1);
                                    return;
                                }
                                // With a plan price of 50, a balance of 40 skips the exposure
                                // purchase and a balance of 50 buys it.
                                if (mExposurePlan.getPrice() > userDetail.getCoin()) {
                                    // 余额不足 不触发曝光购买
                                    paymentStatus.postValue(1);
                                    return;
                                }
                                AddExposure exposure = new AddExposure();
                                // The region comes from the location cached in Hawk under
                                // "O_LOCATION_INFO", or from a new LocationInfo when none is
                                // stored.
                                LocationInfo locationInfo = Hawk.get("O_LOCATION_INFO", new LocationInfo());
                                exposure.setRegionCountry(locationInfo.getCountryId());
                                exposure.setGoodsId(mExposurePlan.getId());
                                mInteractiveRepository.addExposure(exposure, new RequestCallback<AddExposureResp>(CoinsViewModel.this) {
                                    @Override
                                    public void onNext(AddExposureResp addExposureResp) {
                                        super.onNext(addExposureResp);
                                        // 购买成功 更新Coin数值
                                        UserDetail userDetail = FastUserUtil.getInstance().
                                                getUserDetail();
                                        // Deducts the plan price from the cached user locally,
                                        // clamped at zero: 30 coins minus a price of 50 stores 0.
                                        userDetail.setCoin(Math.max(0, userDetail.getCoin() -
                                                mExposurePlan.getPrice()));
                                        // 更新曝光结果
                                        addExposureResult.postValue(addExposureResp);
                                        // Also posted on EventBus, so screens outside this
                                        // ViewModel learn of the new exposure.
                                        EventBus.getDefault().post(addExposureResp);
                                        paymentStatus.postValue(1);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        requestException.postValue(e);
                                        if (e instanceof ReqException) {
                                            String msg = ((ReqException) e).getErrorMsg();
                                            errorMsg.postValue(msg);
                                        }
                                        // Status 1 is posted on failure too, so observers know the
                                        // flow has ended.
                                        paymentStatus.postValue(1);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        });
    }
}
