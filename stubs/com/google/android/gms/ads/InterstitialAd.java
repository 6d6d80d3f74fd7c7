// Stand-in for the ad SDK's InterstitialAd: never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends g {
    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public void setAdListener(AdListener listener) {
        a(listener);
    }
}
