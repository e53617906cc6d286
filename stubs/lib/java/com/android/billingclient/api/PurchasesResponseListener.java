// Stand-in for Google Play Billing's PurchasesResponseListener (the billing service is not rebuilt here): only what this app calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
