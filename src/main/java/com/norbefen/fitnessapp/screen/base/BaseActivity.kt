/*
 * Base activity that gates interstitial ads on subscription status. onCreate caches the flag from
 * keyStorage, so subclasses must make keyStorage usable before super.onCreate runs. Each onResume
 * checks a shared one-shot flag on ApplicationObserver and, for non-subscribers only, shows an
 * interstitial through the App and reports it to analytics.
 */
package com.norbefen.fitnessapp.screen.base

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.ApplicationObserver
import com.norbefen.fitnessapp.repository.KeyStorage
import com.yandex.metrica.YandexMetrica

@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity() {

    protected var mAdRequest: AdRequest? = null
    protected var isSubscribe: Boolean = false
    /**
     * JvmName renames these two functions because the property's own JVM getter isSubscribe() and
     * setter setSubscribe(boolean) would otherwise have the same signatures.
     */
    @JvmName("checkSubscribe") protected fun isSubscribe() = isSubscribe
    @JvmName("putSubscribe") protected fun setSubscribe(value: Boolean) { isSubscribe = value }
    abstract var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is read once per creation, so later changes in storage only take effect here
        // through setSubscribe.
        isSubscribe = keyStorage.isSubscribe()
    }

    protected fun initAdRequest() {
        // mAdRequest stays null until a subclass calls this.
        mAdRequest = AdRequest.Builder().build()
    }

    override fun onResume() {
        super.onResume()
        if (ApplicationObserver.IS_NEED_SHOW_INTERSITIAL) {
            // The flag is cleared before showing, so whichever activity resumes first consumes it,
            // and the ad is shown only once per raise of the flag.
            ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
            showAd()
        }
    }

    protected fun showAd() {
        if (!isSubscribe) {
            (application as App).showAd()
            YandexMetrica.reportEvent("Interstitial Ad Opened")
        }
    }

    companion object {
        val TEST_DEVICE = "YOUR_TEST_DEVICE_ID"
    }


}
