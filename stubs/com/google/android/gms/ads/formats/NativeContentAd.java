// Stand-in for the ad SDK's NativeContentAd: no instance is ever delivered.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Only the asset getters exist here; the SDK's NativeContentAd declares further methods.
 */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
