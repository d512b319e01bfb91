/*
 * Rebuilds the app's alarms and pedometer after the device finishes booting, since alarms set with
 * AlarmManager do not survive a reboot. The hourly alarm is always rescheduled, the daily report
 * alarm only when the pedometer notification is enabled, and SensorService restarts when the
 * pedometer was left running.
 */
package com.norbefen.fitnessapp.notification.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.repository.KeyStorage

import javax.inject.Inject

class AlarmBootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            (context.applicationContext as App).component.inject(this)
            NotificationHelper.scheduleRepeatingElapsedNotificationHour(context)
            if (keyStorage.isPedometerNotificationEnabled) {
                NotificationHelper.scheduleRepeatingElapsedNotificationDay(
                    context,
                    keyStorage.pedometerNotificationTime,
                    keyStorage.totalDays
                )
            }
            if (keyStorage.isPedometerStart) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(Intent(context, SensorService::class.java))
                else
                    context.startService(Intent(context, SensorService::class.java))
            }
        }
    }
}
