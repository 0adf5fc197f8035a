/*
 * Closes the dialog on any button press and does nothing else.
 */
package app.quiz.view;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
