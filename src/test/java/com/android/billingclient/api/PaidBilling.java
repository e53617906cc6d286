package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: paid purchases, or back to unpaid with nothing owned. */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void set(boolean paid) {
        BillingClient.paid = paid;
        BillingClient.ownedSubscriptions.clear();
    }
}
