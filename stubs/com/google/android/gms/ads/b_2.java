// Stand-in for the ad SDK's native ad loader (obfuscated name b_2): never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class b_2 {

    public void a(c_2 request) {
        // No ad ever comes, so no listener is called.
    }

    public static class a {
        public a(Context context, String adUnitId) {
        }

        public a a(com.google.android.gms.ads.formats.h.a listener) {
            return this;
        }

        public a a(a_2 listener) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
