package com.norbefen.fitnessapp.screen.utils

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.R

object NativeHelper {

    interface NativeCallBack {
        fun loadedNative(ad: UnifiedNativeAd)
    }

    /**
     * Asks the ads library for a unified native ad of the unit and hands one that arrives to callBack.
     */
    fun initNative(@StringRes adUnit: Int, activity: AppCompatActivity, callBack: NativeCallBack) {
        AdLoader.Builder(activity, activity.getString(adUnit))
            .forUnifiedNativeAd { ad -> callBack.loadedNative(ad) }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Binds the ad's texts and icon into layout_ad's views and hands the ad to its view.
     */
    fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val headline = adView.findViewById<TextView>(R.id.adHeadline)
        val body = adView.findViewById<TextView>(R.id.adBody)
        val callToAction = adView.findViewById<TextView>(R.id.adCallToAction)
        val icon = adView.findViewById<ImageView>(R.id.adIcon)
        headline.text = nativeAd.headline
        body.text = nativeAd.body
        callToAction.text = nativeAd.callToAction
        icon.setImageDrawable(nativeAd.icon?.drawable)
        adView.setHeadlineView(headline)
        adView.setBodyView(body)
        adView.setCallToActionView(callToAction)
        adView.setIconView(icon)
        adView.setNativeAd(nativeAd)
    }
}
