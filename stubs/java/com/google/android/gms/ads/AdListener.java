// Stand-in for Google Mobile Ads' AdListener: ad events; the plain stand-in ads never send them.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }
}
