/*
 * Callbacks through which the billing helper reports to its activity: the product details keyed by
 * product id, the purchase history, and each completed purchase.
 */
package com.examsnet.commonlibrary;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;

/**
 * What IAPHelper reports back to its activity.
 */
public interface IAPHelperListener {
    void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsMap);

    void onPurchasehistoryResponse(List<Purchase> purchaseHistoryList);

    void onPurchaseCompleted(Purchase purchase);
}
