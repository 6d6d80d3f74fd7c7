// Stand-in for the ad SDK's AdListener: callbacks are never fired.
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {
}
