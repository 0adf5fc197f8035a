/*
 * Starts a new test of the type held in KConstants.CURRENT_TEST_TYPE, then closes the dialog.
 */
package app.quiz.view;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.examsnet.commonlibrary.KConstants;

public final class NewTestListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public NewTestListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With ads disabled the network check is skipped; otherwise a missing network shows a
        // toast and loads nothing.
        if (!KConstants.enableAllAds || TestHelper.isNetworkAvailable(this.activity)) {
            // Type "0" starts a new learn test and any other value a new full test.
            TestHelper.loadTest(
                    KConstants.CURRENT_TEST_TYPE.equals("0") ? "NEW_LEARN_TEST" : "NEW_FULL_TEST",
                    this.activity);
        } else {
            Toast.makeText(this.activity, "Network Not Available", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
