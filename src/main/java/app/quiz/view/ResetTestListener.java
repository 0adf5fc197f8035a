/*
 * Clears the saved test state and shows the start dialog again, closing the confirming dialog
 * last.
 */
package app.quiz.view;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class ResetTestListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public ResetTestListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TestHelper.clearTestState(this.activity);
        // Runs only after the earlier test state has been cleared.
        TestHelper.showStartDialog(this.activity);
        dialog.dismiss();
    }
}
