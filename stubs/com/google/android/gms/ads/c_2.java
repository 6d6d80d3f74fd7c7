// Stand-in for the ad SDK's ad request (obfuscated name c_2): carries nothing.
package com.google.android.gms.ads;

public class c_2 {

    public static class a {
        public a a(String testDevice) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
