/*
 * Stand-in for the Play Billing library (not served by the registries here), with only the members
 * that IAPHelper calls. It has no store behind it: it answers unpaid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
