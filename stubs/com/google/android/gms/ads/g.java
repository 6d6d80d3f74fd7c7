// Stand-in for the ad SDK's interstitial (obfuscated name g): never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private String adUnitId;
    private a_2 listener;

    public g(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(c_2 request) {
        // No ad is ever loaded, so the listener is never called.
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a() {
        // Show: nothing is ever loaded, so nothing is shown.
    }
}
