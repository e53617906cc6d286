// Stand-in for Google Play Billing's PurchasesUpdatedListener (the billing service is not rebuilt here): only what this app calls.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the outcome of each billing flow; purchases is null when none was made.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
