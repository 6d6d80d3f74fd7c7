// Stand-in for the ad SDK's initializer (obfuscated name h): does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public static void a(Context context, String appId) {
    }
}
