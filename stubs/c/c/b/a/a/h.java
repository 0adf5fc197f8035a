/*
 * Stand-in for the ad SDK's interstitial ad, under the short name the app uses (the ad service is
 * not rebuilt here). Loading fetches nothing; showing closes the ad at once.
 */
package c.c.b.a.a;

import android.content.Context;

public class h {
    public final a_5 a_5 = new a_5();
    private String adUnitId;
    private b_2 listener;

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    public final class a_5 {
        private boolean loaded;

        /** Loads an ad for the request. */
        public void a(d_2 request) {
            loaded = adUnitId != null;
        }

        /** Whether an ad is loaded. */
        public boolean b() {
            return loaded;
        }

        /** Shows the loaded ad; it is closed straight away. */
        public void c() {
            loaded = false;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
