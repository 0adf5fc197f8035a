/*
 * Stand-in for the ad SDK's ad request, under the short name the app uses (the ad service is not
 * rebuilt here).
 */
package c.c.b.a.a;

public final class d_2 {
    /** The request as the interstitial's loader takes it. */
    public final d_2 a = this;

    /** The request builder. */
    public static final class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
