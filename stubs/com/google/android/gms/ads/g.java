// Stand-in for the ad SDK's interstitial (obfuscated name g): never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
        // No ad is ever loaded, so the listener is never called.
    }

    public void a(a_2 listener) {
    }

    public void a() {
        // Show: nothing is ever loaded, so nothing is shown.
    }
}
