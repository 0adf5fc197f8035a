/*
 * Switches the screen back from the web view to the frame layout and restores the app name as the
 * title, then closes the dialog.
 */
package app.quiz.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.StringRes;
import app.resources.ViewResourceIds;

public final class ShowFrameListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;

    public ShowFrameListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only when the frame is hidden; if it is already shown, the views and title stay
        // unchanged and the dialog just closes.
        if (this.activity.findViewById(ViewResourceIds.frameLayout).getVisibility() == View.GONE) {
            this.activity.findViewById(ViewResourceIds.frameLayout).setVisibility(View.VISIBLE);
            this.activity.findViewById(ViewResourceIds.webview).setVisibility(View.GONE);
            this.activity.findViewById(ViewResourceIds.progressbar).setVisibility(View.GONE);
            ((TextView) this.activity.findViewById(ViewResourceIds.appTitle)).setText(StringRes.app_name);
        }
        dialog.dismiss();
    }
}
