/*
 * Stand-in for the ad SDK's ad listener, under the short name the app uses.
 */
package c.c.b.a.a;

public abstract class b_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load, with the error code. */
    public void a(int errorCode) {
    }
}
