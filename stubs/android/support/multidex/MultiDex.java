// Stand-in for the support library's MultiDex: since API 21 the platform loads every dex file
// itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
