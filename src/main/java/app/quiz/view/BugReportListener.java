/*
 * Builds a bug report email about the current question and opens an email app chooser, or shows a
 * toast when the network is down or no email app exists. The issue type comes from
 * KConstants.BUG_TYPE, so BugTypeListener's choice must be made before this runs. The dialog is
 * dismissed on every path.
 */
package app.quiz.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.examsnet.commonlibrary.KConstants;

import app.resources.ArrayResourceIds;
import app.resources.StringRes;
import app.resources.ViewResourceIds;

public final class BugReportListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final String questionInfo;

    public BugReportListener(AppCompatActivity activity, String questionInfo) {
        this.activity = activity;
        this.questionInfo = questionInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String errorMessage = null;
        if (TestHelper.isNetworkAvailable(activity)) {
            String[] bugArray = activity.getResources().getStringArray(ArrayResourceIds.bug_type_array);
            StringBuffer emailBody = new StringBuffer();
            emailBody.append("Hi ,\n\n Please verify and fix\n\n");

            // The test name is whatever text the title view currently shows.
            String testName = ((TextView) activity.findViewById(ViewResourceIds.appTitle)).getText() + "\n";
            emailBody.append("Test Name : " + testName);

            // questionInfo holds "<question id>~<question number>"
            if (questionInfo.split("~").length > 1) {
                // split drops trailing empty parts, so "123~5" gives number 5 and id 123, while
                // "123" or "123~" add neither line.
                String info = "Question Number : " + questionInfo.split("~")[1] + "\n";
                emailBody.append(info);
                emailBody.append("Question id : " + questionInfo.split("~")[0] + "\n");
            }

            // BUG_TYPE is used as an index into the bug type array, so it must lie within the
            // array's bounds.
            emailBody.append("Issue Type : " + bugArray[KConstants.BUG_TYPE] + "\n");

            emailBody.append("\n\n Thanks in Advance");

            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{KConstants.BUG_REPORT_EMAIL});
            Email.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(StringRes.app_name) + " - " + bugArray[KConstants.BUG_TYPE]);
            Email.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
            try {
                // The chooser lists apps that handle message/rfc822; when none is installed, the
                // toast below reports it.
                activity.startActivity(Intent.createChooser(Email, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                errorMessage = "There are no email clients installed.";
            }
        } else {
            errorMessage = "Network Not Available";
        }

        if (errorMessage != null) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
