/*
 * Republishes the rotate and translate animation ids as constants.
 */
package app.resources;

public final class AnimRes {
    public static final int rotate = R.anim.rotate;
    public static final int translate = R.anim.translate;
}
