// Stand-in for Google Mobile Ads' RewardedVideoAd (API before v20): a plain stand-in that loads at once and,
// when shown, reports the video as watched to the end by the user.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAdListener getRewardedVideoAdListener() { return mListener; }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { mListener = listener; }

    public void loadAd(String adUnitId, AdRequest request) {
        mLoaded = true;
        if (mListener != null) mListener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() { return mLoaded; }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        if (mListener == null) return;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem());
        mListener.onRewardedVideoCompleted();
        mListener.onRewardedVideoAdClosed();
    }
}
