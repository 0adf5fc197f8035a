/*
 * Stand-in for the Play Billing library (not served by the registries here), with only the members
 * that IAPHelper calls. It has no store behind it: it answers unpaid.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
