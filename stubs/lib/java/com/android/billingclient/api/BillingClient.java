// Stand-in for Google Play Billing's BillingClient (a billing service, not rebuilt here): it answers every purchase unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A plain stand-in for the Play Store's billing service. It connects at once, lists every product
 * the app asks for (a subscription with one monthly base offer), and answers every billing flow as
 * cancelled by the user: no purchase is made and none is owned. Its answers arrive on the main
 * thread, as the real client's do.
 * <p>
 * Only a test placed in this package may set {@link #paid}; then a billing flow ends in a purchase
 * whose JSON carries the product, the obfuscated account and profile ids and a new purchase token,
 * and a subscription bought so is owned until another replaces it.
 */
public class BillingClient {

    /**
     * False: every purchase is answered unpaid. Set by tests only; nothing in the app sets it.
     */
    static volatile boolean paid;

    /**
     * The subscriptions the Play account owns (only while paid purchases were made).
     */
    static final List<Purchase> ownedSubscriptions = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            List<ProductDetails.SubscriptionOfferDetails> offers = null;
            if (ProductType.SUBS.equals(product.productType)) {
                List<ProductDetails.PricingPhase> phases = Collections.singletonList(new ProductDetails.PricingPhase("P1M"));
                offers = Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(product.productId + ":base", new ProductDetails.PricingPhases(phases)));
            }
            details.add(new ProductDetails(product.productId, product.productType, offers));
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Opens the purchase sheet (answers OK); its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        boolean subscription = ProductType.SUBS.equals(product.getProductType());
        String oldToken = params.subscriptionUpdateParams == null ? null : params.subscriptionUpdateParams.oldPurchaseToken;
        Purchase purchase;
        synchronized (ownedSubscriptions) {
            for (Purchase owned : ownedSubscriptions) {
                if (subscription && owned.getProducts().contains(product.getProductId())) {
                    mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                    return new BillingResult(BillingResponseCode.OK);
                }
            }
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", context.getPackageName())
                        .put("productId", product.getProductId())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId)
                        .put("quantity", 1)
                        .put("autoRenewing", subscription)
                        .put("acknowledged", false);
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (subscription) {
                ownedSubscriptions.removeIf(owned -> owned.getPurchaseToken().equals(oldToken));
                ownedSubscriptions.add(purchase);
            }
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * The purchases the account owns: its subscriptions; in-app products are consumed on purchase.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ProductType.SUBS.equals(params.productType)) {
            purchases.addAll(ownedSubscriptions);
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), ready ? purchases : new ArrayList<>()));
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchasesEnabled) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener and enablePendingPurchases() are required.");
            }
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
