/*
 * Republishes four colour resource ids, for test-state markers and row backgrounds, as constants.
 */
package app.resources;

public final class ColorRes {
    public static final int color_fulltest_finish = R.color.color_fulltest_finish;
    public static final int color_fulltest_resume = R.color.color_fulltest_resume;
    public static final int color_learn_resume = R.color.color_learn_resume;
    public static final int color_row_bg = R.color.color_row_bg;
}
