// Stand-in for the ad SDK's AdRequest: carries nothing.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {

    public static class Builder {
        public Builder a(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
