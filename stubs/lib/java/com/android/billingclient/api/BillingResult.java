// Stand-in for Google Play Billing's BillingResult (the billing service is not rebuilt here): only what this app calls.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: a BillingClient.BillingResponseCode.
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
