/*
 * Republishes string resource ids as plain constants: the alert dialog titles, texts and button
 * labels, the app name, the bug report title, chrome_url_prefix and int_ad_id. Each field only
 * copies the generated R value, so renaming or removing one of these resources breaks compilation
 * here.
 */
package app.resources;

public final class StringRes {
    public static final int alert_cancel_button = R.string.alert_cancel_button;
    public static final int alert_no_button = R.string.alert_no_button;
    public static final int alert_resume_test_desc = R.string.alert_resume_test_desc;
    public static final int alert_resume_test_full_desc = R.string.alert_resume_test_full_desc;
    public static final int alert_resume_test_title = R.string.alert_resume_test_title;
    public static final int alert_send_email = R.string.alert_send_email;
    public static final int alert_start_button = R.string.alert_start_button;
    public static final int alert_test_type_title = R.string.alert_test_type_title;
    public static final int alert_yes_button = R.string.alert_yes_button;
    public static final int app_name = R.string.app_name;
    public static final int bug_report_title = R.string.bug_report_title;
    public static final int chrome_url_prefix = R.string.chrome_url_prefix;
    public static final int int_ad_id = R.string.int_ad_id;
}
