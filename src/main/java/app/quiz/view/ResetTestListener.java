package app.quiz.view;

import android.content.DialogInterface;

public final class ResetTestListener implements DialogInterface.OnClickListener {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public ResetTestListener(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // State is cleared before the start dialog opens.
        TestHelper.clearTestState(this.activity);
        TestHelper.showStartDialog(this.activity);
        dialog.dismiss();
    }
}
