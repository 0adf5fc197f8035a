/*
 * Drives the quiz WebView for paper 2013 end to end in Robolectric: a tap on its row, the start or
 * resume dialog, the generated HTML page, and the page's calls back into the JavaScript bridge.
 * Each test reads outcomes from three places: the last HTML loaded into the WebView, the
 * SharedPreferences named by PREV_RESULT_KEY, and the colour of the row's accessory mark. The
 * saved answers sit under cmat_2013, with cmat_2013~TEST_TYPE, ~FULL_TEST_SCORE, ~FULL_TEST_CHART
 * and ~FULL_TEST_RESULT beside them. The helpers start a test, read the dialog title and page, and
 * fetch the bridge.
 */
package app.quiz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.examsnet.commonlibrary.KConstants;
import com.melvania.cmatprevpapers.Host;
import com.melvania.cmatprevpapers.MainActivity;
import com.melvania.cmatprevpapers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Taking a test, from a tap on a paper. Each page loaded is also written to target/pages for the
 * page script's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPageTest {
    // Paper 2013: 1 R right "1", 2 R right "1", 3 C "0,2", 4 TR "0,0,1", 5 TX "36".
    static final String STATE = "{\"timer\":\"0:1:5\",\"totalSeconds\":65,\"toreview\":{\"3\":true},"
            + "\"radios\":{\"1\":\"1\",\"2\":\"0\",\"4\":\"0,0,1\",\"5\":\"36.0\"},\"validate\":{\"1\":true}}";
    MainActivity activity;
    WebView webView;
    SharedPreferences saved;

    @Before
    public void openTheApp() {
        // Host.start leaves myapp false, so it is set true afterwards for every test here.
        activity = Host.start();
        KConstants.myapp = true;
        webView = activity.findViewById(R.id.webview);
        saved = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0);
    }

    // Taps paper 2013, chooses the test type and starts it.
    View startTest(int type, String pageFile) throws Exception {
        // Flat position 1 is the first paper row, paper 2013, just under the first group row.
        View row = Host.tap(activity, 1);
        assertEquals("Choose Test Type", title());
        // Picks the list item whose index is the test type, 0 learn or 1 full, the same values
        // CURRENT_TEST_TYPE holds.
        Host.dialog().getListView().performItemClick(null, type, type);
        Host.click(DialogInterface.BUTTON_POSITIVE);
        // The page is written as soon as it is loaded, so the page script's tests get the exact
        // HTML that was shown.
        write(pageFile, page());
        return row;
    }

    String title() {
        return ((TextView) Host.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    String page() {
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
        // Pages load with the asset folder as base, so relative references in the page resolve
        // against the app's assets.
        assertEquals("file:///android_asset/", load.baseUrl);
        return load.data;
    }

    TestHelper.JsBridge bridge() {
        // The object registered under the name JSInterface, which the page script calls.
        return (TestHelper.JsBridge) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    int rowColour(View row) {
        // The accessory view's background colour marks the paper's saved state: none, learn in
        // progress, full in progress or full finished.
        return ((ColorDrawable) row.findViewById(R.id.accessory).getBackground()).getColor();
    }

    static void write(String name, String html) throws Exception {
        // mkdirs does nothing when the folder exists, so every write can call it.
        new File("target/pages").mkdirs();
        Files.write(new File("target/pages", name).toPath(), html.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void learnTestShowsEveryQuestionWithValidateAndHandsTheAnswersToThePage() throws Exception {
        startTest(0, "learn.html");
        assertEquals("2013 Solved Question Paper", ((TextView) activity.findViewById(R.id.appTitle)).getText());
        String page = page();
        // Paper 2013 has exactly five questions.
        assertTrue(page.contains("Question-5:") && !page.contains("Question-6:"));
        // Learn pages carry the passage text, a validate call per question and an element with id
        // ctw5 for the last question.
        assertTrue(page.contains("paratext") && page.contains("validateQuestion(\"1\")") && page.contains("id='ctw5'"));
        // The checkbox values are the answers' indexes.
        assertTrue(page.contains("type='checkbox' name='3' value='2'"));
        // Bug links carry the question id and the question number joined by ~.
        assertTrue(page.contains("reportbugHere(\"201302~1\")"));

        // Finishing the load reveals the WebView, hides the progress bar and then passes the learn
        // answers to the page in a javascript: URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        // The answers go in as a JSON string keyed by question number, in question order.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:correctanswers('{\"1\":\"1\",\"2\":\"1\",\"3\":\"0,2\""));
        // currenTestAnswersObj is saved so the page script's tests can use the same answers.
        write("answers.json", KConstants.currenTestAnswersObj.toString());
    }

    @Test
    public void fullTestSubmitScoresAndShowsTheResults() throws Exception {
        View row = startTest(1, "full.html");
        String page = page();
        // A full page has a submit call instead of per-question validation and leaves out the ctw5
        // element.
        assertTrue(page.contains("submitTest()") && !page.contains("validateQuestion") && !page.contains("ctw5"));

        // Sends the state as the page would on submit; question 3 has only a review mark and no
        // answer, so it counts as skipped.
        bridge().submitScore(STATE);
        // 3 right (TX 36.0 = 36), 1 wrong, 1 skipped: 3 x 4 - 1 of 5 x 4.
        assertTrue(saved.getString("cmat_2013~FULL_TEST_SCORE", "").contains("11/20"));
        assertTrue(saved.getString("cmat_2013~FULL_TEST_CHART", "").contains("[['Correct',3],['Wrong', 1],['Skipped',1]]"));
        // Answered counts wrong answers too: 3 right plus 1 wrong is 4.
        assertTrue(saved.getString("cmat_2013~FULL_TEST_RESULT", "").contains("Answered 4 of 5"));
        // The row takes the finished colour at once, without the list being reloaded.
        assertEquals(activity.getColor(R.color.color_fulltest_finish), rowColour(row));
        String results = page();
        write("results.html", results);
        assertTrue(results.contains("retakeTest()") && results.contains("11/20"));
        // The results page lists each question's given answer beside the correct one, and writes
        // Not answered where none was given.
        assertTrue(results.contains("Your Answer : 5</div><div class='anslabel correctans'>Correct Ans is : 10</div>"));
        assertTrue(results.contains("Your Answer : Not answered</div><div class='anslabel correctans'>Correct Ans is : 2, 11</div>"));

        // Reopened, a finished full test shows its results without asking.
        activity.onBackPressed();
        Host.tap(activity, 1);
        assertTrue(page().contains("Score: <br>11/20"));
    }

    @Test
    public void backSavesTheTestAndReopeningResumesIt() throws Exception {
        View row = startTest(0, "learn.html");
        activity.onBackPressed();
        // Back during a test does not save anything itself: it evaluates saveTestData() in the
        // page and returns to the list straight away.
        assertEquals("saveTestData();", shadowOf(webView).getLastEvaluatedJavascript());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("CMAT Previous Papers", ((TextView) activity.findViewById(R.id.appTitle)).getText());
        // The page answers saveTestData through the bridge.
        bridge().submitCurrentState(STATE);
        // Saved learn state turns the row to the learn-resume colour.
        assertEquals(activity.getColor(R.color.color_learn_resume), rowColour(row));

        Host.tap(activity, 1);
        assertEquals("Resume Test", title());
        // A paper with saved state opens the Resume dialog instead of the type choice, and its
        // message names the saved type, here learn.
        assertTrue(((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString().contains("learn test"));
        Host.click(DialogInterface.BUTTON_POSITIVE);
        String page = page();
        write("resume.html", page);
        // A resumed page embeds the saved state verbatim as checkedRadios and, being a learn test,
        // keeps validation.
        assertTrue(page.contains("var checkedRadios=" + STATE + ";") && page.contains("validateQuestion"));

        // A saved full test asks with its own wording; No clears it and asks for the type again.
        saved.edit().putString("cmat_2013~TEST_TYPE", "1").commit();
        Host.tap(activity, 1);
        assertTrue(((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString().contains("full test"));
        Host.click(DialogInterface.BUTTON_NEGATIVE);
        // No deletes the saved state before asking for a type again.
        assertFalse(saved.contains("cmat_2013"));
        assertEquals("Choose Test Type", title());
    }

    @Test
    public void resumedFullTestKeepsItsStateAndScoring() throws Exception {
        // Both the state and the type are stored before the tap, as a previous full test would
        // have left them.
        saved.edit().putString("cmat_2013", STATE).putString("cmat_2013~TEST_TYPE", "1").commit();
        Host.tap(activity, 1);
        Host.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page().contains("var checkedRadios=" + STATE + ";") && page().contains("submitTest()"));
        // Resuming still loads the answer key: all five questions go into currenTestAnswers, and
        // question 5 scores 4 when right.
        assertEquals(5, KConstants.currenTestAnswers.length());
        assertEquals(4.0, KConstants.currentTestMarks.getJSONObject("5").getDouble("p"), 0);
    }

    @Test
    public void retakeClearsTheStateAndAsksAgain() throws Exception {
        View row = startTest(0, "learn.html");
        bridge().submitCurrentState(STATE);
        // retakeTest deletes the state just saved, resets the row to the default colour, hides the
        // page and asks for a type again.
        bridge().retakeTest();
        assertFalse(saved.contains("cmat_2013"));
        assertEquals(activity.getColor(R.color.color_row_bg), rowColour(row));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("Choose Test Type", title());
    }

    @Test
    public void cancelOnTheStartDialogShowsTheList() {
        Host.tap(activity, 1);
        // Negative on the start dialog leaves the list showing with no progress bar and the app
        // title back.
        Host.click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("CMAT Previous Papers", ((TextView) activity.findViewById(R.id.appTitle)).getText());
    }

    @Test
    public void bugReportComposesAnEmailOrToastsOffline() throws Exception {
        startTest(0, "learn.html");
        // The argument is the question id and number joined by ~; item 1 of the dialog is the
        // Wrong question issue type.
        bridge().submitBugHere("201302~2");
        assertEquals("Report a Problem", title());
        Host.dialog().getListView().performItemClick(null, 1, 1);
        Host.click(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@testsite.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body splits 201302~2 into its id and number and names the test by its title.
        assertEquals("Hi ,\n\n Please verify and fix\n\nTest Name : 2013 Solved Question Paper\nQuestion Number : 2\n"
                + "Question id : 201302\nIssue Type : Wrong question\n\n\n Thanks in Advance", email.getStringExtra(Intent.EXTRA_TEXT));

        // With no active network, the same choice ends in a toast and no email.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bridge().submitBugHere("201302~2");
        Host.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentStateIsKeptOnlyWhenItHasTheFullShapeOrAReviewMark() throws Exception {
        View row = startTest(0, "learn.html");
        // An empty answer set with no true review mark is not kept, and the row stays at the
        // default colour.
        bridge().submitCurrentState("{\"radios\":{},\"toreview\":{\"2\":false}}");
        assertFalse(saved.contains("cmat_2013"));
        assertEquals(activity.getColor(R.color.color_row_bg), rowColour(row));
        // One true review mark is enough to keep the state.
        bridge().submitCurrentState("{\"radios\":{},\"toreview\":{\"2\":true}}");
        assertTrue(saved.contains("cmat_2013"));
        // Text that is not JSON removes the state that was saved before it.
        bridge().submitCurrentState("not json");
        assertFalse(saved.contains("cmat_2013"));
    }

    @Test
    public void anUndecryptablePaperGivesAPageWithoutQuestions() throws Exception {
        // With a wrong packer the paper cannot be decrypted; the map then holds the file name
        // itself as the paper's text, and the page has no questions.
        KConstants.packer = "wrong".toCharArray();
        startTest(0, "broken.html");
        assertEquals("cmat_2013", KConstants.JSON_DATA_MAP.get("cmat_2013"));
        assertFalse(page().contains("Question-1"));
    }
}
