// Stand-in for the ad SDK's ad listener (obfuscated name a_2): callbacks are never fired.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
