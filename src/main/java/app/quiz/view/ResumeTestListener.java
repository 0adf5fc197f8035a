/*
 * Resumes the saved test of the current type, then closes the dialog.
 */
package app.quiz.view;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.examsnet.commonlibrary.KConstants;

public final class ResumeTestListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public ResumeTestListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The network is required only while all ads are enabled; without it a toast shows and
        // nothing loads.
        if (!KConstants.enableAllAds || TestHelper.isNetworkAvailable(this.activity)) {
            // Here only "1" picks the full test; "0" or any other value resumes the learn test,
            // the reverse of NewTestListener's check on "0".
            TestHelper.loadTest(
                    KConstants.CURRENT_TEST_TYPE.equals("1") ? "RESUME_FULL_TEST" : "RESUME_LEARN_TEST",
                    this.activity);
        } else {
            Toast.makeText(this.activity, "Network Not Available", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
