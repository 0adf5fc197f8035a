package app.quiz.view;

import android.content.DialogInterface;

public final class ResetTestListener implements DialogInterface.OnClickListener {
    public final b.b.k.l activity;

    public ResetTestListener(b.b.k.l activity) {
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
