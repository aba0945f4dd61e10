// Stand-in for Google Mobile Ads' InterstitialAd (ads are not rebuilt here, and nothing goes on
// the network): it counts as loaded once loadAd ran, and show() reports onAdClosed at once, as if
// the user closed the ad straight away; it stays loaded.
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
        // Marks the ad as loaded at once with no network call; the real InterstitialAd loads in
        // the background and reports loaded only after it succeeds.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (listener != null) {
            // Reports closing straight away without showing anything; the real ad opens full
            // screen, and after showing it no longer counts as loaded.
            listener.onAdClosed();
        }
    }
}
