/*
 * Measures heart rate through the camera preview and moves the screen through four steps: start,
 * recognition, measurement and finish. The start button checks the camera permission, then
 * subscribes to readings from HeartRateOmeter. The first nonzero reading starts a ten-second
 * countdown, and each reading is smoothed by a Kalman filter before it is shown. When the
 * countdown ends, the subscription is cleared. Subscribers go straight to PulseFinishActivity, and
 * other users first get a rewarded-video dialog. switchUI, the timer and the Rx callbacks all
 * change the same shared state: step, the last raw reading in bpm, and the disposables.
 */
package com.norbefen.fitnessapp.screen.pulse

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog
import com.yandex.metrica.YandexMetrica

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_pulse.*

import net.vallavan.heartrateometer.HeartRateOmeter
import net.vallavan.kalmanrx.jama.Matrix
import net.vallavan.kalmanrx.jkalman.JKalman

class PulseActivity : BaseActivity(), View.OnClickListener, WatchVideoDialog.OnDialogListener {

    /**
     * Step codes read by switchUI. step is not saved with the instance state, so after recreation
     * it is back at START while bpm is restored.
     */
    companion object {
        private const val START = 0
        private const val RECOGNITION = 1
        private const val MEASUREMENT = 2
        private const val FINISH = 3
        private const val EXTRA_BPM = "bpm"

        /**
         * The countdown lasts 10 000 ms and ticks every INTERVAL ms, which is 1 s.
         */
        private const val MILLIS = 10 * 1000L
        private const val INTERVAL = 1000

        private const val REQUEST_CAMERA_PERMISSION = 123
    }

    @Inject
    override lateinit var keyStorage: KeyStorage

    /**
     * Holds the camera subscription. clear() in switchUI drops the subscription but leaves the
     * container usable for the next start, while dispose() in onDestroy closes it for good.
     */
    private lateinit var compositeDisposable: CompositeDisposable
    private var step = 0
    private var bpm = 0
    private var timer: CountDownTimer? = null
    private lateinit var scaleAnimation: ObjectAnimator
    /**
     * True while a countdown runs. Readings check it so that they switch to MEASUREMENT only once
     * per run and later readings do not restart the timer.
     */
    private var timerShowed = false
    /**
     * Set by the rewarded-video callback and consumed in onResume, which then opens the result
     * screen.
     */
    private var isRewarded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulse)
        // Only bpm is restored; the step and the countdown start over.
        savedInstanceState?.let {
            bpm = it.getInt(EXTRA_BPM)
        }
        compositeDisposable = CompositeDisposable()
        initAds()

        val pm = packageManager
        // finish() does not end onCreate, so the views below are still set up before the activity
        // closes.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(this, R.string.pulse_error, Toast.LENGTH_LONG).show()
            finish()
        }
        tvTitle.text = getString(R.string.pulse)
        btnStart.setOnClickListener(this)
        ivAbout.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        tvLastBpm.text = keyStorage.lastPulse.toString()
        initAnimation()

        // The tag lookup stops a second copy from being added when the activity is recreated while
        // the dialog is still attached.
        if (keyStorage.isNeedAboutPulseShow && supportFragmentManager.findFragmentByTag(AboutPulseDialog.TAG) == null) {
            AboutPulseDialog().show(supportFragmentManager, AboutPulseDialog.TAG)
        }
    }

    private fun initAnimation() {
        // Pulses the heart icon between normal size and 1.2x, 450 ms each way, until switchUI
        // cancels it on the START step.
        scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(ivHeart,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f))
        scaleAnimation.duration = 450
        scaleAnimation.interpolator = FastOutSlowInInterpolator()
        scaleAnimation.repeatCount = ObjectAnimator.INFINITE
        scaleAnimation.repeatMode = ObjectAnimator.REVERSE
    }

    /**
     * Called from the start button, and again from onRequestPermissionsResult once the camera
     * permission is granted. Without the permission it only asks and returns.
     */
    private fun startWithPermissionCheck() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            checkPermissions(REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA)
            return
        }
        step = RECOGNITION
        switchUI()

        // A Kalman filter with two states and one measurement. The identity transition makes each
        // prediction keep the previous estimate, and each correction pulls that estimate toward
        // the new reading. The identity posterior covariance is the starting uncertainty.
        val kalman = JKalman(2, 1)
        val m = Matrix(1, 1) // measurement [1x1]
        kalman.transition_matrix = Matrix(arrayOf(doubleArrayOf(1.0, 0.0), doubleArrayOf(0.0, 1.0)))
        kalman.error_cov_post = kalman.error_cov_post.identity()

        // Only a lost finger is passed on, and it resets the screen to START.
        val ometer = HeartRateOmeter()
                .withAverageAfterSeconds(3)
                .setFingerDetectionListener { if (!it) onFingerChange(it) }


        val disposable = ometer
                .bpmUpdates(findViewById<SurfaceView>(R.id.preview))
                .subscribe(
                        { bpm ->
                            if (bpm.value == 0) {
                                // Zero readings are skipped, so they neither start the countdown
                                // nor reach the filter.
                                return@subscribe
                            }
                            // The first nonzero reading of a run moves to MEASUREMENT and starts
                            // the countdown. showTimer then sets timerShowed, so this happens only
                            // once per run.
                            if (!timerShowed) {
                                step = MEASUREMENT
                                switchUI()
                            }

                            // Predict runs first, then Correct with the raw value. The first
                            // element of the corrected state is the smoothed bpm, which is shown.
                            // The raw value is kept for the result screen.
                            m.set(0, 0, bpm.value.toDouble())
                            kalman.Predict()
                            val smoothedBpm = bpm.copy(value = kalman.Correct(m)[0, 0].toInt())
                            Log.v("HeartRateOmeter", "[onBpm] ${bpm.value} => ${smoothedBpm.value}")
                            onBpm(bpm.value, smoothedBpm.value)
                        },
                        {
                            // Any stream error returns to START, which also clears this
                            // subscription and stops the timer.
                            step = START
                            switchUI()
                        }
                )
        compositeDisposable.add(disposable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_BPM, bpm)
    }

    private fun initAds() {
        // Banner ads are loaded only for users without a subscription.
        if (!isSubscribe()) {
            initAdRequest()
            adView.loadAd(mAdRequest)
        }
    }

    /**
     * Called from WatchVideoDialog after the reward. Moving to the result screen waits until
     * onResume.
     */
    override fun onRewarded() {
        isRewarded = true
    }

    private fun showTimer() {
        // Cancelling first means a previous countdown never runs alongside the new one.
        cancelTimer()
        timerShowed = true
        activeProgress.max = 100
        timer = object : CountDownTimer(MILLIS, INTERVAL.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Percent of time elapsed. For example, with 7 000 ms left: (10 000 − 7 000) / 10
                // 000 × 100 = 30.
                activeProgress.progress = (((MILLIS.toDouble() - millisUntilFinished) / MILLIS.toDouble()) * 100).toInt()
            }

            override fun onFinish() {
                step = FINISH
                switchUI()
            }
        }.apply { start() }
    }

    private fun cancelTimer() {
        timerShowed = false
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        showDialog()
        // A reward earned while the video covered this screen is handled here once, because the
        // flag is cleared before leaving.
        if (isRewarded) {
            isRewarded = false
            startFinishActivity()
        }
        YandexMetrica.reportEvent("Pulse Screen")
    }

    private fun showDialog() {
        // Shown only after a finished measurement for non-subscribers, and only when no dialog
        // with the same tag is attached. Calls from both switchUI and onResume therefore add at
        // most one.
        if (step == FINISH && !isSubscribe() && supportFragmentManager.findFragmentByTag(WatchVideoDialog.TAG) == null) {
            WatchVideoDialog.newInstance(WatchVideoDialog.PULSE)
                    .show(supportFragmentManager, WatchVideoDialog.TAG)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun switchUI() {
        when (step) {
            // START is the shared reset path for a lost finger and a stream error. It stops the
            // animation, the subscription and the timer.
            START -> {
                tvDesc.text = getString(R.string.pulse_desc)
                btnStart.visibility = View.VISIBLE
                rlProgress.visibility = View.INVISIBLE
                tvBpm.text = "00"
                scaleAnimation.cancel()
                compositeDisposable.clear()
                cancelTimer()
            }
            MEASUREMENT -> {
                showTimer()
                tvDesc.text = getString(R.string.pulse_desc2)
                rlProgress.visibility = View.VISIBLE
                scaleAnimation.start()
            }
            // RECOGNITION only hides the start button. The progress bar and the pulsing heart
            // appear later, with MEASUREMENT.
            RECOGNITION -> {
                tvDesc.text = getString(R.string.pulse_recognition)
                btnStart.visibility = View.INVISIBLE
            }
            FINISH -> {
                // Clearing stops camera readings, so bpm keeps the value that is passed to the
                // result screen.
                compositeDisposable.clear()
                if (isSubscribe()) startFinishActivity() else showDialog()
            }
        }
    }

    private fun startFinishActivity() {
        // Passes the last raw reading on and closes this screen, so going back does not return to
        // the measurement.
        startActivity(PulseFinishActivity.makeIntent(this, bpm))
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivAbout -> AboutPulseDialog().show(supportFragmentManager, AboutPulseDialog.TAG)
            R.id.ivBack -> onBackPressed()
            R.id.btnStart -> startWithPermissionCheck()
            R.id.btnSave -> {
                keyStorage.lastPulse = bpm
                onBackPressed()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onBpm(bpmCurrent: Int, bpmAverage: Int) {
        // Stores the raw reading for the result screen, while the display shows the filtered
        // value.
        bpm = bpmCurrent
        tvBpm.text = "$bpmAverage"
    }

    private fun onFingerChange(fingerDetected: Boolean) {
        if (!fingerDetected) {
            step = START
            Toast.makeText(this, R.string.pulse_error_finger, Toast.LENGTH_LONG).show()

            switchUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Requests all the given permissions in one call when any of them is missing. A failure of the
     * request is only printed.
     */
    private fun checkPermissions(callbackId: Int, vararg permissionsId: String) {
        var allGranted = true
        for (p in permissionsId) {
            allGranted = allGranted && ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED
        }

        if (!allGranted) {
            try {
                ActivityCompat.requestPermissions(this, permissionsId, callbackId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun hasPermission(vararg permissionsId: String): Boolean {
        // True only when every given permission is granted; with no arguments it returns true.
        return permissionsId.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Only the first result is checked, since only the camera permission is requested. An
            // empty array, as when the request is interrupted, counts as a denial.
            REQUEST_CAMERA_PERMISSION -> if ((grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, R.string.pulse_permission_need, Toast.LENGTH_LONG).show()
            } else {
                startWithPermissionCheck()
            }
        }
    }
}
