/*
 * Runs the app's main screen: five buttons swap one tab fragment in R.id.mainContainer through
 * showFragment, launch and notification intents pick the tab through handleEvent, and onAppStart
 * does first-launch scheduling. A broadcast receiver held for the activity's whole life pushes
 * step updates to the pedometer tab. Dialog callbacks write through mRepository and keyStorage,
 * then refresh a tab in place only when the matching fragment is the one shown.
 */
package com.norbefen.fitnessapp.screen.main

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver
import com.norbefen.fitnessapp.notification.alarm.NotificationHelper
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.article.ArticleFragment
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.close.CloseAppDialog
import com.norbefen.fitnessapp.screen.graph.ReportFragment
import com.norbefen.fitnessapp.screen.health.HealthFragment
import com.norbefen.fitnessapp.screen.instagram.InstagramDialog
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog
import com.norbefen.fitnessapp.screen.pedometer.PedometerFragment
import com.norbefen.fitnessapp.screen.pedometer.ResetStepDialog
import com.norbefen.fitnessapp.screen.rate.RateDialog
import com.norbefen.fitnessapp.screen.warm_up.WarmUpFragment
import com.norbefen.fitnessapp.screen.water.WaterActivity
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject

/**
 * Hosts the five tabs in R.id.mainContainer and listens for the dialogs they show on their own
 * fragment managers.
 */
class MainActivity : BaseActivity(), View.OnClickListener, WarmUpFragment.OnFragmentListener,
    ArticleFragment.OnFragmentListener, ResetStepDialog.OnDialogListener,
    ParameterDialog.OnDialogListener, ParametersDialog.OnDialogListener,
    CloseAppDialog.OnDialogListener, RateDialog.OnDialogListener, InstagramDialog.OnDialogListener {

    /**
     * Both are set by the component in onCreate; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var mRepository: DataRepository
    @Inject override lateinit var keyStorage: KeyStorage

    // Refreshes the pedometer on each step broadcast, or on its next resume when it is not resumed.
    private val mStepReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fragment = currentFragment() as? PedometerFragment ?: return
            // isResumed separates the two cases because broadcasts still arrive between onStop and
            // onDestroy.
            if (fragment.isResumed) fragment.update() else fragment.setIsNeedUpdate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        for (id in intArrayOf(R.id.btnPedometer, R.id.btnWarmUp, R.id.btnReport, R.id.btnHealth, R.id.btnArticle))
            findViewById<View>(id).setOnClickListener(this)
        registerReceiver(mStepReceiver, IntentFilter(PedometerFragment.BROADCAST_ACTION))
        // Only a fresh start runs startup work and routes the intent; after recreation the
        // restored tab is kept, and later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra(EXTRA_START, false)) onAppStart()
            handleEvent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleEvent(intent)
    }

    override fun onDestroy() {
        unregisterReceiver(mStepReceiver)
        super.onDestroy()
    }

    /**
     * Only a reboot or the notification screen schedule the alarms, so they are scheduled here when
     * none is pending yet, as after a fresh install; the step service starts when it is switched on.
     */
    private fun onAppStart() {
        val hourIntent = Intent(this, AlarmReceiver::class.java)
        // The lookup matches on request code and on an Intent equal by filterEquals, so it finds
        // the hourly alarm only if it was scheduled with the same pair; the daily alarm is
        // scheduled only together with a missing hourly one.
        if (PendingIntent.getBroadcast(this, NotificationHelper.ALARM_TYPE_ELAPSED_HOUR, hourIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            NotificationHelper.scheduleRepeatingElapsedNotificationHour(this)
            if (keyStorage.isPedometerNotificationEnabled)
                NotificationHelper.scheduleRepeatingElapsedNotificationDay(this, keyStorage.pedometerNotificationTime, keyStorage.totalDays)
        }
        // IS_RUNNING keeps a second start from reaching a service that is already up.
        if (keyStorage.isPedometerStart && !SensorService.IS_RUNNING) startSensorService()
    }

    private fun startSensorService() {
        // From Android 8.0 a service started this way must call startForeground within a few
        // seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(Intent(this, SensorService::class.java))
        else startService(Intent(this, SensorService::class.java))
    }

    private fun handleEvent(intent: Intent) {
        val event = intent.getStringExtra(EXTRA_EVENT)
        // Every non-null event, recognized or not, goes to analytics; a null or unknown event
        // falls to the pedometer tab.
        if (event != null) YandexMetrica.reportEvent(event)
        when (event) {
            EVENT_FINISH_WORKOUT -> {
                (currentFragment() as? WarmUpFragment)?.update() ?: showFragment(WarmUpFragment())
                // Once onRateClick clears the rate flag, finished workouts show InstagramDialog
                // instead.
                if (keyStorage.isNeedRateShow) RateDialog().show(supportFragmentManager, RateDialog.TAG)
                else InstagramDialog().show(supportFragmentManager, InstagramDialog.TAG)
            }
            "Notification report click" -> showFragment(ReportFragment())
            "Notification workout click" -> showFragment(WarmUpFragment())
            "Notification water click" -> {
                // The pedometer tab is placed first so it is shown under WaterActivity when that
                // closes.
                showFragment(PedometerFragment())
                startActivity(Intent(this, WaterActivity::class.java))
            }
            else -> showFragment(PedometerFragment())
        }
    }

    private fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.mainContainer)

    private fun showFragment(fragment: Fragment) {
        // Comparing classes keeps a tapped active tab's state; transactions skip the back stack,
        // so back never steps through tabs.
        if (currentFragment()?.javaClass != fragment.javaClass)
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commit()
    }

    override fun onClick(v: View) {
        showFragment(when (v.id) {
            R.id.btnWarmUp -> WarmUpFragment()
            R.id.btnReport -> ReportFragment()
            R.id.btnHealth -> HealthFragment()
            R.id.btnArticle -> ArticleFragment()
            else -> PedometerFragment()
        })
    }

    override fun onBackPressed() {
        // Back never reaches super, so the activity only finishes through closeAppClick from the
        // dialog.
        CloseAppDialog().show(supportFragmentManager, CloseAppDialog.TAG)
    }

    override fun closeAppClick() {
        finish()
    }

    override fun backClick() {
        // Fragment back buttons reach the same close dialog as the system back key.
        onBackPressed()
    }

    // Clears today's steps, starts a running step service again as the settings reset does (it
    // reloads the cleared totals), and redraws the pedometer.
    override fun onResetStepClick() {
        mRepository.removeTodaySteps()
        if (keyStorage.isPedometerStart) {
            startSensorService()
        }
        (currentFragment() as? PedometerFragment)?.update()
    }

    /**
     * Refreshes the health tab after a parameter dialog saves; on any other tab nothing is
     * redrawn.
     */
    override fun onSaveValue() {
        (currentFragment() as? HealthFragment)?.updateParameters()
    }

    override fun onRateClick() {
        // The flag is cleared before the store opens; the market: scheme needs a store app,
        // otherwise the web page is opened.
        mRepository.setNoNeedShowRate()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    override fun onCloseClick() {
        // "Not now": the dialog closes itself and is offered again after the next workout.
    }

    override fun onOpenInstagramClick() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_URL)))
    }

    companion object {
        /**
         * The notification events are matched in handleEvent as literal strings, so senders must
         * put those exact texts under EXTRA_EVENT.
         */
        private const val EXTRA_START = "start"
        private const val EXTRA_EVENT = "event"
        private const val EVENT_FINISH_WORKOUT = "finish_workout"
        private const val INSTAGRAM_URL = "https://www.instagram.com/"

        /**
         * isStart is true when the app's launch flow (splash or onboarding) opens the screen.
         */
        fun makeIntent(activity: AppCompatActivity, isStart: Boolean): Intent {
            // Without EXTRA_START set to true, onCreate skips onAppStart.
            return Intent(activity, MainActivity::class.java).putExtra(EXTRA_START, isStart)
        }
    }
}
