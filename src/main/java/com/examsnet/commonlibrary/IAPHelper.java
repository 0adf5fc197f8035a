/*
 * Wraps the billing client for one activity. The constructor registers this object as the purchase
 * listener, queues the product-details query and starts the connection. whenConnected runs work at
 * once when connected and queues it otherwise. When setup succeeds, the queued work runs in the
 * order it was added. Product details, owned purchases and completed purchases reach the listener,
 * and endConnection closes the client.
 */
package com.examsnet.commonlibrary;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-app purchases through the billing library: product details, owned purchases and the purchase
 * flow, reported to an IAPHelperListener.
 */
public class IAPHelper implements PurchasesUpdatedListener {
    private final Activity activity;
    private final IAPHelperListener listener;
    private final BillingClient billingClient;
    /**
     * This flag is set only by the setup callbacks. After a disconnect, new work queues again and
     * waits for a later successful setup.
     */
    private boolean connected = false;
    // Work asked for before the connection is up runs once it is.
    private final List<Runnable> pending = new ArrayList<>();

    public IAPHelper(Activity activity, IAPHelperListener listener, List<String> productIds) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The query is queued before startConnection, so it is already pending when setup
        // finishes.
        whenConnected(() -> querySkuDetails(productIds));
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // Queued work runs in the order it was added and is then dropped. A failed
                    // setup leaves it queued.
                    for (Runnable work : pending) {
                        work.run();
                    }
                    pending.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    private void whenConnected(Runnable work) {
        if (connected) {
            work.run();
        } else {
            pending.add(work);
        }
    }

    private void querySkuDetails(List<String> productIds) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        // Only a successful, non-null response reaches the listener, as a map keyed by product id.
        // Failures produce no callback at all.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
                for (SkuDetails details : skuDetailsList) {
                    skuDetailsMap.put(details.getSku(), details);
                }
                listener.onSkuListResponse(skuDetailsMap);
            }
        });
    }

    /**
     * Hands the owned in-app purchases to onPurchasehistoryResponse; null when the query failed.
     */
    public void getPurchasedItems() {
        whenConnected(() -> {
            // queryPurchases returns at once with its result, so the listener is called
            // synchronously within the queued work.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            listener.onPurchasehistoryResponse(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? result.getPurchasesList() : null);
        });
    }

    public void launchBillingFLow(SkuDetails skuDetails) {
        // Only the purchase screen is launched here; the outcome arrives later through
        // onPurchasesUpdated.
        whenConnected(() -> billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Errors, cancellations and null lists end here without any listener callback.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A purchase that is not acknowledged within three days is refunded.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                // The acknowledgement's result is ignored.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
            }
            // The listener hears of every returned purchase, including ones not yet in the
            // purchased state.
            listener.onPurchaseCompleted(purchase);
        }
    }

    public void endConnection() {
        billingClient.endConnection();
    }
}
