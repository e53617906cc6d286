/*
 * Holds a single BillingClient for the app. The private constructor builds it with pending
 * purchases enabled and starts connecting, and each getInstance call swaps in the caller's
 * listener. When setup finishes, initWhenConnected caches the first subscription purchase.
 * Product-detail queries and the purchase flow go through runWhenConnected, which runs the task at
 * once when the client is ready. Otherwise it reconnects, refreshes the cached purchase and then
 * runs the task, and any failure goes to the task's BillingTaskCallback.
 */
package cn.misatix.dating.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * The app's one Play Billing connection. Purchase results go to the listener of the latest
 * getInstance call. Once connected it reads the Play account's current subscription purchase
 * (getCurrentGoogleAccountPurchase). A task that finds the connection lost reconnects first.
 */
public class BillingClientUtil {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static BillingClientUtil sInstance;

    private final BillingClient mBillingClient;
    /**
     * Replaced on each getInstance call. While null, purchase updates are dropped.
     */
    private PurchasesUpdatedListener mListener;
    /**
     * Null until a successful query finds a subscription; a failed query leaves the previous
     * value.
     */
    private Purchase mCurrentPurchase;

    private BillingClientUtil() {
        mBillingClient = BillingClient.newBuilder(Utils.getApp())
                .setListener((billingResult, purchases) -> {
                    if (mListener != null) {
                        mListener.onPurchasesUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Called whatever the setup result; initWhenConnected returns early if the client
                // did not become ready.
                initWhenConnected();
            }

            // Nothing happens on a drop here; the next runWhenConnected reconnects.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static synchronized BillingClientUtil getInstance(PurchasesUpdatedListener listener) {
        if (sInstance == null) {
            sInstance = new BillingClientUtil();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    /**
     * The subscription purchase the Play account holds, or null.
     */
    public Purchase getCurrentGoogleAccountPurchase() {
        return mCurrentPurchase;
    }

    /**
     * Re-reads the account's current subscription purchase.
     */
    public void initWhenConnected() {
        if (!mBillingClient.isReady()) {
            return;
        }
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only the first purchase is kept. An OK answer with no purchases clears
                        // the cache; a non-OK answer keeps the old value.
                        mCurrentPurchase = purchases.isEmpty() ? null : purchases.get(0);
                    }
                });
    }

    public void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> productList, BillingTaskCallback<List<ProductDetails>> callback) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // An OK answer hands the details list to onFinish; any other code goes to onFailed.
        runWhenConnected(() -> mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.onFinish(productDetailsList);
            } else {
                callback.onFailed(billingResult.getResponseCode());
            }
        }), callback);
    }

    /**
     * onFinish gets the launch's response code; the purchase itself reaches the listener.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, BillingTaskCallback<Integer> callback) {
        // launchBillingFlow returns its result at once; that code is passed to onFinish, while the
        // purchase outcome arrives later through mListener.
        runWhenConnected(() -> callback.onFinish(mBillingClient.launchBillingFlow(activity, params).getResponseCode()), callback);
    }

    private void runWhenConnected(Runnable task, BillingTaskCallback<?> callback) {
        if (mBillingClient.isReady()) {
            task.run();
            return;
        }
        // Announced before startConnection, so the caller can show a wait state until onFinish or
        // onFailed arrives.
        callback.onStartReconnection();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Refreshes the cached purchase, then runs the waiting task; a failed setup
                    // skips the task and reports its code.
                    initWhenConnected();
                    task.run();
                } else {
                    callback.onFailed(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A drop during the reconnect reports SERVICE_DISCONNECTED to the task's callback.
                callback.onFailed(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    public interface BillingTaskCallback<T> {

        void onFinish(T result);

        void onFailed(int code);

        /**
         * The connection was lost and is being made again before the task runs.
         */
        default void onStartReconnection() {
        }
    }
}
