// Stand-in for Google Play Billing's BillingClientStateListener (the billing service is not rebuilt here): only what this app calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
