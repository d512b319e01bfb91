// Stand-in for Google Mobile Ads' AdRequest (API before v20): a plain request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() { }

    public static class Builder {
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
