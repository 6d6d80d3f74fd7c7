// Stand-in for the ad SDK's native app-install ad (obfuscated name h): no instance is ever delivered.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class h extends c {
    public abstract CharSequence b();

    public abstract List<c.b> c();

    public abstract CharSequence d();

    public abstract c.b e();

    public abstract CharSequence f();

    public abstract CharSequence g();

    public interface a {
        void a(h ad);
    }
}
