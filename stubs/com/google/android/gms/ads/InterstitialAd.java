/*
 * Stand-in for the ad SDK's interstitial ad (the ad service is not rebuilt here). Loading fetches
 * nothing; showing closes the ad at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; it is closed straight away. */
    public void show() {
        // Closes at once; the real ad waits until the user dismisses it.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
