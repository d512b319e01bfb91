/*
 * Handles the hourly and daily alarms, whose EXTRA_TIME holds HOUR or DAY. Before choosing what to
 * show, onReceive keeps the pedometer consistent: without a running SensorService it flushes
 * finished hour and day step buckets from KeyStorage into DataRepository, and it restarts the
 * service if the pedometer is on. Hourly alarms then pick a water or workout notification or an
 * in-app water broadcast. Daily alarms send a step report through NotifAsyncTask, which reads
 * yesterday's steps off the main thread.
 */
package com.norbefen.fitnessapp.notification.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.ApplicationObserver
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import java.util.Calendar

import javax.inject.Inject

class AlarmReceiver : BroadcastReceiver() {

    @Inject
    lateinit var dataRepository: DataRepository
    @Inject
    lateinit var keyStorage: KeyStorage

    companion object {

        /**
         * Values of the EXTRA_TIME extra; onReceive treats any other value, including the -1
         * default, as neither.
         */
        const val HOUR = 1
        const val DAY = 2
        const val EXTRA_TIME = "time"
        /**
         * Separate channel ids let water, workout and report notifications be silenced
         * independently; on O and later the water and workout channels carry their own sounds.
         */
        const val CHANNEL_ID_WATER = "111"
        const val CHANNEL_ID_WORKOUT = "222"
        const val CHANNEL_ID_REPORT = "333"
        /**
         * Sent instead of a notification when the app is in the foreground during water hours.
         */
        const val BROADCAST_WATER = "com.absmaster.fitness.broadcast.Water"

        /**
         * Builds the report showing steps against keyStorage.targetSteps; request code 3 and
         * notification id 0 keep it apart from the hourly reminders, so a new report replaces only
         * the last report.
         */
        fun sendNotificationReport(context: Context, keyStorage: KeyStorage, steps: Int) {
            val notificationReportIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("event", "Notification report click")
            }
            val pendingIntent = PendingIntent.getActivities(
                context,
                3,
                arrayOf(notificationReportIntent),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val text = String.format("%s %s", context.getString(R.string.notif_report_steps), steps)
            val spannableString = SpannableString(text)
            // The span covers only the trailing number: with steps 1234 it starts four characters
            // before the end of the text, so just the digits turn green.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)),
                text.length - steps.toString().length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val view = RemoteViews(context.packageName, R.layout.widget_report)
            view.setTextViewText(R.id.tvSteps, spannableString)
            view.setProgressBar(R.id.pbSteps, keyStorage.targetSteps, steps, false)
            val builder = NotificationCompat.Builder(context, CHANNEL_ID_REPORT)
                .setSmallIcon(R.drawable.ic_report)
                .setContent(view)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)

            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    CHANNEL_ID_REPORT,
                    context.getString(R.string.notif_report),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                manager?.createNotificationChannel(channel)
            }
            manager!!.notify(0, builder.build())
        }

        /**
         * Moves the repository read off the main thread that onReceive runs on; a missing row for
         * yesterday reports 0 steps.
         */
        class NotifAsyncTask(
            val repository: DataRepository,
            val keyStorage: KeyStorage
        ) :
            AsyncTask<Context, Void, Void>() {
            override fun doInBackground(vararg params: Context): Void? {
                val value = repository.getYesterdayStep()?.steps ?: 0
                sendNotificationReport(params[0], keyStorage, value)
                return null
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as App).component.inject(this)
        // Alarms without the extra get -1 and skip both branches at the end, but still run the
        // pedometer bookkeeping above them.
        val time = intent.extras!!.getInt(EXTRA_TIME, -1)

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        // At the midnight alarm a running SensorService is stopped and started again.
        if (hour == 0 && SensorService.IS_RUNNING) {
            context.stopService(Intent(context, SensorService::class.java))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(Intent(context, SensorService::class.java))
            else
                context.startService(Intent(context, SensorService::class.java))
        }
        // With no running service, this receiver closes the finished day and hour itself. A bucket
        // is flushed only when it holds steps: the old id and count are written, the counter
        // resets and the stored id advances, so an empty period keeps the old id.
        if (!SensorService.IS_RUNNING) {
            val idDay = Utils.getIdDay()
            val idHour = Utils.getIdHour()
            if (idDay != keyStorage.idDay) {
                if (keyStorage.stepsPerDay > 0) {
                    // totalDays counts only days with at least one step, and is passed to the
                    // daily alarm scheduled on boot.
                    keyStorage.totalDays = keyStorage.totalDays + 1
                    dataRepository.insertStep(keyStorage.idDay, keyStorage.stepsPerDay)
                    keyStorage.stepsPerDay = 0
                    keyStorage.idDay = idDay
                }
            }
            if (idHour != keyStorage.idHour) {
                if (keyStorage.stepsPerHour > 0) {
                    // The closed hour counts towards the achievements, as in SensorService.check.
                    keyStorage.totalSteps = keyStorage.stepsPerHour + keyStorage.totalSteps
                    keyStorage.totalMeters = keyStorage.totalMeters + dataRepository.getDistance(keyStorage.stepsPerHour)
                    dataRepository.insertStep(keyStorage.idHour, keyStorage.stepsPerHour)
                    keyStorage.stepsPerHour = 0
                    keyStorage.idHour = idHour
                }
            }
        }
        if (keyStorage.isPedometerStart && !SensorService.IS_RUNNING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(Intent(context, SensorService::class.java))
            else
                context.startService(Intent(context, SensorService::class.java))
        }
        val installTime = keyStorage.installTime
        if (time == HOUR) {
            // No reminders while install time was never stored or during the first hour after
            // install: installed at 10:15, the 11:00 alarm sees 11:15 >= 11:00 and returns.
            if (installTime == 0L || installTime + AlarmManager.INTERVAL_HOUR >= System.currentTimeMillis())
                return
            // Between 9 and 21 in the background, water reminders win; with them disabled nothing
            // is shown at these hours, since the branches below need hour 8 or a foreground app.
            if (hour in 9..21 && !ApplicationObserver.APP_IS_IN_FOREGROUND) {
                if (keyStorage.isWaterNotificationEnabled) {
                    YandexMetrica.reportEvent("Notification water show")
                    sendCustomViewNotificationHour(context, true)
                    return
                }
            }
            // The workout reminder goes out only at the 8 o'clock alarm and only when the app is
            // not visible.
            if (hour == 8 && !ApplicationObserver.APP_IS_IN_FOREGROUND) {
                YandexMetrica.reportEvent("Notification workout show")
                sendCustomViewNotificationHour(context, false)
                return
            } else if (hour in 9..21 && ApplicationObserver.APP_IS_IN_FOREGROUND) {
                if (keyStorage.isWaterNotificationEnabled) {
                    context.sendBroadcast(Intent(BROADCAST_WATER))
                    return
                }
            }
        } else if (time == DAY) {
            val notificationHour =
                keyStorage.pedometerNotificationTime.split(":")[0].toInt()
            if (notificationHour != hour) return

            // Calendar counts Sunday as the first day; the stored days start on Monday
            val todayDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
            // Index runs Monday 0 to Sunday 6: Wednesday gives DAY_OF_WEEK 4, todayDay 3, index 2;
            // Sunday gives 0 and maps to 6. Only a stored value of 1 lets the report through.
            if (keyStorage.pedometerNotificationDays[if (todayDay == 0) 6 else todayDay - 1] != 1) return

            YandexMetrica.reportEvent("Notification report show")
            NotifAsyncTask(
                dataRepository,
                keyStorage
            ).execute(context)
        }
    }

    /**
     * Request code and notification id are 1 for water and 2 for workout, so each reminder
     * replaces its own earlier one without touching the other.
     */
    private fun sendCustomViewNotificationHour(context: Context, water: Boolean) {
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        var channelId = CHANNEL_ID_WATER
        var smallImageResId = R.drawable.drop_half
        val name: String
        val soundResId: Int
        val layoutResId: Int
        val event: String
        if (water) {
            layoutResId = R.layout.widget_water
            soundResId = R.raw.water
            name = context.getString(R.string.notif_water)
            event = "Notification water click"
        } else {
            layoutResId = R.layout.widget_training
            soundResId = R.raw.whistle
            channelId = CHANNEL_ID_WORKOUT
            smallImageResId = R.drawable.workout
            event = "Notification workout click"
            name = context.getString(R.string.notif_workout)
        }
        notificationIntent.putExtra("event", event)
        val pendingIntent =
            PendingIntent.getActivities(
                context,
                if (water) 1 else 2,
                arrayOf(notificationIntent),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        val view = RemoteViews(context.packageName, layoutResId)

        val uri =
            Uri.parse("android.resource://" + context.applicationContext.packageName + "/" + soundResId)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallImageResId)
            .setContent(view)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val attributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            // From O on the sound belongs to the channel, which keeps its first settings once
            // created; older versions take it from the builder.
            channel.setSound(
                uri, attributes
            )
            manager?.createNotificationChannel(channel)
        } else builder.setSound(uri)
        manager!!.notify(if (water) 1 else 2, builder.build())
    }

}
