/*
 * Runs the main screen of a previous-papers quiz app. It fills the static KConstants group list
 * once and shows it in an expandable list. Choosing a paper hides the list frame and opens the
 * test, and onBackPressed brings the list back. Ad visibility follows purchase state in the
 * "IAP_SAVED_SETTING" preferences under KIAP_KYE, KIAP_DATE and IAP_LOCK_PURCHASE: onCreate reads
 * these keys, the IAPHelperListener callbacks write or clear them, and validateBeforeProceed
 * checks them before each paper opens.
 */
package com.melvania.cmatprevpapers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.examsnet.commonlibrary.CustomAdapter;
import com.examsnet.commonlibrary.IAPHelper;
import com.examsnet.commonlibrary.IAPHelperListener;
import com.examsnet.commonlibrary.KConstants;
import app.quiz.view.TestHelper;
import com.examsnet.commonlibrary.Security;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the IAPHelperListener for its own IAPHelper, so billing results come back through
 * onSkuListResponse, onPurchaseCompleted and onPurchasehistoryResponse on this instance.
 */
public class MainActivity extends AppCompatActivity implements IAPHelperListener {
    public ExpandableListView groupItemList;
    public IAPHelper iapHelper;
    /**
     * Starts empty and is replaced whole by onSkuListResponse; the no_ads menu action only
     * launches billing once it holds entries.
     */
    public HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Product ids handed to every IAPHelper this activity creates; only "nc_noads" is ever acted
     * on below.
     */
    public List<String> productIds = Arrays.asList("nc_ring", "nc_noads");
    public SharedPreferences preferences;
    /**
     * Gates every Log.e call in this class; with false, nothing is logged.
     */
    public boolean debugMode = false;
    public String logTag = MainActivity.class.getSimpleName();
    static {
        // Loads the native library when the class is loaded, before any of the three native
        // methods below can be called.
        System.loadLibrary("native-lib");
    }
    @Override
    public void onBackPressed() {
        // frameLayout is GONE only while a paper is open, because onChildClick hides it, so this
        // tells a test view apart from the list.
        if(findViewById(R.id.frameLayout).getVisibility() == View.GONE) {
            WebView webView = findViewById(R.id.webview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Asks the page to save its test data before the WebView is hidden;
                // evaluateJavascript needs API 19, so older devices run it through a javascript:
                // URL.
                webView.evaluateJavascript("saveTestData();", null);
            } else {
                webView.loadUrl("javascript:saveTestData();");
            }
            findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            findViewById(R.id.progressbar).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.appTitle)).setText(R.string.app_name);
        } else {
            // With the list already showing, back leaves the activity.
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KConstants.showads = true;
        KConstants.showInAds = true;
        // The packer characters come from native code and are kept in a static field for the
        // shared library code.
        KConstants.packer = getPacker().toCharArray();



        try {
            Context cont = getApplicationContext();
            Signature[] signature;
            // From API 28 signer data comes from SigningInfo: the APK contents signers when there
            // are several, otherwise the signing certificate history; older devices use the
            // deprecated signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = cont.getPackageManager().getPackageInfo(cont.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    signature = signingInfo.getApkContentsSigners();
                } else {
                    signature = signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = cont.getPackageManager().getPackageInfo(cont.getPackageName(), PackageManager.GET_SIGNATURES);
                signature = packageInfo.signatures;
            }
            // Only the hash of the first signature in the array is passed to the native check, and
            // its boolean result is kept in KConstants.myapp.
            KConstants.myapp = boolmethod(1*signature[0].hashCode());
        } catch (PackageManager.NameNotFoundException e) {

            // If the package lookup fails, the flag is set to false instead of being left at its
            // previous value.
            KConstants.myapp = false;
        }
        String title = "CMAT Previous Papers";
        boolean realscore = false;
        double positive = 4.0d;
        double negative = 1.0d;
        // GROUP_ITEMS is static and outlives the activity, so this guard stops a recreated
        // activity from adding the three groups a second time; the scoring values are set only on
        // this first fill.
        if(KConstants.GROUP_ITEMS.size() < 1) {
            KConstants.realscore  = realscore;
            KConstants.positive  = positive;
            KConstants.negative  = negative;

            ArrayList<KConstants.Topic> chapters = new ArrayList<>();
            // Each Topic's second argument is either a data file name or a link; onChildClick
            // tells them apart with TestHelper.isWebLink.
            chapters.add(new KConstants.Topic("2013 Solved Question Paper", "cmat_2013", "", ""));
            chapters.add(new KConstants.Topic("2014 Solved Question Paper", "cmat_2014", "", ""));
            chapters.add(new KConstants.Topic("2015 Solved Question Paper", "cmat_2015", "", ""));
            chapters.add(new KConstants.Topic("2016 Solved Question Paper", "cmat_2016", "", ""));
            chapters.add(new KConstants.Topic("2017 Solved Question Paper", "cmat_2017", "", ""));
            chapters.add(new KConstants.Topic("2018 Solved Question Paper", "cmat_2018", "", ""));
            chapters.add(new KConstants.Topic("2019 Solved Question Paper", "cmat_2019", "", ""));
            chapters.add(new KConstants.Topic("2020 Solved Question Paper", "cmat_2020", "", ""));
            KConstants.GROUP_ITEMS.add(new KConstants.Group(title, chapters));

            ArrayList<KConstants.Topic> chapters2 = new ArrayList<>();
            // These entries are store links, so a tap opens them through TestHelper.openUrl
            // instead of starting a test.
            chapters2.add(new KConstants.Topic("Aptitude Tests", "market://details?id=com.testsite.qaptitude", "", ""));
            chapters2.add(new KConstants.Topic("CAT Exam Papers", "market://details?id=com.prepcorner.catpreviouspapers", "", ""));
            chapters2.add(new KConstants.Topic("English Tests", "market://details?id=com.prepcorner.english", "", ""));
            chapters2.add(new KConstants.Topic("MAT Exam Papers", "market://details?id=com.prepcorner.matprevpapers", "", ""));
            chapters2.add(new KConstants.Topic("XAT Exam Papers", "market://details?id=com.testsite.xatprevpapers", "", ""));
            KConstants.GROUP_ITEMS.add(new KConstants.Group("Free apps", chapters2));

            ArrayList<KConstants.Topic> chapters3 = new ArrayList<>();
            chapters3.add(new KConstants.Topic("testsite.example", "http://www.testsite.example", "", ""));
            KConstants.GROUP_ITEMS.add(new KConstants.Group("Our website", chapters3));

        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The result key is read from resources on every create and shared through a static field.
        KConstants.PREV_RESULT_KEY = getResources().getString(R.string.previous_result_key);
        preferences =  getSharedPreferences("IAP_SAVED_SETTING", Context.MODE_PRIVATE);


           /* Setting Margin for Bottom Layout
            if Item already locked then set margin zero.*/

        if(debugMode) Log.e(logTag, "#### checkIAPValidityDuringLoad");
        // A locked purchase wins over everything else: the list gets no bottom gap for ads and ads
        // are turned off without any network check.
        if(preferences.getBoolean("IAP_LOCK_PURCHASE", false)) {
            if(debugMode) Log.e(logTag, "#### checkIAPValidityDuringLoad Item Already Locked.");
            setBottomMargin(0);
            disableAds();
        } else {

            // Without a stored key, ads are turned on at once. When online, a helper is created
            // and asked for purchased items, and its callbacks may turn the ads off later.
            if (!preferences.getBoolean("KIAP_KYE", false)) {
                if (debugMode) Log.e(logTag, "#### checkIAPValidityDuringLoad KIAP KEY NOT Found In Shared Pref.");
                if (isNetworkAvailable(this)) {
                    if (debugMode) Log.e(logTag, "#### checkIAPValidityDuringLoad KIAP KEY NOT Found In Shared Pref. and NETWOKR Available");
                    iapHelper = new IAPHelper(this, this, productIds);
                    iapHelper.getPurchasedItems();
                }
                enableAds();
            } else {
                if (debugMode) Log.e(logTag, "#### checkIAPValidityDuringLoad KIAP KEY Found In Shared Pref.");
                // A stored key with no lock turns ads off here; validateBeforeProceed re-checks it
                // later when a paper is opened.
                disableAds();
            }
        }
        // The splash plays only on a fresh start; a restored activity hides it at once. The list
        // and its adapter are set up every time.
        if (savedInstanceState == null) {
            TestHelper.playSplashAnimation(this);
        } else {
            findViewById(R.id.splashRelative).setVisibility(View.GONE);
        }
        // Expands groups 0, 1 and 2, which are all three groups added above.
        setupGroupList(this, new int[]{0, 1, 2});
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reloads preferences so the no_ads item is hidden whenever KIAP_KYE is already stored.
        preferences = getSharedPreferences("IAP_SAVED_SETTING", Context.MODE_PRIVATE);
        if(debugMode) Log.e(logTag,"Shared KIAP KEY status "+preferences.getBoolean("KIAP_KYE", false));
        if(preferences.getBoolean("KIAP_KYE", false)) {
            menu.findItem(R.id.no_ads).setVisible(false);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_rate) {
            TestHelper.openPlayStore(this);
        } else if (id == R.id.menu_item_share) {
            TestHelper.shareApp(this);
        }
        else if (id == R.id.no_ads) {
            // The first tap with no helper only creates one and queries purchases. The billing
            // flow starts on a later tap, once onSkuListResponse has filled the map; while the map
            // is empty the tap does nothing.
            if (isNetworkAvailable(this)) {
                if (iapHelper == null) {
                    iapHelper = new IAPHelper(this, this, productIds);
                    iapHelper.getPurchasedItems();
                } else {
                    if (!skuDetailsMap.isEmpty()) {
                        iapHelper.launchBillingFLow(skuDetailsMap.get("nc_noads"));
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iapHelper != null) {
            // Closes the billing connection only if a helper was ever created.
            iapHelper.endConnection();
        }
    }
    @Override
    public void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsMap) {
        this.skuDetailsMap = skuDetailsMap;
    }
    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        // The signature of the purchase JSON is checked against the native public key before
        // anything else. When the check fails, only a toast is shown and the stored state is left
        // as it is.
        if (Security.verifyPurchase(getPBkey(), purchase.getOriginalJson(), purchase.getSignature())) {
            Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
            if(debugMode) Log.e(logTag, "#### updatePurchase " + purchase);
            // Only a completed "nc_noads" purchase stores the key and turns ads off. Any other
            // product or state turns ads on and clears the stored keys.
            if (purchase.getSku().equalsIgnoreCase("nc_noads") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                updateIAPKeyInPrefs(purchase.getPurchaseTime());
                disableAds();
            } else {
                /* Not a completed no-ads purchase.  */
                enableAds();
                clearPurchaseState();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Purchase verification failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchasehistoryResponse(List<Purchase> purchaseHistoryList){
        if(debugMode) Log.e(logTag, "#### OnPurchaseHistoryResponse="+purchaseHistoryList);
        // A null list changes nothing, while an empty list turns ads on and clears every stored
        // purchase key.
        if(purchaseHistoryList != null) {
            if (purchaseHistoryList.size() > 0) {
                if (debugMode) Log.e(logTag, "#### OnPurchaseHistoryResponse=" + purchaseHistoryList);
                // Entries are handled in list order, and each one sets both ad state and
                // preferences, so a later entry's outcome replaces an earlier one's.
                for (Iterator<Purchase> i = purchaseHistoryList.iterator(); i.hasNext(); ) {
                    Purchase purchase = i.next();
                    String purchaseItem = purchase.getSku();
                    if(debugMode) Log.e(logTag, "#### OnPurchaseHistoryResponse purchase Status = " +purchase);
                    if (purchaseItem.equalsIgnoreCase("nc_noads") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && Security.verifyPurchase(getPBkey(), purchase.getOriginalJson(), purchase.getSignature())) {
                        if(debugMode) Log.e(logTag, "#### OnPurchaseHistoryResponse purchase Status = PURCHASED");
                        updateIAPKeyInPrefs(purchase.getPurchaseTime());
                        disableAds();
                    } else {
                        if(debugMode) Log.e(logTag, "#### OnPurchaseHistoryResponse purchase Status = NOT PURCHASED");
                               /* Not a completed no-ads purchase.  */
                        enableAds();
                        clearPurchaseState();
                    }
                }
            } else {
                    /* No Items Purchased. */
                enableAds();
                clearPurchaseState();
            }
        }

    }
    public native String getPBkey();
    public native String getPacker();
    public native boolean boolmethod(int stamp);
    /**
     * Returns false only when no key is stored and the device is offline; onChildClick then shows
     * the offline alert. Every other path returns true, and some also start a purchase re-check or
     * set the lock.
     */
    public boolean validateBeforeProceed() {
        if(debugMode) Log.e(logTag,"#### validateBeforeProceed .");
        if(preferences.getBoolean("IAP_LOCK_PURCHASE", false)) {
            if(debugMode) Log.e(logTag,"#### validateBeforeProceed LOCKED Purchase.");
            setBottomMargin(0);
            disableAds();
            return true;
        } else if(preferences.getBoolean("KIAP_KYE", false)) {
            if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY found in Shared Pref");
            // KIAP_DATE is the purchase date written by updateIAPKeyInPrefs. For example, a key
            // stored 3 days ago leads to a re-check, while one stored 12 days ago sets the lock.
            if (TestHelper.daysSince(preferences.getString("KIAP_DATE","")) < 10) {
                /* Recent purchase: re-check purchases when the network is available. */
                if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY found in Shared Pref and Date < 10 days");
                // Offline, a recent key is accepted as is and no re-check is made.
                if (!isNetworkAvailable(this)) {
                    if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY found in Shared Pref and Date < 10 days && NETWORK NOT available");
                    return true;
                }
                if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY found in Shared Pref and Date < 10 days && NETWORK Available");
                if (iapHelper == null) {
                    iapHelper = new IAPHelper(this, this, productIds);
                }
                // The helper is reused if one exists. Its history callback may clear the key, and
                // ads stay as they are until that callback arrives.
                iapHelper.getPurchasedItems();
                return true;
            } else {
                if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY Found && purchase date >10 days");
                    /* Older purchase: mark it as locked. */
                SharedPreferences.Editor editor = preferences.edit();
                // Once the lock is set, later calls take the first branch and never query
                // purchases again unless clearPurchaseState removes it.
                editor.putBoolean("IAP_LOCK_PURCHASE", true);
                editor.commit();
                return true;
            }
        } else {
            /* No purchase key stored: show ads if the network is available. */
            if(isNetworkAvailable(this)) {
                if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY NOT Found and Newtwork Available");
                enableAds();
                return true;
            }
        }
        if(debugMode) Log.e(logTag,"#### validateBeforeProceed KIAP KEY NOT Found and Newtwork NOT Available");
        return false;
    }
    /**
     * Stores the KIAP_KYE flag and the purchase date in shared preferences.
     */
    public final void updateIAPKeyInPrefs(long purchaseTime) {
        // Writes only when KIAP_KYE is absent, so the first stored purchase date is kept even if
        // later callbacks report the purchase again. commit saves synchronously before returning.
        if(!preferences.getBoolean("KIAP_KYE", false)) {
            if(debugMode) Log.e(logTag, "#### updateIAPKeyInPrefs purchase time = "+purchaseTime);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("KIAP_KYE", true);
            // Formats the date as dd/MM/yyyy HH:mm:ss in the default locale and time zone;
            // TestHelper.daysSince parses this string.
            editor.putString("KIAP_DATE", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(purchaseTime)));
            editor.commit();
        }
    }
    /**
     * Binds the static GROUP_ITEMS to the list through CustomAdapter, wires child clicks, and
     * expands the given group indexes, which must exist in GROUP_ITEMS. A null or empty array
     * leaves every group collapsed.
     */
    public void setupGroupList(final AppCompatActivity host, int[] expandedGroupIndex) {
        groupItemList = host.findViewById(R.id.group_item_list);
        groupItemList.setAdapter(new CustomAdapter(host, KConstants.GROUP_ITEMS));
        groupItemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                KConstants.Topic child = KConstants.GROUP_ITEMS.get(groupPosition).topics.get(childPosition);
                // The clicked view and its file name are kept in static fields for the test code
                // started below.
                KConstants.currentSelectedView = v;
                KConstants.CURRENT_TEST_NAME = child.fname;

                if(TestHelper.isWebLink(KConstants.CURRENT_TEST_NAME)) {
                    TestHelper.openUrl(host, child.fname);
                } else {
                    if(validateBeforeProceed()){
                        if(debugMode) Log.e(logTag,"#### Validation Before Proceed on CLick is success");
                        host.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                        host.findViewById(R.id.frameLayout).setVisibility(View.GONE);
                        ((TextView) host.findViewById(R.id.appTitle)).setText(child.title);
                        // The data file is decrypted and loaded only when JSON_DATA_MAP has no
                        // entry for it, so reopening a paper reuses the cached data; the start
                        // dialog is shown either way.
                        if (KConstants.JSON_DATA_MAP.get(child.fname) == null) {
                            TestHelper.loadEncryptedJson(child.fname, host);
                        }
                        TestHelper.showStartDialog(host);
                    } else {
                        if(debugMode) Log.e(logTag,"#### Validation Before Proceed on CLick is Failed.showing Alert.");
                        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.AlertDialogTheme);
                        builder.setTitle(R.string.alert_offline_support);
                        builder.setMessage(R.string.alert_offline_support_msg);
                        builder.setPositiveButton(R.string.ok_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing the offline alert still turns ads on.
                                enableAds();
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                // Returning true marks the click as handled for every child, links included.
                return true;
            }
        });
        if(expandedGroupIndex!=null && expandedGroupIndex.length>0) {
            for(int index : expandedGroupIndex) {
                groupItemList.expandGroup(index);
            }
        }
    }
    public final boolean isNetworkAvailable(AppCompatActivity host) {
        ConnectivityManager connectivityManager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which this treats as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Sets the bottom margin of the list layout, given in dp.
     */
    public void setBottomMargin(int h) {
        View view = findViewById(R.id.listlayout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Converts dp to pixels with the display density; for example, 50 dp at density 2.0 gives
        // 100 px. Only the margin field of the existing layout params is changed.
        mlp.bottomMargin = (int) (h * getResources().getDisplayMetrics().density);
    }
    /**
     * Disables all ads.
     */
    public final void disableAds() {
        if(debugMode) Log.e(logTag,"#### disableAds Called. " );
        // The static flag lets other screens read the current ad state; the margin is then set to
        // 0 so no space is kept for a banner.
        KConstants.enableAllAds = false;
        TestHelper.disableAds(this);
        setBottomMargin(0);
    }
    /**
     * Enables all ads.
     */
    public final void enableAds() {
        if(debugMode) Log.e(logTag,"#### enableAds Called. ");
        KConstants.enableAllAds = true;
        // 50 dp of bottom margin leaves room below the list for the ad area.
        setBottomMargin(50);
        TestHelper.enableAds(this);
    }
    public final void clearPurchaseState() {
        // Does nothing unless KIAP_KYE is set. When it is, it removes the key, the date and the
        // lock in a single commit.
        if(preferences.getBoolean("KIAP_KYE", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("KIAP_KYE");
            editor.remove("KIAP_DATE");
            /* Clear the Locked Purchase also.*/
            editor.remove("IAP_LOCK_PURCHASE");
            editor.commit();
        }
    }
}
