/*
 * Application entry point that builds the dependency graph, watches the whole process's lifecycle,
 * starts analytics and push setup, and owns one interstitial ad for the entire process. onCreate
 * clears the shared show-interstitial flag before it registers ApplicationObserver, so only a
 * later ON_STOP sets that flag. showAd always goes through initAds first, so the ad and its
 * request exist before they are checked.
 */
package com.norbefen.fitnessapp

import android.app.Application
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.onesignal.OneSignal
import com.norbefen.fitnessapp.di.AppComponent
import com.norbefen.fitnessapp.di.DaggerAppComponent
import com.norbefen.fitnessapp.di.DataModule
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {

    /**
     * Built lazily on first access, which the inject call in onCreate forces; DataModule receives
     * this Application as its context.
     */
    val component: AppComponent by lazy {
        DaggerAppComponent.builder()
                .withApplication(this)
                .dataModule(DataModule(this))
                .build()
    }

    private var mInterstitialAd: InterstitialAd? = null
    private var mAdRequest: AdRequest? = null

    /**
     * MultiDex is installed here, before onCreate runs, so classes in secondary dex files can be
     * loaded from then on.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false
        component.inject(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        installYandex()
        OneSignal.startInit(this).init()
    }

    private fun installYandex() {
        YandexMetrica.activate(applicationContext, YandexMetricaConfig.newConfigBuilder(BuildConfig.APPMETRICA_KEY).build())
        YandexMetrica.enableActivityAutoTracking(this)
    }

    /**
     * The first call creates the ad, the shared request and a listener that starts loading the
     * next ad each time one is closed. Later calls start a load only when the ad is neither
     * loading nor already loaded, so repeated calls do not stack requests.
     */
    fun initAds() {
        if(mInterstitialAd == null) {

            mAdRequest = AdRequest.Builder()
                    .addTestDevice(BaseActivity.TEST_DEVICE)
                    .build()
            mInterstitialAd = InterstitialAd(this)

            mInterstitialAd!!.adUnitId = getString(R.string.ad_inter_reopen)
            mInterstitialAd!!.adListener = object: AdListener() {
                override fun onAdClosed() {
                    mInterstitialAd!!.loadAd(mAdRequest!!)
                }
            }
            mInterstitialAd!!.loadAd(mAdRequest!!)
        } else {
            if (!mInterstitialAd!!.isLoading && !mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.loadAd(mAdRequest!!)
            }
        }

    }


    /**
     * A call that finds nothing loaded only starts loading. The ad appears on a later call, once
     * isLoaded becomes true.
     */
    fun showAd() {
        initAds()
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }
    }
}
