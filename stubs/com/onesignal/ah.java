// Stand-in for the push service's entry point (obfuscated name ah): starting it does nothing.
package com.onesignal;

import android.content.Context;

public class ah {

    public static b a(Context context) {
        return new b();
    }

    public static void a(b builder) {
    }

    public static class b {
    }
}
