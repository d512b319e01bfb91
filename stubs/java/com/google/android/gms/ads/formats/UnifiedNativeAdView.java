// Stand-in for Google Mobile Ads' UnifiedNativeAdView (API before v20): the frame that holds a native ad's views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View mHeadlineView, mBodyView, mCallToActionView, mIconView;
    private UnifiedNativeAd mNativeAd;

    public UnifiedNativeAdView(Context context) { super(context); }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public View getHeadlineView() { return mHeadlineView; }

    public void setHeadlineView(View view) { mHeadlineView = view; }

    public View getBodyView() { return mBodyView; }

    public void setBodyView(View view) { mBodyView = view; }

    public View getCallToActionView() { return mCallToActionView; }

    public void setCallToActionView(View view) { mCallToActionView = view; }

    public View getIconView() { return mIconView; }

    public void setIconView(View view) { mIconView = view; }

    public UnifiedNativeAd getNativeAd() { return mNativeAd; }

    /**
     * Only stores the ad, whereas the SDK's version also registers it with this view for
     * impression and click tracking on the asset views.
     */
    public void setNativeAd(UnifiedNativeAd ad) { mNativeAd = ad; }
}
