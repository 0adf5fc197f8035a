/*
 * Stores the picked item index as the global bug type that BugReportListener later reads.
 */
package app.quiz.view;

import android.content.DialogInterface;

import com.examsnet.commonlibrary.KConstants;

public final class BugTypeListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KConstants.BUG_TYPE = which;
    }
}
