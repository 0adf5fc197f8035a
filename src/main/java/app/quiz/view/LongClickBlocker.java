/*
 * Consumes every long click, so the view's default long-press handling never runs.
 */
package app.quiz.view;

import android.view.View;

public final class LongClickBlocker implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
