/*
 * Checks the hourly and daily reminder alarms and the boot receiver by handing AlarmReceiver and
 * AlarmBootReceiver the intents the alarms would send, at a local hour set by localHour. Each test
 * seeds KeyStorage counters and flags, fires one or more alarms, then reads back stored counters,
 * database rows, started services and the notifications held by the shadow NotificationManager.
 * Database writes are checked with until, which polls, so the assertions do not depend on when
 * background writes finish. The static foreground and sensor flags and the default time zone
 * persist between tests in one run, so setUp and restoreZone reset them around every test.
 */
package com.norbefen.fitnessapp.launch;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.norbefen.fitnessapp.ApplicationObserver;
import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.alarm.AlarmBootReceiver;
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver;
import com.norbefen.fitnessapp.notification.sensor.SensorService;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import static com.norbefen.fitnessapp.launch.LaunchJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The hourly alarm, the daily report and the boot receiver, driven by the intents the alarms send. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Captured once when the class loads, before any test moves the clock, so restoreZone can put
     * the zone back after each test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // Companion flags are static and outlive a test; without clearing them, one test's running
        // service or foreground state would change the next test's results.
        SensorService.Companion.setIS_RUNNING(false);
        ApplicationObserver.Companion.setAPP_IS_IN_FOREGROUND(false);
        // The shadow records every posted notification by id, which is how the tests see reminders
        // without a real status bar.
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // Writes a very early install_time into the default preferences; the hourly test later
        // calls setInstallTime and expects the 8 o'clock reminder to stop.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("install_time", 1).commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * Moves the local hour first and then calls onReceive directly, so the receiver reads that
     * hour; type goes in the "time" extra and picks HOUR or DAY handling.
     */
    private static void alarm(int hour, int type) {
        localHour(hour);
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class).putExtra("time", type));
    }

    @Test
    public void hourlyRunMovesCountersAndRemindsByHourAndState() {
        KeyStorage keys = keys();
        // Sets 10 o'clock before reading the ids, so today and hour match the hour the first alarm
        // fires at.
        localHour(10);
        int today = Utils.INSTANCE.getIdDay(), hour = Utils.INSTANCE.getIdHour();
        // Leaving the stored day and hour one step behind makes the alarm roll both over: the
        // previous day's 1234 steps and the previous hour's 56 steps are written as rows.
        keys.setIdDay(today - 1);
        keys.setStepsPerDay(1234);
        keys.setIdHour(hour - 1);
        keys.setStepsPerHour(56);
        keys.setTotalSteps(1000);
        keys.setTotalMeters(800);
        keys.setPedometerStart(false);
        alarm(10, AlarmReceiver.HOUR);
        // Polls because the rows are written off the test thread; the step row must carry exactly
        // the 56 hourly steps.
        until(() -> count(DAY_ROWS, String.valueOf(today - 1)) == 1
                && count("SELECT count(*) FROM step WHERE _id = ? AND steps = 56", String.valueOf(hour - 1)) == 1);
        assertEquals(today, keys.getIdDay());
        assertEquals(hour, keys.getIdHour());
        assertEquals(0, keys.getStepsPerDay());
        assertEquals(1, keys.getTotalDays());
        // Totals gain the hour's steps: 1000 + 56 = 1056, and meters go from 800 to 843.
        assertEquals(1056, keys.getTotalSteps());
        assertEquals(843, keys.getTotalMeters());
        // The pedometer is off, so no step service may start; one reminder with id 1 is expected.
        assertEquals(Collections.emptyList(), startedServices());
        assertNotNull(notifications.getNotification(1));
        assertEquals(1, notifications.size());

        // In the foreground with the pedometer on, the 11 o'clock alarm is expected to start the
        // step service and send a BROADCAST_WATER broadcast.
        ApplicationObserver.Companion.setAPP_IS_IN_FOREGROUND(true);
        keys.setPedometerStart(true);
        alarm(11, AlarmReceiver.HOUR);
        assertEquals(SERVICE, startedServices());
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> AlarmReceiver.BROADCAST_WATER.equals(i.getAction())));
        ApplicationObserver.Companion.setAPP_IS_IN_FOREGROUND(false);

        alarm(8, AlarmReceiver.HOUR);
        assertNotNull(notifications.getNotification(2));
        // cancelAll empties the shadow, so the closing size check covers only the alarms below:
        // water disabled at 10 and 22, then a fresh install time at 8, each posting nothing.
        app().getSystemService(NotificationManager.class).cancelAll();
        keys.setWaterNotificationEnabled(false);
        alarm(10, AlarmReceiver.HOUR);
        alarm(22, AlarmReceiver.HOUR);
        keys.setWaterNotificationEnabled(true);
        keys.setInstallTime();
        alarm(8, AlarmReceiver.HOUR);
        assertEquals(0, notifications.size());
    }

    @Test
    public void dailyReportPostsYesterdaysStepsOnChosenHourAndDays() {
        KeyStorage keys = keys();
        keys.setTargetSteps(2000);
        keys.setPedometerNotificationTime("19:00");
        localHour(19);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Builds the day id as year * 1000 + day of year, e.g. day 45 of 2024 gives 2024045.
        int yesterdayId = yesterday.get(Calendar.YEAR) * 1000 + yesterday.get(Calendar.DAY_OF_YEAR);
        keys.setIdDay(yesterdayId);
        keys.setStepsPerDay(1500);
        alarm(18, AlarmReceiver.DAY);
        until(() -> count(DAY_ROWS, String.valueOf(yesterdayId)) == 1);
        assertEquals(0, notifications.size());

        // DAY_OF_WEEK runs Sunday = 1 to Saturday = 7 while the days array starts at Monday, so
        // Sunday (0) maps to index 6 and, say, Wednesday (3) to index 2; only today's flag is
        // cleared.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int[] days = {1, 1, 1, 1, 1, 1, 1};
        days[day == 0 ? 6 : day - 1] = 0;
        keys.setPedometerNotificationDays(days);
        alarm(19, AlarmReceiver.DAY);
        // Runs pending main-looper work first, so the missing report is not just a report still
        // waiting in the queue.
        idleMainLooper();
        assertNull(notifications.getNotification(0));

        keys.setPedometerNotificationDays(new int[]{1, 1, 1, 1, 1, 1, 1});
        alarm(19, AlarmReceiver.DAY);
        until(() -> notifications.getNotification(0) != null);
        Notification report = notifications.getNotification(0);
        // Inflates the notification's RemoteViews to read the text the user would see.
        TextView steps = report.contentView.apply(app(), null).findViewById(R.id.tvSteps);
        assertEquals("Steps yesterday: 1500", steps.getText().toString());
    }

    @Test
    public void bootReschedulesAlarmsAndRestartsStepService() {
        KeyStorage keys = keys();
        new AlarmBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, scheduled(AlarmManager.INTERVAL_HOUR));
        assertEquals(1, scheduled(AlarmManager.INTERVAL_DAY));
        assertEquals(SERVICE, startedServices());

        keys.setPedometerNotificationEnabled(false);
        keys.setPedometerStart(false);
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        // Cancels everything scheduled so far, so the counts below show only what the second boot
        // schedules with the report and pedometer turned off.
        shadowOf(alarms).getScheduledAlarms().forEach(a -> alarms.cancel(a.operation));
        new AlarmBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After a boot intent and a screen-on intent, exactly one hourly alarm is expected, no
        // daily one and no service start.
        new AlarmBootReceiver().onReceive(app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, scheduled(AlarmManager.INTERVAL_HOUR));
        assertEquals(0, scheduled(AlarmManager.INTERVAL_DAY));
        assertTrue(startedServices().isEmpty());
    }
}
