/*
 * Republishes the AlertDialogTheme style id as a constant.
 */
package app.resources;

public final class StyleRes {
    public static final int AlertDialogTheme = R.style.AlertDialogTheme;
}
