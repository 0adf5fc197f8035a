/*
 * Static helpers for a quiz screen decrypt test data from assets into KConstants.JSON_DATA_MAP,
 * decide from saved preferences whether to start, resume or show results, render the chosen quiz
 * HTML in a WebView, and take progress and scores back from page script through JsBridge. Saved
 * state lives in the preference file named by KConstants.PREV_RESULT_KEY, under the current test
 * name and that name plus suffixes such as "~TEST_TYPE" and "~FULL_TEST_RESULT". saveResult and
 * submitCurrentState write these entries, clearTestState removes them, and showStartDialog reads
 * them to choose its path. loadEncryptedJson must have stored the current test before loadTest
 * runs. The other methods handle banner and interstitial ads, the splash animation and outside
 * links, sharing the static interstitialAd.
 */
package app.quiz.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.examsnet.commonlibrary.KConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resources.AnimRes;
import app.resources.ArrayResourceIds;
import app.resources.ColorRes;
import app.resources.StringRes;
import app.resources.StyleRes;
import app.resources.ViewResourceIds;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Every member is static and reads global state in KConstants, so callers must set
 * CURRENT_TEST_NAME and CURRENT_TEST_TYPE before calling in; saveResult also needs
 * currenTestAnswers and currentTestMarks filled.
 */
public class TestHelper {
    /**
     * Created once by loadInterstitialAd and kept until disableAds sets it to null; the delayed
     * reload callbacks and loadTest all check it, so clearing it stops further showing and
     * reloading.
     */
    public static InterstitialAd interstitialAd;

    public static void loadTest(String testType,AppCompatActivity activity) {
        // The data is looked up by the current test name. If loadEncryptedJson could not decrypt
        // the asset, this holds the plain file name rather than JSON, so QuizLoader's parsing throws.
        String jsonData=KConstants.JSON_DATA_MAP.get(KConstants.CURRENT_TEST_NAME);
        String html="";

        // "NEW_FULL_TEST" shares its branch with default, so any unrecognised type, for example
        // "XYZ", builds a fresh full test; the resume and results builders also receive the
        // activity.
        switch (testType) {
            case "NEW_LEARN_TEST":
                html=QuizLoader.buildLearnTestHtml(jsonData);
                break;
            case "RESUME_LEARN_TEST":
                html= QuizLoader.buildResumeLearnTestHtml(jsonData,activity);
                break;
            case "NEW_FULL_TEST":
            default:
                html=QuizLoader.buildFullTestHtml(KConstants.JSON_DATA_MAP.get(KConstants.CURRENT_TEST_NAME));
                break;
            case "RESUME_FULL_TEST":
                html=QuizLoader.buildResumeFullTestHtml(KConstants.JSON_DATA_MAP.get(KConstants.CURRENT_TEST_NAME),activity);
                break;
            case "RESULTS_FULL_TEST":
                html=QuizLoader.buildResultsHtml(KConstants.JSON_DATA_MAP.get(KConstants.CURRENT_TEST_NAME),activity);
                break;
        }


        // The ad is shown only if it has already finished loading; otherwise the test opens
        // without it and nothing is queued for later.
        if (interstitialAd != null && interstitialAd.isLoaded() && KConstants.enableAllAds) {
            interstitialAd.show();
        }


        WebView myWebView = activity.findViewById(ViewResourceIds.webview);
        // This default client is replaced by AnswerWebViewClient once loading has started.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient());
        // KitKat and later render with a hardware layer and, in debug builds, allow remote
        // debugging of the page; older versions fall back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (KConstants.isDebug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript must stay enabled: the quiz page reports progress, scores and bug reports
        // through the JSInterface object added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Long clicks are turned off both by the flag and by installing LongClickBlocker as the
        // listener.
        myWebView.setLongClickable(false);
        myWebView.setOnLongClickListener(new LongClickBlocker());
        // Page script calls the @JavascriptInterface methods of JsBridge through the name
        // "JSInterface", so renaming it breaks every call from the HTML.
        myWebView.addJavascriptInterface(new JsBridge(activity), "JSInterface");
        myWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
        myWebView.setWebViewClient(new AnswerWebViewClient(activity, myWebView));
    }

    /**
     * Parses the "dd/MM/yyyy HH:mm:ss" timestamp with Joda and counts whole days from it to now,
     * truncating partial days: 47 hours ago gives 1, 48 hours gives 2, and a future timestamp
     * gives a negative count. Null, empty or unparsable input returns 0.
     */
    public static int daysSince(String oldDate) {
        try {
            if(oldDate == null || oldDate.equals("")) {
                return 0;
            }
            DateTime now = new DateTime();
            DateTime then = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").parseDateTime(oldDate);
            Days n = Days.daysBetween(then, now);
            return n.getDays();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only when KConstants.myapp is set; otherwise KConstants.WEBSITE is opened. With saved data,
     * a full test that already has a stored result goes straight to the results page, and any
     * other saved progress gets a resume dialog whose Yes and No buttons go to ResumeTestListener
     * and ResetTestListener. With nothing saved, a test-type choice dialog is shown.
     */
    public static void showStartDialog(final AppCompatActivity activity) {
        if(KConstants.myapp) {
            boolean hasSavedTest = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).contains(KConstants.CURRENT_TEST_NAME);
            if (hasSavedTest) {
                KConstants.CURRENT_TEST_TYPE = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).getString(KConstants.CURRENT_TEST_NAME + "~TEST_TYPE", "");
                // A stored type of "1" marks a full test; any other value, such as "0", takes the
                // learn-mode path and the learn resume message.
                boolean isFullTestAvailable = KConstants.CURRENT_TEST_TYPE.equals("1");
                boolean isResultAvailable = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).contains(KConstants.CURRENT_TEST_NAME + "~FULL_TEST_RESULT");
                if (isFullTestAvailable && isResultAvailable) {
                    loadTest("RESULTS_FULL_TEST", activity);
                } else {
                    int info = StringRes.alert_resume_test_desc;
                    if (KConstants.CURRENT_TEST_TYPE.equals("1")) {
                        info = StringRes.alert_resume_test_full_desc;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleRes.AlertDialogTheme);
                    builder.setTitle(StringRes.alert_resume_test_title);
                    builder.setMessage(info);
                    builder.setPositiveButton(StringRes.alert_yes_button, new ResumeTestListener(activity));
                    builder.setNegativeButton(StringRes.alert_no_button, new ResetTestListener(activity));
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleRes.AlertDialogTheme);
                builder.setTitle(StringRes.alert_test_type_title);
                // Integer.parseInt preselects the dialog item, so CURRENT_TEST_TYPE must hold a
                // numeric index into test_type_array, e.g. "1" selects the second entry; a
                // non-numeric value throws here.
                builder.setSingleChoiceItems(ArrayResourceIds.test_type_array, Integer.parseInt(KConstants.CURRENT_TEST_TYPE), new TestTypeListener());
                builder.setPositiveButton(StringRes.alert_start_button, new NewTestListener(activity));
                builder.setNegativeButton(StringRes.alert_cancel_button, new ShowFrameListener(activity));
                Dialog dialog = builder.create();
                dialog.show();
            }
        }else{
            openUrl(activity,KConstants.WEBSITE);
        }
    }

    /**
     * Runs only when both ad flags are set and no ad exists yet, so repeated calls after the first
     * do nothing; the listener attached here handles every later reload.
     */
    public static void loadInterstitialAd(AppCompatActivity activity) {
        if(KConstants.enableAllAds && KConstants.showInAds){
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(activity.getApplicationContext());
                interstitialAd.setAdUnitId(activity.getResources().getString(StringRes.int_ad_id));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Both callbacks request a new ad after 90000 ms (90 s), unless ads were
                        // disabled meanwhile. The second does so only on a network error.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (interstitialAd != null) {
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            }
                        }, 90000);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only network errors schedule a retry; after any other error the ad stays
                        // unloaded, and because interstitialAd is already non-null, later
                        // loadInterstitialAd calls do not request again.
                        if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
                            Log.e("MYTAG","Error Code On Interstitial Ad" + String.valueOf(errorCode));
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (interstitialAd != null) {
                                        interstitialAd.loadAd(new AdRequest.Builder().build());
                                    }
                                }
                            }, 90000);
                        }
                    }

                });
            }
        }
    }

    /**
     * Parses the page's result JSON, grades the "radios" answers against
     * KConstants.currenTestAnswers with marks from currentTestMarks, builds the summary, chart and
     * score snippets, and stores them with the raw result. Any JSONException drops the whole save
     * silently.
     */
    public static void saveResult(final AppCompatActivity activity, String result) {
        try{
            JSONObject resultobj=new JSONObject(result);
            JSONObject currentResultAns=null;
            if(resultobj.has("radios")) {
                currentResultAns=new JSONObject(resultobj.getString("radios"));
            }
            // The loop walks the answer key, not the submitted answers, so totalquestions counts
            // questions in the key and a question absent from "radios" is counted as skipped.
            JSONArray keys=KConstants.currenTestAnswers.names();
            int totalquestions=keys.length();
            int correct=0,wrong=0,skipped=0;
            double score=0,totalScore=0;
            for(int i=0;i<keys.length();i++){
                String k=keys.getString(i);
                JSONObject answerobj=KConstants.currenTestAnswers.getJSONObject(k);
                // A question with no marks entry, or no "p" or "n", uses 0, so it neither adds nor
                // deducts. Example with p=4 and n=1 on four questions: two correct, one wrong, one
                // skipped gives score 8-1=7 and totalScore 16.
                double p=0,n=0;
                if(KConstants.currentTestMarks.has(k)){
                    JSONObject marksobj=KConstants.currentTestMarks.getJSONObject(k);
                    if(marksobj.has("p")){
                        p=marksobj.getDouble("p");
                    }
                    if(marksobj.has("n")){
                        n=marksobj.getDouble("n");
                    }
                }
                totalScore=totalScore+p;
                if(currentResultAns.has(k)){
                    String curVal=currentResultAns.getString(k);
                    if(answerobj.has("answertype") && answerobj.getString("answertype").equals("TX")){
                        // "TX" answers compare as numbers, so "2.50" matches "2.5"; an empty value
                        // on either side counts as wrong, and a non-numeric string throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        if( curVal.length() > 0 && answerobj.getString("answer").length() > 0 &&  Double.parseDouble(curVal) == Double.parseDouble(answerobj.getString("answer"))){
                            correct = correct+1;
                            score=score+p;
                        }else{
                            wrong = wrong+1;
                            score=score-n;
                        }
                    }else {
                        // All other answer types need exact string equality, so "B" and "b" do not
                        // match.
                        if (answerobj.getString("answer").equals(curVal)) {
                            correct = correct + 1;
                            score += p;
                        } else {
                            wrong = wrong + 1;
                            score -= n;
                        }
                    }
                }else{
                    skipped=skipped+1;
                }
            }
            // "Answered" uses the number of submitted entries, while the denominator is the size
            // of the answer key.
            String resultStr="<span id='score'>Answered "+ currentResultAns.length() +" of "+totalquestions+"</span> " +
                    "<span class='right'>Correct : "+correct+"</span> " +
                    "<span>Time <span>"+ resultobj.getString("timer") +"</span></span>";
            String chartStr="<script>var chartdata = [['Correct'," + correct + "],['Wrong', " + wrong + "],['Skipped'," + skipped + "]]</script>";

            String data=""+chartStr;
            // "#.##" keeps at most two decimals and drops trailing zeros: 7.0 prints as "7" and
            // 2.333 as "2.33".
            DecimalFormat df2 = new DecimalFormat("#.##");
            String scoreStr="<script> var totalScore= 'Score: <br>"+df2.format(score)+"/"+ df2.format(totalScore) +"' </script>";


            // commit writes synchronously, so these entries exist before submitScore goes on to
            // build the results page from them.
            SharedPreferences.Editor editor = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).edit();
            editor.putString(KConstants.CURRENT_TEST_NAME+"~TEST_TYPE",String.valueOf(KConstants.CURRENT_TEST_TYPE));
            editor.putString(KConstants.CURRENT_TEST_NAME,result);

            editor.putString(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_RESULT",resultStr);
            editor.putString(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_CHART",data);

            editor.putString(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_SCORE",scoreStr);
            editor.commit();

        }catch(JSONException ex){

        }
    }

    /**
     * Recolours the row's accessory view: "0" uses color_row_bg, "1" color_fulltest_resume, "2"
     * color_fulltest_finish and "3" color_learn_resume; any other code leaves the row unchanged.
     */
    public static void setRowBackground(String buttonType, View selectedView) {
        View acview =null;
        switch (buttonType) {
            case "0":
                acview = selectedView.findViewById(ViewResourceIds.accessory);
                acview.setBackgroundResource(ColorRes.color_row_bg);
                break;
            case "1":
                acview = selectedView.findViewById(ViewResourceIds.accessory);
                acview.setBackgroundResource(ColorRes.color_fulltest_resume);
                break;
            case "2":
                acview = selectedView.findViewById(ViewResourceIds.accessory);
                acview.setBackgroundResource(ColorRes.color_fulltest_finish);
                break;
            case "3":
                acview = selectedView.findViewById(ViewResourceIds.accessory);
                acview.setBackgroundResource(ColorRes.color_learn_resume);
                break;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the info is null and the result is false.
     */
    public static boolean isNetworkAvailable(AppCompatActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isWebLink(String url) {
        return url.startsWith("https://") || url.startsWith("www") || url.startsWith("http://") || url.startsWith("market://");
    }


    /**
     * Tries the chrome_url_prefix resource joined to the URL first; if no activity handles that,
     * it opens the plain URL, and any further failure, including no handler for the plain URL, is
     * swallowed.
     */
    public static void openUrl(AppCompatActivity activity, String url) {
        try {
            try {
                Uri uri = Uri.parse(activity.getString(StringRes.chrome_url_prefix) + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens assets/<jsonFile>.json, decrypts it with PBEWithMD5AndDES using KConstants.packer as
     * password with the salt field and one iteration, and stores the UTF-8 text in JSON_DATA_MAP
     * under jsonFile. tempjsonFile holds the asset name first and the decrypted text afterwards.
     */
    public static void loadEncryptedJson(String jsonFile,AppCompatActivity activity) {
        Map<String, String> map = KConstants.JSON_DATA_MAP;
        String tempjsonFile=jsonFile+".json";
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        AssetManager assetManager = activity.getResources().getAssets();

        try {
            // The salt and iteration count here and in the parameter spec must match those used
            // when the asset was encrypted.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(KConstants.packer, salt, 1);
            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(pbeKeySpec);
            // Create parameters from the salt
            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 1);
            Cipher pbeCipher = Cipher.getInstance(key.getAlgorithm());
            // Initialize Cipher for DECRYPT_MODE
            pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
            // Decrypt the file

            InputStream instream = assetManager.open(tempjsonFile);

            CipherInputStream cis = new CipherInputStream(instream, pbeCipher);
            byte[] buffer = new byte[1024];
            int len = 0;

            // Reads 1024-byte chunks until -1 and gathers the whole plaintext before decoding, so
            // a multi-byte UTF-8 character split across two chunks still decodes correctly.
            while ((len = cis.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            // Closing the cipher stream also closes the underlying asset stream.
            cis.close();
            tempjsonFile =new String(output.toByteArray(), "utf-8");
        } catch (Exception e) {
            // On failure the plain name is stored instead of the content
            e.printStackTrace();
            tempjsonFile = jsonFile;
        }
        map.put(jsonFile,tempjsonFile);
    }

    /**
     * Preselects KConstants.BUG_TYPE as the bug category and hands bugInfo from the page to
     * BugReportListener for the send button.
     */
    public static void showBugReportDialog(final AppCompatActivity activity, final  String bugInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleRes.AlertDialogTheme);
        builder.setTitle(StringRes.bug_report_title);
        builder.setSingleChoiceItems(ArrayResourceIds.bug_type_array,KConstants.BUG_TYPE, new BugTypeListener());
        builder.setPositiveButton(StringRes.alert_send_email, new BugReportListener(activity,bugInfo));
        builder.setNegativeButton(StringRes.alert_cancel_button, new DismissListener());
        Dialog dialog = builder.create();
        dialog.show();
    }

    public static void openPlayStore(AppCompatActivity activity) {
        Uri uri = Uri.parse("market://details?id="+activity.getBaseContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+activity.getApplicationContext().getPackageName())));
        }
    }

    /**
     * Removes every entry saveResult and submitCurrentState write, plus the two "~..._RESUME"
     * entries, so showStartDialog then finds no saved test and offers the type choice.
     */
    public static void clearTestState(AppCompatActivity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).edit();
        editor.remove(KConstants.CURRENT_TEST_NAME);
        editor.remove(KConstants.CURRENT_TEST_NAME+"~TEST_TYPE");

        editor.remove(KConstants.CURRENT_TEST_NAME+"~LEARN_TEST_RESUME");
        editor.remove(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_RESUME");


        editor.remove(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_RESULT");
        editor.remove(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_CHART");

        editor.remove(KConstants.CURRENT_TEST_NAME+"~FULL_TEST_SCORE");
        editor.commit();
    }

    /**
     * The shared text is KConstants.SHARE_TEXT followed directly by the package name, so
     * SHARE_TEXT must end with a store-link prefix to form a working link.
     */
    public static void shareApp(AppCompatActivity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Awesome App for Students. Must Try!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, KConstants.SHARE_TEXT+activity.getApplicationContext().getPackageName());
        activity.startActivity(Intent.createChooser(sendIntent, KConstants.SHARE_TITLE));
    }

    /**
     * WebView calls these methods on its own background thread, so each method posts view changes
     * through runOnUiThread, while preference reads and writes run directly on the calling thread.
     */
    public static class JsBridge {
        public AppCompatActivity activity;
        public JsBridge(AppCompatActivity activity) {
            this.activity = activity;
        }
        /**
         * Clears saved state before posting UI work, so the start dialog shown afterwards sees no
         * saved test and offers a fresh choice; the row returns to its default colour.
         */
        @JavascriptInterface
        public void retakeTest() {
            clearTestState(activity);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.findViewById(ViewResourceIds.webview).setVisibility(View.GONE);
                    activity.findViewById(ViewResourceIds.progressbar).setVisibility(View.VISIBLE);
                    setRowBackground("0",KConstants.currentSelectedView);
                    showStartDialog(activity);
                }
            });

        }
        @JavascriptInterface
        public void submitBugHere(final String bugInfo) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    showBugReportDialog(activity,bugInfo);
                }
            });
        }
        /**
         * Keeps the state when its JSON has more than three top-level keys, or at most three keys
         * and at least one true flag in "toreview". Example:
         * {"toreview":{"q1":false,"q2":true},"radios":{}} has two keys but q2 is true, so it is
         * saved and the row is marked for resume. Otherwise the saved state is cleared.
         */
        @JavascriptInterface
        public void submitCurrentState(String result) {
            boolean finished = true;
            try {
                JSONObject obj = new JSONObject(result);
               if(obj.length() > 3){
                finished = true;
               }else{
                 JSONObject markedQuestions = obj.getJSONObject("toreview");
                 Iterator<String> keys = markedQuestions.keys();
                 finished = false;
                 try {
                     while (keys.hasNext()) {
                        String key = keys.next();
                        if (markedQuestions.getBoolean(key)) {
                               finished = true;
                         }
                     }
                 } catch (JSONException e) {
                     // keep what was found before the bad entry
                 }
               }
            }catch (JSONException e){
                 // Unparsable input, or a state without a "toreview" object, lands here and is
                 // treated as a new test.
                 finished = false;
            }
            if(finished){
                // We are resuming
                SharedPreferences.Editor editor = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0).edit();
                editor.putString(KConstants.CURRENT_TEST_NAME + "~TEST_TYPE", String.valueOf(KConstants.CURRENT_TEST_TYPE));
                editor.putString(KConstants.CURRENT_TEST_NAME, result);
                editor.commit();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The resume colour follows the test type: "3" for learn mode, "1" for a
                        // full test.
                        setRowBackground((KConstants.CURRENT_TEST_TYPE.equals("1")) ? "1" : "3", KConstants.currentSelectedView);
                    }
                });
            }else{
                // 0 marked checkboxes means new test;
                clearTestState(activity);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        setRowBackground("0", KConstants.currentSelectedView);
                    }
                });
            }
        }
        /**
         * Saves and commits the result on the bridge thread before posting UI work, so the results
         * page loaded next already finds the stored summary, chart and score; the row is marked
         * finished with "2".
         */
        @JavascriptInterface
        public void submitScore(final String result) {
            saveResult(activity, result);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.findViewById(ViewResourceIds.webview).setVisibility(View.GONE);
                    activity.findViewById(ViewResourceIds.progressbar).setVisibility(View.VISIBLE);
                    setRowBackground("2",KConstants.currentSelectedView);
                    loadTest("RESULTS_FULL_TEST",activity);
                }
            });
        }
    }

    // PBE salt for the encrypted asset files
    public static byte[] salt = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    /**
     * Calling reset before startAnimation restarts both animations from the beginning even if they
     * ran before; after 2000 ms the interstitial starts loading and the splash layout is hidden.
     */
    public static void playSplashAnimation(final AppCompatActivity activity) {
        RelativeLayout splashBg = activity.findViewById(ViewResourceIds.splashRelative);
        ImageView splashIcon = activity.findViewById(ViewResourceIds.imageViewSplash);
        TextView slogan = activity.findViewById(ViewResourceIds.slogan);
        Animation hyperspaceJump = AnimationUtils.loadAnimation(activity, AnimRes.rotate);
        Animation translateAnim = AnimationUtils.loadAnimation(activity, AnimRes.translate);
        hyperspaceJump.reset();
        translateAnim.reset();
        splashBg.clearAnimation();
        splashIcon.startAnimation(hyperspaceJump);
        slogan.startAnimation(translateAnim);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadInterstitialAd(activity);
                activity.findViewById(ViewResourceIds.splashRelative).setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * The banner is requested at once, but interstitial loading is delayed by 90000 ms (90 s);
     * flags are checked when posting, and loadInterstitialAd checks them again when it runs.
     */
    public static void showBannerAd(final AppCompatActivity activity) {
        if(KConstants.enableAllAds && KConstants.showads){
            AdView mAdView = activity.findViewById(ViewResourceIds.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            if(KConstants.enableAllAds && KConstants.showInAds) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadInterstitialAd(activity);
                    }
                }, 90000);
            }
        }

    }

    /**
     * Clearing the flag stops later banner and interstitial requests, and nulling interstitialAd
     * makes pending reload callbacks and loadTest skip the ad; the banner view is only hidden, not
     * destroyed.
     */
    public static void disableAds(AppCompatActivity activity) {
        KConstants.enableAllAds = false;
        TestHelper.interstitialAd = null;
        View adview = activity.findViewById(ViewResourceIds.adView);
        adview.setVisibility(View.GONE);
    }

    /**
     * Shows the banner view and requests a banner again; an interstitial is created only when
     * showInAds is set, 90 s later through showBannerAd.
     */
    public static void enableAds(AppCompatActivity activity) {
        KConstants.enableAllAds = true;
        View adview = activity.findViewById(ViewResourceIds.adView);
        adview.setVisibility(View.VISIBLE);
        TestHelper.showBannerAd(activity);
    }
}
