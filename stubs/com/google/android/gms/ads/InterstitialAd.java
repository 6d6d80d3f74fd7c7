// Stand-in for the ad SDK's InterstitialAd: never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // No ad is ever loaded, so the listener is never called.
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
        // Nothing is ever loaded, so nothing is shown.
    }
}
