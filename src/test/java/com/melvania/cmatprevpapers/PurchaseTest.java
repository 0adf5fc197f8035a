/*
 * Checks how the app settles whether ads show, from the stored purchase key, the lock flag, the
 * network and the billing responses, together with the signature check, the menu and the
 * interstitial. The flags live in the IAP_SAVED_SETTING preferences: KIAP_KYE marks the no-ads
 * purchase as held, KIAP_DATE is a dd/MM/yyyy HH:mm:ss stamp whose age decides what
 * validateBeforeProceed does, and IAP_LOCK_PURCHASE keeps ads off. Purchases are built from JSON,
 * and ads count as shown only when three signs agree.
 */
package com.melvania.cmatprevpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.examsnet.commonlibrary.KConstants;
import com.examsnet.commonlibrary.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import app.quiz.view.TestHelper;

/**
 * Purchases, ads and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The no-ads product as a purchase's JSON carries it.
     */
    static final String NO_ADS = "{\"productId\":\"nc_noads\",\"purchaseState\":1,\"purchaseTime\":1700000000000,\"purchaseToken\":\"t\"}";

    static SharedPreferences store() {
        // The preferences file that holds the purchase flags.
        return RuntimeEnvironment.getApplication().getSharedPreferences("IAP_SAVED_SETTING", Context.MODE_PRIVATE);
    }

    static String daysAgo(int days) {
        // The format the app parses in daysSince, counted in whole days back from now.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    static void offline(MainActivity activity) {
        // Clearing the active network is how these tests make the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static boolean adsShown(MainActivity activity) {
        int margin = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.listlayout).getLayoutParams()).bottomMargin;
        // Ads count as shown only if the flag, the list margin and the banner all agree, so a
        // half-applied switch fails the check.
        return KConstants.enableAllAds && margin > 0 && activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aStoredKeyOrALockHidesAdsWithoutAskingBilling() {
        // A stored key alone turns ads off and skips billing: no helper is created and the No Ads
        // menu item is hidden.
        store().edit().putBoolean("KIAP_KYE", true).commit();
        MainActivity activity = Host.start();
        assertFalse(adsShown(activity));
        assertNull(activity.iapHelper);
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.no_ads).isVisible());

        // The lock flag, with no key, has the same effect.
        store().edit().clear().putBoolean("IAP_LOCK_PURCHASE", true).commit();
        activity = Host.start();
        assertFalse(adsShown(activity));
        assertNull(activity.iapHelper);
    }

    @Test
    public void offlineWithoutAKeyTappingAPaperAlertsAndOkTurnsAdsOn() {
        MainActivity activity = Host.start();
        offline(activity);
        activity.disableAds();
        // Offline and with ads off, a paper tap shows an alert instead of the test; only OK turns
        // ads back on.
        Host.tap(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertFalse(adsShown(activity));
        Host.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(adsShown(activity));
    }

    @Test
    public void aRecentKeyIsCheckedAgainOnlineAndAnOldOneIsLocked() {
        MainActivity activity = Host.start();
        // Stored after the start, which ran with no key.
        store().edit().putBoolean("KIAP_KYE", true).putString("KIAP_DATE", daysAgo(3)).commit();
        // The owned no-ads purchase fails verification (there is no billing key), so its key goes.
        BillingClient.addOwnedPurchase(purchase(NO_ADS));
        // A key 3 days old is checked again against the owned purchases; the call returns true at
        // once, and the outcome lands after the looper runs.
        assertTrue(activity.validateBeforeProceed());
        Host.idle(0);
        assertFalse(store().contains("KIAP_KYE"));
        assertTrue(adsShown(activity));

        // A key 12 days old is not checked again but sets the lock, and later calls keep ads off.
        store().edit().putBoolean("KIAP_KYE", true).putString("KIAP_DATE", daysAgo(12)).commit();
        assertTrue(activity.validateBeforeProceed());
        assertTrue(store().getBoolean("IAP_LOCK_PURCHASE", false));
        assertTrue(activity.validateBeforeProceed());
        assertFalse(adsShown(activity));
    }

    static Purchase purchase(String json) {
        try {
            // The constructor throws a checked exception on bad JSON; rethrowing it as
            // AssertionError spares callers a throws clause.
            return new Purchase(json, "c2lnbmF0dXJl");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void purchaseResponsesChangeNothingUnlessVerified() {
        MainActivity activity = Host.start();
        activity.disableAds();
        store().edit().putBoolean("KIAP_KYE", true).commit();
        // An unverified completed purchase only shows a toast: the key stays and ads stay off.
        activity.onPurchaseCompleted(purchase(NO_ADS));
        assertEquals("Purchase verification failed", ShadowToast.getTextOfLatestToast());
        assertTrue(store().getBoolean("KIAP_KYE", false));
        assertFalse(adsShown(activity));

        // A null history changes nothing.
        activity.onPurchasehistoryResponse(null);
        assertTrue(store().getBoolean("KIAP_KYE", false));
        // A history with only unverified purchases removes the key and turns ads on; an empty one
        // removes the key too.
        activity.onPurchasehistoryResponse(Arrays.asList(purchase(NO_ADS)));
        assertFalse(store().contains("KIAP_KYE"));
        assertTrue(adsShown(activity));

        store().edit().putBoolean("KIAP_KYE", true).commit();
        activity.onPurchasehistoryResponse(Collections.emptyList());
        assertFalse(store().contains("KIAP_KYE"));
    }

    @Test
    public void clearPurchaseStateRemovesTheLockOnlyWithTheKey() {
        MainActivity activity = Host.start();
        store().edit().putBoolean("IAP_LOCK_PURCHASE", true).commit();
        // Without a key the lock is kept.
        activity.clearPurchaseState();
        assertTrue(store().contains("IAP_LOCK_PURCHASE"));
        store().edit().putBoolean("KIAP_KYE", true).putString("KIAP_DATE", daysAgo(1)).commit();
        // With a key, every entry in the store is removed.
        activity.clearPurchaseState();
        assertTrue(store().getAll().isEmpty());
    }

    @Test
    public void verifyPurchaseChecksTheRsaSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh key pair for each run; the public key is passed as X.509 in Base64, the form
        // verifyPurchase decodes.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(NO_ADS.getBytes("UTF-8"));
        // java.util.Base64 uses the standard alphabet that Android's Base64.DEFAULT decodes.
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        assertTrue(Security.verifyPurchase(key, NO_ADS, signature));
        // Changing the signed data breaks the signature.
        assertFalse(Security.verifyPurchase(key, NO_ADS.replace("nc_noads", "nc_ring"), signature));
        // An empty key, or one that is not a valid key, gives false instead of throwing.
        assertFalse(Security.verifyPurchase("", NO_ADS, signature));
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", NO_ADS, signature));
    }

    @Test
    public void menuRatesSharesAndBuysNoAds() {
        MainActivity activity = Host.start();
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        assertEquals("market://details?id=com.melvania.cmatprevpapers", shadowOf(activity).getNextStartedActivity().getDataString());
        // Rate first tries the market URL; with activity checking on and a browser registered for
        // the web store page, it falls back to that page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melvania.cmatprevpapers"));
        Host.handle(activity, web);
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Checking is turned off again so the share chooser below can start.
        shadowOf(activity.getApplication()).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.melvania.cmatprevpapers"));

        // The product list came in at the start, so the purchase flow starts.
        shadowOf(activity).clickMenuItem(R.id.no_ads);
        assertEquals(Arrays.asList("nc_noads"), BillingClient.flowsLaunched);
        offline(activity);
        shadowOf(activity).clickMenuItem(R.id.no_ads);
        // Offline, No Ads only shows a toast.
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialLoadsAfterTheSplashShowsWithATestAndGoesWithAds() {
        MainActivity activity = Host.start();
        // The interstitial is loaded once the splash is over.
        assertTrue(TestHelper.interstitialAd.isLoaded());
        KConstants.CURRENT_TEST_NAME = "cmat_2013";
        TestHelper.loadEncryptedJson("cmat_2013", activity);
        TestHelper.loadTest("NEW_LEARN_TEST", activity);
        // Starting a test shows the interstitial, which uses it up.
        assertFalse(TestHelper.interstitialAd.isLoaded());
        // Closing it asks for the next one 90 s later.
        Host.idle(90);
        assertTrue(TestHelper.interstitialAd.isLoaded());

        activity.disableAds();
        // disableAds drops the interstitial and hides the banner.
        assertNull(TestHelper.interstitialAd);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
