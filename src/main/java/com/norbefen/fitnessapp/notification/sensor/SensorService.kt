/*
 * Keeps a running step count from the cumulative step-counter sensor and splits it into a per-day
 * total and a per-hour total, mirrored in KeyStorage. onStartCommand reloads both totals from
 * storage, closes any finished day or hour through check(), registers the sensor and shows the
 * notification. Each sensor event adds the difference from the previous reading, and
 * updateIfNecessary throttles saving, broadcasting and notification refreshes. When the day or
 * hour id changes, check() writes the finished total to the repository and zeroes it. onCreate's
 * injection must run before onStartCommand reads keyStorage.
 */
package com.norbefen.fitnessapp.notification.sensor

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.utils.Utils

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class SensorService : Service(), SensorEventListener {

    @Inject
    lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var repository: DataRepository
    private var lastSaveHour: Long = 0
    private var lastSaveSteps: Int = 0
    private var lastSaveTime: Long = 0
    private var stepsGlobal = 0
    private var stepsGlobalHour = 0
    /**
     * A value of -1 means there is no baseline yet, so the next reading only sets the baseline and
     * adds 0 steps. Example: readings of 1000 and then 1012 add 12.
     */
    private var offsetStepGlobal = -1
    private var offsetStepHourGlobal = -1
    lateinit var compositeDisposable: CompositeDisposable

    override fun onCreate() {
        super.onCreate()
        (applicationContext as App).component.inject(this)
        compositeDisposable = CompositeDisposable()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Readings at or above Integer.MAX_VALUE are ignored.
        if (event.values[0] < Integer.MAX_VALUE) {
            var stepsGlobalThisTime = 0
            var stepHourGlobalThisTime = 0
            if (offsetStepGlobal != -1) stepsGlobalThisTime = (event.values[0].toInt() - offsetStepGlobal)
            offsetStepGlobal = event.values[0].toInt()
            if (offsetStepHourGlobal != -1) stepHourGlobalThisTime = (event.values[0].toInt() - offsetStepHourGlobal)
            offsetStepHourGlobal = event.values[0].toInt()
            stepsGlobalHour += stepHourGlobalThisTime
            stepsGlobal += stepsGlobalThisTime
            updateIfNecessary()
        }
    }

    /**
     * Saves when the total is more than SAVE_OFFSET_STEPS above the last save, or when there are
     * any steps and more than 1000 ms have passed. Example: with lastSaveSteps at 10, a total of
     * 12 saves at once, while 11 waits for the second to pass. Returns whether it saved, and
     * onStartCommand uses that to avoid showing the notification twice.
     */
    private fun updateIfNecessary(): Boolean {
        if (stepsGlobal > lastSaveSteps + SAVE_OFFSET_STEPS ||
                (stepsGlobal > 0 && System.currentTimeMillis() > lastSaveTime + 1000)) {

            lastSaveSteps = stepsGlobal
            lastSaveTime = System.currentTimeMillis()
            // Runs before the writes below, so a rollover zeroes the counters before they are
            // stored.
            check()
            keyStorage.stepsPerDay = stepsGlobal
            keyStorage.stepsPerHour = stepsGlobalHour
            sendBroadcast(Intent("com.absmaster.fitness.broadcast.Pedometer"))
            showNotification()
            return true
        } else {
            return false
        }
    }

    /**
     * On Android O and later, each refresh goes through startForeground. Earlier versions use
     * notify with the same id, which replaces the previous notification.
     */
    private fun showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, getNotification(this))
        } else {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFICATION_ID, getNotification(this))
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        IS_RUNNING = true
        // Restores the counts so a restarted service continues from the stored totals.
        stepsGlobal = keyStorage.stepsPerDay
        stepsGlobalHour = keyStorage.stepsPerHour
        // A fresh install has no day or hour yet: start with the current ones, not id 0.
        if (keyStorage.idDay == 0) keyStorage.idDay = Utils.getIdDay()
        if (keyStorage.idHour == 0) keyStorage.idHour = Utils.getIdHour()

        check()
        sendBroadcast(Intent("com.absmaster.fitness.broadcast.Pedometer"))
        reRegisterSensor()
        if (!updateIfNecessary()) {
            showNotification()
        }
        return START_STICKY
    }

    /**
     * Checks the day first, then the hour, and both write through insertStep keyed by the stored
     * id. totalSteps and totalMeters grow only when an hour finishes. totalDays counts only days
     * that had steps.
     */
    private fun check() {

        val currentDay: Int = Utils.getIdDay()
        val currentHour: Int = Utils.getIdHour()

        if (currentDay != keyStorage.idDay) {
            // With no steps, nothing is written, but idDay still moves on, so the new day's steps
            // are kept under the new day.
            if (stepsGlobal != 0) {
                keyStorage.totalDays = keyStorage.totalDays + 1
                repository.insertStep(keyStorage.idDay, stepsGlobal)
                keyStorage.stepsPerDay = 0
                lastSaveSteps = 0
                lastSaveTime = 0
                stepsGlobal = 0
                // Resetting the offset makes the next reading a fresh baseline for the new day.
                offsetStepGlobal = -1
            }
            keyStorage.idDay = currentDay
        }

        if (currentHour != keyStorage.idHour) {
            if (stepsGlobalHour != 0) {
                keyStorage.totalSteps = stepsGlobalHour + keyStorage.totalSteps
                keyStorage.totalMeters = keyStorage.totalMeters + (repository.getDistance(stepsGlobalHour))
                repository.insertStep(keyStorage.idHour, stepsGlobalHour)
                keyStorage.stepsPerHour = 0
                stepsGlobalHour = 0
                offsetStepHourGlobal = -1
            }
            keyStorage.idHour = currentHour
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // nothing to do here
    }

    /**
     * Request code 3 identifies this restart intent, and the restart is scheduled 500 ms after
     * removal on the RTC clock.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        val alarmService = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Restart the service shortly after the task is removed
        val restartService = Intent(this, SensorService::class.java)
        val restartServicePI = PendingIntent.getService(
                this, 3, restartService, 0)
        alarmService.set(
                AlarmManager.RTC, System.currentTimeMillis() + 500,
                restartServicePI)
    }

    override fun onDestroy() {
        super.onDestroy()
        IS_RUNNING = false
        // Makes a last save attempt before the listener is removed.
        updateIfNecessary()

        compositeDisposable.dispose()

        try {
            val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager.unregisterListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        stopForeground(true)
    }

    private fun reRegisterSensor() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        try {
            sensorManager.unregisterListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, (MICROSECONDS_IN_ONE_SECONDS * 1).toInt())
    }

    /**
     * The text shows stepsGlobal, while calories and progress use lastSaveSteps, and these two are
     * equal right after a save. The progress bar's maximum is targetSteps. Request code 4 with
     * FLAG_UPDATE_CURRENT reuses one content intent.
     */
    private fun getNotification(context: Context): Notification {
        val target = keyStorage.targetSteps

        val calories = repository.getCalories(repository.getDistance(lastSaveSteps))
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationIntent.putExtra("event", "pedometer")
        val contentIntent = PendingIntent.getActivities(context, 4, arrayOf(notificationIntent), PendingIntent.FLAG_UPDATE_CURRENT)

        val contentView = RemoteViews(context.packageName,
                R.layout.widget_pedometer)
        contentView.setTextViewText(R.id.notificationStepsCount,
                "$stepsGlobal")
        contentView.setTextViewText(R.id.notificationCaloriesCount, Utils.format(calories))
        contentView.setProgressBar(R.id.progress, target, lastSaveSteps, false)

        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationBuilder(context)
        } else {
            Notification.Builder(context)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setCustomContentView(contentView)
        } else {
            notificationBuilder.setContent(contentView)
        }

        notificationBuilder.setSmallIcon(R.drawable.steps).setContentIntent(contentIntent)
                .setAutoCancel(false)
        return notificationBuilder.build()
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun getNotificationBuilder(context: Context): Notification.Builder {
        val notificationManager = context.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel(channelId,
                context.getString(R.string.notif_pedometer), NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(notificationChannel)
        return Notification.Builder(context, channelId)
    }

    companion object {
        val channelId: String = "Pedometer"
        val NOTIFICATION_ID = 3

        private val SAVE_OFFSET_TIME: Long = AlarmManager.INTERVAL_HOUR
        /**
         * Step gap that forces an immediate save in updateIfNecessary.
         */
        private var SAVE_OFFSET_STEPS = 1
        private var MICROSECONDS_IN_ONE_SECONDS: Long = 1000000
        var IS_RUNNING: Boolean = false
    }
}
