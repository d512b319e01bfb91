/*
 * Schedules two repeating broadcasts to AlarmReceiver and cancels them: one fires every hour from
 * the next UTC hour boundary, and one fires daily at a clock time given as "H:mm". It can also
 * switch the AlarmBootReceiver component on or off. The AlarmManager and both PendingIntents live
 * in this singleton, so the cancel methods only act on alarms scheduled earlier in the same
 * process.
 */
package com.norbefen.fitnessapp.notification.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import java.util.Calendar

object NotificationHelper {

    private var alarmManagerElapsed: AlarmManager? = null
    private var alarmIntentElapsedHour: PendingIntent? = null
    private var alarmIntentElapsedDay: PendingIntent? = null

    /**
     * Used as the PendingIntent request codes, which keeps the hourly and daily intents distinct;
     * with FLAG_UPDATE_CURRENT, a second schedule call with the same code replaces the earlier
     * alarm instead of adding another.
     */
    var ALARM_TYPE_ELAPSED_HOUR = 101
    var ALARM_TYPE_ELAPSED_DAY = 102

    fun scheduleRepeatingElapsedNotificationHour(context: Context) {
        val calendar = Calendar.getInstance()
        // Counts whole hours since the epoch, truncating, so at 10:25 UTC the first trigger below
        // is 11:00 UTC.
        val hour = (System.currentTimeMillis() / AlarmManager.INTERVAL_HOUR).toInt()
        // INTERVAL_HOUR is a Long, which keeps (hour + 1) * 3,600,000 from overflowing Int.
        calendar.timeInMillis = (hour + 1) * AlarmManager.INTERVAL_HOUR
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra(AlarmReceiver.EXTRA_TIME, AlarmReceiver.HOUR)
        alarmIntentElapsedHour = PendingIntent.getBroadcast(context, ALARM_TYPE_ELAPSED_HOUR, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManagerElapsed = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManagerElapsed!!.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_HOUR, alarmIntentElapsedHour)
    }

    /**
     * The time string must split on ":" into at least two integer parts, otherwise indexing or
     * toInt throws. The days parameter is only tested against 0. Example: at 18:30 with "08:00"
     * and days 0, 480 <= 1110, so the first trigger is tomorrow at 08:00.
     */
    fun scheduleRepeatingElapsedNotificationDay(context: Context, time: String, days: Int) {
        val calendar = Calendar.getInstance()
        val nowHour = calendar.get(Calendar.HOUR_OF_DAY)
        val nowMinutes = calendar.get(Calendar.MINUTE)
        val timeRun = time.split(":")
        // When days is 0 and time is not after the current time of day, the first trigger moves to
        // the next day.
        if ((timeRun[0].toInt() * 60 + timeRun[1].toInt() <= nowHour * 60 + nowMinutes) && days == 0) calendar.add(Calendar.DAY_OF_YEAR, 1)
        // Only the hour and minute are replaced, so the trigger keeps the current second and
        // millisecond.
        calendar.set(Calendar.HOUR_OF_DAY, timeRun[0].toInt())
        calendar.set(Calendar.MINUTE, timeRun[1].toInt())
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra(AlarmReceiver.EXTRA_TIME, AlarmReceiver.DAY)
        alarmIntentElapsedDay = PendingIntent.getBroadcast(context, ALARM_TYPE_ELAPSED_DAY, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManagerElapsed = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManagerElapsed!!.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmIntentElapsedDay)
    }

    /**
     * Does nothing until one of the schedule methods has set the manager field.
     */
    fun cancelAlarmElapsedHour() {
        if (alarmManagerElapsed != null) {
            alarmManagerElapsed!!.cancel(alarmIntentElapsedHour)
        }
    }

    fun cancelAlarmElapsedDay() {
        if (alarmManagerElapsed != null) {
            alarmManagerElapsed!!.cancel(alarmIntentElapsedDay)
        }
    }

    fun enableBootReceiver(context: Context) {
        val receiver = ComponentName(context, AlarmBootReceiver::class.java)
        val pm = context.packageManager
        // DONT_KILL_APP keeps the app process running while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
    }

    fun disableBootReceiver(context: Context) {
        val receiver = ComponentName(context, AlarmBootReceiver::class.java)
        val pm = context.packageManager
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }
}
