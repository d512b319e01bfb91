/*
 * Shows the finish screen after a workout: it reads a ProgramWithWorkout from the launching
 * intent, animates the minute and exercise counters, and lets the user save or share the result. A
 * single-thread scheduler fires every 200 ms and posts updateProgress to a main-thread Handler.
 * Each tick raises the shown values by 10% until they equal the totals, and then the schedule is
 * cancelled. Saving moves the program forward a day unless it is a warm-up, counts the workout and
 * returns to MainActivity. Sharing renders the layout to an image file, previews it in ImageDialog
 * and dismisses that preview when the share activity returns.
 */
package com.norbefen.fitnessapp.screen.workout

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.InterstitialAd
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.utils.Images
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import kotlinx.android.synthetic.main.activity_ending.*

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class EndingActivity : BaseActivity() {

    /**
     * The key must match the literal "program_with_workout" that makeIntent writes, because the
     * companion cannot read this instance property.
     */
    private val EXTRA_PROGRAM_WITH_WORKOUT = "program_with_workout"

    private lateinit var mProgramWithWorkout: ProgramWithWorkout
    private var mMinutes = 0
    private var mExercises = 0
    private var mProgress = 0
    /**
     * Handle of the running counter schedule; it is null until runUpdate first runs, and
     * stopUpdate cancels through it.
     */
    private var mSchedule: ScheduledFuture<*>? = null
    private val mExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Handler() with no Looper binds to the thread that creates the activity, so text updates sent
     * from the scheduler thread run on the UI thread.
     */
    private val mHandler = Handler()
    private val mUpdateProgressTask = Runnable { updateProgress() }
    private val RC_SHARE = 1

    private lateinit var mInterstitialAd: InterstitialAd

    @Inject
    override lateinit var keyStorage: KeyStorage

    @Inject
    lateinit var mRepository: DataRepository

    companion object {
        fun makeIntent(activity: AppCompatActivity, programWithWorkout: ProgramWithWorkout): Intent {
            val intent = Intent(activity, EndingActivity::class.java)
            intent.putExtra("program_with_workout", programWithWorkout)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ending)
        // A missing extra or one of another type makes this cast throw, so the activity must be
        // started through makeIntent.
        mProgramWithWorkout = intent.getSerializableExtra(EXTRA_PROGRAM_WITH_WORKOUT) as ProgramWithWorkout

        initAds()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Finish Screen")
    }

    private fun initAds() {
        initAdRequest()
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_inter_finish)
        // Subscribers never load the ad, so isLoaded stays false and the show calls below do
        // nothing for them.
        if (!isSubscribe()) mInterstitialAd.loadAd(mAdRequest)
    }

    private fun initUI() {
        mMinutes = mProgramWithWorkout.workout.minutes
        mExercises = mProgramWithWorkout.workout.exercises.size
        runUpdate()
        btnSave.setOnClickListener {
            // Warm-up programs do not move the day forward; other programs record lastDay + 1
            // under their id.
            if (!mProgramWithWorkout.program.isWarmUp) {
                mRepository.saveLastDay(mProgramWithWorkout.program.id,
                        mProgramWithWorkout.program.lastDay + 1)
            }
            keyStorage.countWorkout++
            launchMainActivity()
        }
        btnShare.setOnClickListener {
            // The capture is taken at flScreen's current size, so counters still mid-animation are
            // captured as shown.
            val bitmap = Images.loadBitmapFromView(flScreen, flScreen.width, flScreen.height)
            try {
                val file = Images.createImageFile(this)
                Images.saveBitmapToFile(bitmap, file.absolutePath)
                ImageDialog.newInstance(file.absolutePath).show(supportFragmentManager, ImageDialog.TAG)
                // The request code lets onActivityResult close the preview once sharing returns;
                // an IOException is only logged, and no dialog or share follows.
                startActivityForResult(Utils.getShareIntent(this, file.absolutePath), RC_SHARE)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // findFragmentByTag gives null if the preview is already gone, and then the dismiss is
        // skipped.
        if (requestCode == RC_SHARE) {
            val dialog = supportFragmentManager.findFragmentByTag(ImageDialog.TAG) as ImageDialog?
            dialog?.dismiss()
        }
    }

    private fun runUpdate() {
        // Any earlier schedule is cancelled first, so two timers never raise mProgress together.
        stopUpdate()
        // After onDestroy has shut the executor down, a new schedule would be rejected, so this
        // check skips it.
        if (!mExecutorService.isShutdown) {
            // With zero initial delay the first tick comes at once, so ten ticks reach 100% in
            // about two seconds.
            mSchedule = mExecutorService.scheduleAtFixedRate({ mHandler.post(mUpdateProgressTask) }, 0, 200, TimeUnit.MILLISECONDS)
        }
    }

    // Counts the shown minutes and exercises up in 10% steps until the final values are reached
    @SuppressLint("DefaultLocale")
    private fun updateProgress() {
        mProgress += 10
        // For example, 25 minutes at 30% gives 7.5, which is truncated to 7, and 3 exercises at
        // 30% give 0.9, which is shown as 0.
        var currMin = (mMinutes / 100.0 * mProgress).toInt()
        var currEx = (mExercises / 100.0 * mProgress).toInt()
        // The final tick, and any tick already queued behind it, uses the exact totals, so rounding
        // never leaves the display short or past them.
        if (mProgress >= 100) {
            stopUpdate()
            currMin = mMinutes
            currEx = mExercises
        }
        tvMin.text = currMin.toString()
        tvExercises.text = currEx.toString()
    }

    private fun stopUpdate() {
        // cancel(false) does not interrupt a tick that is already running, and a Runnable already
        // posted to mHandler still runs.
        if (mSchedule != null) mSchedule!!.cancel(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopUpdate()
        // The executor is shut down after cancelling, so its thread stops with the activity.
        mExecutorService.shutdown()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (!isSubscribe()) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }
    }

    private fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("course", mProgramWithWorkout.program.id)
        // If MainActivity is already in the task, the activities above it are cleared and that
        // instance receives this intent instead of a new one being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("event", "finish_workout")
        startActivity(intent)
        if (!isSubscribe()) {
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }
        }
    }
}
