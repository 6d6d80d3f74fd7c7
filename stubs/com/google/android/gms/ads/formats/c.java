// Stand-in for the ad SDK's native ad (obfuscated name c): no instance is ever delivered.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class c {

    public abstract static class b {
        public abstract Drawable a();
    }
}
