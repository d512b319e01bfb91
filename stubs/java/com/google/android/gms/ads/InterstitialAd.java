// Stand-in for Google Mobile Ads' InterstitialAd (API before v20): a plain stand-in that loads no ad, so none is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) { }

    public String getAdUnitId() { return mAdUnitId; }

    public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

    public AdListener getAdListener() { return mAdListener; }

    public void setAdListener(AdListener listener) { mAdListener = listener; }

    public void loadAd(AdRequest request) { }

    public boolean isLoading() { return false; }

    public boolean isLoaded() { return false; }

    public void show() { }
}
