/*
 * Shows the splash layout, does one-time startup work, then after a fixed delay opens onboarding,
 * the subscription screen or the main screen and closes itself. Startup work stamps the install
 * time if none is stored, clears temporary files, resets an interstitial flag kept in
 * ApplicationObserver and initializes the AppLovin SDK. A Handler runs the delayed routing, and a
 * boolean guard stops the next screen from opening twice.
 */
package com.norbefen.fitnessapp.screen.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.applovin.sdk.AppLovinSdk
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.ApplicationObserver
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    @Inject lateinit var keyStorage: KeyStorage
    @Inject lateinit var mRepository: DataRepository

    private val mHandler = Handler()
    private var mIsNeedLaunchNext = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as App).component.inject(this)

        setContentView(R.layout.activity_splash)

        // An install time of 0 means none is stored yet, so the stamp is written only on the first
        // run and kept after that.
        if (keyStorage.installTime == 0L)
            keyStorage.setInstallTime()

        mRepository.clearTempFiles()
        ApplicationObserver.IS_NEED_SHOW_INTERSITIAL = false

        AppLovinSdk.initializeSdk(this)

        // DELAY_ACTIVITY_ON_SPLASH is 2000 ms, so the splash stays on screen for about two seconds
        // before routing.
        mHandler.postDelayed({ checkLaunchActivity() }, DELAY_ACTIVITY_ON_SPLASH)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Splash Screen")
    }

    override fun onDestroy() {
        // A splash closed within the delay opens no next screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun checkLaunchActivity() {
        // The guard lets launchActivity run at most once, even if the check is reached again.
        if (mIsNeedLaunchNext) {
            mIsNeedLaunchNext = false
            launchActivity()
        }
    }

    private fun launchActivity() {
        if (keyStorage.isFirstLaunch()) {
            startActivity(Intent(this, OnBoardActivity::class.java))
        } else {
            // The subscription screen opens only when an update is needed and Utils.checkConnect
            // passes, so without a connection the user goes straight to the main screen.
            if (keyStorage.isNeedUpdateSubscribe() && Utils.checkConnect(this))
                startActivity(SubscribeActivity.makeIntent(this, true))
            else
                startActivity(MainActivity.makeIntent(this, true))
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    companion object {

        private const val DELAY_ACTIVITY_ON_SPLASH: Long = 2000
    }
}
