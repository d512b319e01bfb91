/*
 * Shows today's step count, progress toward the step target, distance, calories and walking time,
 * plus the unfinished achievement closest to completion, all read from the injected KeyStorage and
 * DataRepository. onAttach stores the context that onCreate needs for injection and for the sensor
 * manager, so attach must come before create. A start/pause button starts or stops SensorService
 * and saves the running flag, which also sets the icon and the wave animation. Callers refresh the
 * figures through update(), either directly or by calling setIsNeedUpdate() so the next onResume
 * does it.
 */
package com.norbefen.fitnessapp.screen.pedometer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Achievement
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.achievement.AchievementActivity
import com.norbefen.fitnessapp.screen.history.HistoryActivity
import com.norbefen.fitnessapp.screen.settings.SettingsActivity
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_pedometer.*

@SuppressLint("SetTextI18n")
class PedometerFragment : Fragment(), View.OnClickListener {

    // Filled in by the App component injection in onCreate, so it must not be read before
    // onCreate.
    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    // Set in onAttach and cleared in onDetach, so the `!!` uses below rely on the fragment being
    // attached.
    private var mContext: Context? = null
    private var sensorManager: SensorManager? = null

    // Step count and time of the last achievement refresh in update(), used to throttle initUI
    // calls.
    private var lastStepsUpdate = 0
    private var lastTimeUpdate: Long = 0
    // Set by setIsNeedUpdate() and consumed once by the next onResume.
    private var isNeedUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
        sensorManager = mContext!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pedometer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fills the daily figures first; on a fresh fragment lastTimeUpdate is 0, so this call
        // also refreshes the achievement panel.
        update()

        tvTitle.text = getString(R.string.report_today)

        // A missing step counter only produces a warning, and the screen still loads.
        if (sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            Toast.makeText(mContext!!, "No Step Counter Sensor !", Toast.LENGTH_SHORT).show()
        }

        updateState(keyStorage.isPedometerStart)

        if (!keyStorage.isPedometerStart) {
            // Pause the wave shortly after layout so it is shown stopped
            Handler().postDelayed({
                waveLoadingView.pauseAnimation()
            }, 50)
        }

        // Reads the saved flag, starts or stops the service, updates the visuals, and only then
        // saves the flipped flag.
        ivStartPause.setOnClickListener {
            val isStart = keyStorage.isPedometerStart

            if (isStart) {
                val intent = Intent(context, SensorService::class.java)
                context!!.stopService(intent)
            } else {
                // Android O and later require startForegroundService for a service started from
                // the background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context!!.startForegroundService(Intent(context, SensorService::class.java))
                } else {
                    context!!.startService(Intent(context, SensorService::class.java))
                }
            }

            updateState(!isStart)

            keyStorage.isPedometerStart = !isStart
        }

        initUI(mRepository.achievements)

        ivHistory.setOnClickListener(this)
        ivAchiev.setOnClickListener(this)
        llAchievement.setOnClickListener(this)
        ivSettings.setOnClickListener(this)
        ivResetDay.setOnClickListener(this)
    }

    // Picks, among achievements under 100%, the one with the highest progress; with progresses 40,
    // 80 and 100, the 80 one is chosen, and on ties the first one wins because the comparison is
    // strict.
    private fun initUI(achievements: Array<Achievement?>) {
        // Show the unfinished achievement that is closest to completion
        var chosenAchiv: Achievement? = null
        for (item in achievements) {
            if (item!!.progress < 100 && (chosenAchiv == null ||
                            chosenAchiv.progress < item.progress)) {
                chosenAchiv = item
            }
        }

        if (chosenAchiv != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbAchievement.setProgress(chosenAchiv.progress, true)
            } else {
                pbAchievement.progress = chosenAchiv.progress
            }

            val strProgress = when (chosenAchiv.type) {
                Achievement.STEPS -> {
                    // Step achievements add the current stepsPerHour to the stored total.
                    val totalSteps = keyStorage.totalSteps + keyStorage.stepsPerHour
                    "$totalSteps/${chosenAchiv.totalValue} ${getString(R.string.steps)}"
                }
                Achievement.DAYS -> {
                    val daysCount = keyStorage.totalDays
                    "$daysCount/${chosenAchiv.totalValue} ${getString(R.string.days)}"
                }
                else -> {
                    // Distance is stored total meters plus the distance for stepsPerHour, divided
                    // by 1000 to get kilometres, and shown against totalValue also converted from
                    // meters.
                    val kilometers = (keyStorage.totalMeters + mRepository.getDistance(keyStorage.stepsPerHour)) / 1000f
                    "${Utils.format(kilometers)}/${Utils.format(chosenAchiv.totalValue.toFloat() / 1000)} ${getString(R.string.km)}"
                }
            }
            tvAchievementProgress.text = strProgress
        } else {
            // Hides the panel when every achievement is at 100% or the array is empty.
            llAchievement.visibility = View.GONE
        }
    }

    private fun updateState(isEnable: Boolean) {
        if (isEnable) {
            ivStartPause.setImageResource(R.drawable.pause)
            waveLoadingView.startAnimation()
        } else {
            ivStartPause.setImageResource(R.drawable.ic_play_big)
            waveLoadingView.pauseAnimation()
        }
    }

    fun setIsNeedUpdate() {
        isNeedUpdate = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivHistory -> {
                startActivity(Intent(mContext, HistoryActivity::class.java))
            }
            // The icon and the achievement panel open the same screen.
            R.id.ivAchiev, R.id.llAchievement -> {
                startActivity(Intent(mContext, AchievementActivity::class.java))
            }
            R.id.ivResetDay -> {
                // ResetStepDialog requires its attach context to implement OnDialogListener.
                val dialog = ResetStepDialog()
                dialog.show(childFragmentManager, ResetStepDialog.TAG)
            }
            R.id.ivSettings -> {
                startActivity(Intent(mContext, SettingsActivity::class.java))
            }
        }
    }

    fun update() {
        val stepsPerDay = keyStorage.stepsPerDay
        val stepsTarget = keyStorage.targetSteps
        val distanceM = mRepository.getDistance(stepsPerDay)
        val calories = mRepository.getCalories(distanceM)
        val minutes = mRepository.getMinutes(stepsPerDay)

        // For example, 4500 steps against a 6000 target gives 75.
        val progressPercent = (stepsPerDay.toFloat() / stepsTarget.toFloat() * 100).toInt()
        waveLoadingView.progressValue = progressPercent
        tvTarget.text = getString(R.string.pedometer_target) + " " + stepsTarget
        tvSteps.text = stepsPerDay.toString()
        tvDistance.text = Utils.format(distanceM.toFloat() / 1000)
        tvCalories.text = Utils.format(calories)
        // For example, 135 minutes shows as 2 hours 15 minutes.
        val hours = minutes / 60
        val mins = minutes % 60
        tvTime.text = "$hours" + getString(R.string.hour) + " " + "$mins" + getString(R.string.minute)

        // Refresh achievements only after enough new steps or time have passed
        if (stepsPerDay > lastStepsUpdate + 10 || lastTimeUpdate + 10000 < System.currentTimeMillis()) {
            lastStepsUpdate = stepsPerDay
            lastTimeUpdate = System.currentTimeMillis()
            initUI(mRepository.achievements)
        }
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Pedometer Screen")
        // The flag is cleared before update() so the refresh runs once per request.
        if (isNeedUpdate) {
            isNeedUpdate = false
            update()
        }
    }

    companion object {
        const val BROADCAST_ACTION = "com.absmaster.fitness.broadcast.Pedometer"
        const val RC_CODE_SETTINGS = 1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        mContext = null
        super.onDetach()
    }
}
