/*
 * Records the chosen list index as the current test type string, so the second item sets "1".
 */
package app.quiz.view;

import android.content.DialogInterface;

import com.examsnet.commonlibrary.KConstants;

public final class TestTypeListener implements DialogInterface.OnClickListener {

    public TestTypeListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KConstants.CURRENT_TEST_TYPE = String.valueOf(which);
    }
}
