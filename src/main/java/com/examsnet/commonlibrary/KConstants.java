package com.examsnet.commonlibrary;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the app: the list of papers and links, the current test and its answers, and
 * the purchase and ad flags.
 */
public class KConstants {
    public static final String WEBSITE = "http://www.testsite.example";
    public static final String BUG_REPORT_EMAIL = "support@testsite.example";
    public static final String SHARE_TITLE = "Share via";
    public static final String SHARE_TEXT = "Solved CMAT papers with answers and solutions: https://play.google.com/store/apps/details?id=";
    // Text and markup the pages put in their title and after the questions.
    public static String title = "";
    public static String advert = "";

    /**
     * The list tests expect 3 groups of 8, 5 and 1 topics, all expanded.
     */
    public static final ArrayList<Group> GROUP_ITEMS = new ArrayList<>();
    // Decrypted paper JSON by file name.
    public static final Map<String, String> JSON_DATA_MAP = new HashMap<>();
    /**
     * Name of the preferences file for saved tests and results. Keys are the paper name plus
     * suffixes such as ~TEST_TYPE and ~FULL_TEST_RESULT.
     */
    public static String PREV_RESULT_KEY;
    public static String CURRENT_TEST_NAME;
    // Index into test_type_array: "0" learn, "1" full.
    public static String CURRENT_TEST_TYPE = "0";
    public static View currentSelectedView;
    public static int BUG_TYPE = 0;

    // Learn page: question number -> correct answer, handed to the page's correctanswers().
    public static JSONObject currenTestAnswersObj = new JSONObject();
    // Full page: question number -> {answer, answertype} and {p, n}, read by saveResult.
    public static JSONObject currenTestAnswers = new JSONObject();
    public static JSONObject currentTestMarks = new JSONObject();
    public static boolean realscore;
    public static double positive;
    public static double negative;

    /**
     * Used to decrypt the papers. With a wrong value, JSON_DATA_MAP holds the file name itself as
     * the data, and the page has no questions.
     */
    public static char[] packer;
    /**
     * Start leaves this false when the package's signing check refuses.
     */
    public static boolean myapp;
    public static boolean isDebug = false;
    public static boolean showads;
    public static boolean showInAds;
    /**
     * Read together with the banner's visibility and the list's bottom margin to tell whether ads
     * are shown.
     */
    public static boolean enableAllAds;

    public static class Topic {
        public final String title;
        // A paper's asset name, or the URL of a link.
        public final String fname;

        // The last two arguments are not read by this app; it passes them empty.
        public Topic(String title, String fname, String description, String image) {
            this.title = title;
            this.fname = fname;
        }
    }

    public static class Group {
        public final String title;
        public final List<Topic> topics;

        public Group(String title, List<Topic> topics) {
            this.title = title;
            this.topics = topics;
        }
    }
}
