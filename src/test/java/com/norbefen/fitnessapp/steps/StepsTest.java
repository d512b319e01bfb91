/*
 * Robolectric tests that drive the step counter through Walk and check what the service stores and
 * what the pedometer, notification, history and achievement screens show. Walk feeds cumulative
 * counter values to the service. Moving the stored day or hour id to another one makes the next
 * reading close that period into a database row, which row() reads back. The service stops and
 * starts that the app asks for are replayed with serviceCalls, and await polls until background
 * writes land.
 */
package com.norbefen.fitnessapp.steps;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.sensor.SensorService;
import com.norbefen.fitnessapp.screen.achievement.AchievementActivity;
import com.norbefen.fitnessapp.screen.history.HistoryActivity;
import com.norbefen.fitnessapp.screen.pedometer.ResetStepDialog;
import com.norbefen.fitnessapp.screen.settings.ResetAllDialog;
import com.norbefen.fitnessapp.screen.settings.SettingsActivity;
import com.norbefen.fitnessapp.screen.utils.DateUtils;
import com.norbefen.fitnessapp.screen.utils.Utils;

import me.itangqi.waveloadingview.WaveLoadingView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.norbefen.fitnessapp.steps.Walk.app;
import static com.norbefen.fitnessapp.steps.Walk.await;
import static com.norbefen.fitnessapp.steps.Walk.monday;
import static com.norbefen.fitnessapp.steps.Walk.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {

    /**
     * Looks the id up in an activity's window or under a view, so it serves both screens and
     * inflated notification or list rows.
     */
    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void serviceCountsHoursAndDaysAndShowsThem() throws Exception {
        // The counter reading of 1 only sets the base, so the jump to a total of 601 counts as 600
        // steps for both the day and the hour.
        Walk w = new Walk().steps(1).steps(600);
        assertEquals(600, w.keys.getStepsPerDay());
        assertEquals(600, w.keys.getStepsPerHour());
        assertEquals("600", text(w.main, R.id.tvSteps));
        Notification n = shadowOf(w.service).getLastForegroundNotification();
        // The foreground notification's RemoteViews are inflated so that their texts can be read.
        View shown = n.contentView.apply(app(), null);
        assertEquals("600", text(shown, R.id.notificationStepsCount));
        // 12.9 is the 12.8975 calories of 600 steps, rounded to one decimal.
        assertEquals("12.9", text(shown, R.id.notificationCaloriesCount));
        assertEquals(600, ((ProgressBar) shown.findViewById(R.id.progress)).getProgress());

        // otherHour gives a different hour of today, so the next reading closes the running hour
        // under that id.
        int hour = Walk.otherHour(), yesterday = Utils.INSTANCE.getIdDay() - 1;
        w.keys.setIdHour(hour);
        w.steps(100);
        // The closed hour row holds 600 + 100 = 700, and the per-hour count starts over at 0.
        await(() -> row(hour) == 700);
        assertEquals(700, w.keys.getTotalSteps());
        // 700 steps of 0.7825 m are 547.75 m, kept as 547.
        assertEquals(547, w.keys.getTotalMeters());
        assertEquals(0, w.keys.getStepsPerHour());
        assertEquals(700, w.keys.getStepsPerDay());

        // Moving the day to yesterday makes the next 50 steps close it: its row holds 750, the
        // closed-day count goes to 1 and today's count starts again at 0.
        w.keys.setIdDay(yesterday);
        w.steps(50);
        await(() -> row(yesterday) == 750);
        assertEquals(1, w.keys.getTotalDays());
        assertEquals(0, w.keys.getStepsPerDay());
        // A sticky restart hands the service no intent.
        assertEquals(Service.START_STICKY, w.service.onStartCommand(null, 0, 2));
    }

    @Test
    public void pedometerShowsTodayAndResetsIt() throws Exception {
        // hour(1200) closes another hour of today with 1200 steps, which today's totals include.
        Walk w = new Walk().hour(1200);
        int hour = Walk.otherHour();
        await(() -> row(hour) == 1200);
        assertEquals("1200", text(w.main, R.id.tvSteps));
        // 1200 * 0.7825 m = 939 m is shown as 0.9 km. The calories are twice the 12.8975 of 600
        // steps, 25.795, shown as 25.8.
        assertEquals("0.9", text(w.main, R.id.tvDistance));
        assertEquals("25.8", text(w.main, R.id.tvCalories));
        assertEquals("0h 20min", text(w.main, R.id.tvTime));
        assertEquals("Target: 6000", text(w.main, R.id.tvTarget));
        // The wave is filled to 1200 / 6000 = 20 percent of the target.
        assertEquals(20, ((WaveLoadingView) w.main.findViewById(R.id.waveLoadingView)).getProgressValue());
        assertEquals("1200/2000 steps", text(w.main, R.id.tvAchievementProgress));

        Thread.sleep(1100);  // the service saves counts at most once a second (by the wall clock)
        // The reset asks for confirmation in a dialog held by the pedometer fragment's child
        // fragment manager.
        w.click(R.id.ivResetDay);
        Walk.dialog(w.main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getChildFragmentManager(),
                ResetStepDialog.Companion.getTAG(), R.id.btnOk).performClick();
        // serviceCalls hands the service the stop and start that the reset asked for, and the
        // looper then runs the screen update.
        w.serviceCalls();
        idleMainLooper();
        assertEquals("0", text(w.main, R.id.tvSteps));
        assertEquals(0, w.keys.getStepsPerDay());
        // The reset also deletes the hour row written by hour(1200).
        await(() -> row(hour) == -1);
        // Counting goes on from the last counter value, so 150 more steps show as 150.
        w.steps(150);
        assertEquals("150", text(w.main, R.id.tvSteps));
        assertEquals(150, w.keys.getStepsPerDay());

        // Reset all in the settings clears the running service's counts the same way.
        Thread.sleep(1100);
        // Settings is a separate activity, so its reset-all dialog lives on its own fragment
        // manager.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ivDelete).performClick();
        Walk.dialog(settings.getSupportFragmentManager(), ResetAllDialog.Companion.getTAG(), R.id.btnOk).performClick();
        // After the reset, the 10 new steps are the only ones in both the day and the hour.
        w.serviceCalls().steps(10);
        assertEquals(10, w.keys.getStepsPerDay());
        assertEquals(10, w.keys.getStepsPerHour());

        // Pausing stops SensorService and stores the pedometer as off.
        w.click(R.id.ivStartPause);
        assertEquals(SensorService.class.getName(), shadowOf(w.main).getNextStoppedService().getComponent().getClassName());
        assertFalse(w.keys.isPedometerStart());
    }

    @Test
    public void historyListsWeeksAndDeletesTickedDays() throws Exception {
        // mon and sun bound last week; today's steps come from hour(3000).
        int mon = monday(-7), sun = monday(-1);
        Walk w = new Walk().day(mon, 1000).day(sun, 2000).hour(3000);
        w.click(R.id.ivHistory);
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, shadowOf(w.main).getNextStartedActivity()).setup().get();
        RecyclerView list = h.findViewById(R.id.recyclerView);
        // There are five rows, newest first: this week's header, today, last week's header and its
        // two days. Waiting on both counts lets the list lay out its children.
        await(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5);
        assertEquals(week(monday(0)), text(list.getChildAt(0), R.id.tvWeek));
        assertEquals("3000 steps", text(list.getChildAt(0), R.id.tvSteps));
        assertEquals("Today", text(list.getChildAt(1), R.id.tvDay));
        assertEquals(week(mon), text(list.getChildAt(2), R.id.tvWeek));
        assertEquals("3000 steps", text(list.getChildAt(2), R.id.tvSteps));
        assertEquals(day(sun), text(list.getChildAt(3), R.id.tvDay));
        assertEquals(day(mon), text(list.getChildAt(4), R.id.tvDay));
        assertEquals("1000", text(list.getChildAt(4), R.id.tvSteps));

        // Delete mode shows checkboxes. The test ticks last Monday's row, then rebinds and checks
        // that the tick survives.
        h.findViewById(R.id.ivDelete).performClick();
        idleMainLooper();
        list.getChildAt(4).findViewById(R.id.cb).performClick();
        list.getAdapter().notifyDataSetChanged();
        idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(((CheckBox) list.getChildAt(4).findViewById(R.id.cb)).isChecked());
        // Confirming deletes the ticked day. The list drops to four rows, last week totals 2000,
        // and the hour row Walk.day wrote for that Monday (id mon * 100 + 12) is gone, while
        // Sunday's row stays.
        h.findViewById(R.id.ivOk).performClick();
        await(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        assertEquals("2000 steps", text(list.getChildAt(2), R.id.tvSteps));
        assertEquals(-1, row(mon * 100 + 12));
        assertEquals(2000, row(sun));
    }

    private static String day(int id) {
        return DateUtils.INSTANCE.getFormatDate(id % 1000, id / 1000);
    }

    /**
     * Builds a week's header text. Only this week's Monday and last week's are passed, so any
     * Monday other than this week's ends on last Sunday.
     */
    private static String week(int mondayId) {
        int sunday = mondayId == monday(0) ? monday(6) : monday(-1);
        return day(mondayId) + " - " + day(sunday);
    }

    @Test
    public void achievementsFillTheirRowsAndShowTheClosest() throws Exception {
        Walk w = new Walk().hour(20100);
        // 20100 steps of 0.7825 m give 15728 m: the half marathon (21.1 km) is closest, at 74 %.
        assertEquals(15728, w.keys.getTotalMeters());
        // The pedometer shows the closest goal in km with one decimal, as the achievement screen
        // does below.
        assertEquals("15.7/21.1 km", text(w.main, R.id.tvAchievementProgress));

        w.click(R.id.ivAchiev);
        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class, shadowOf(w.main).getNextStartedActivity()).setup().get();
        // Each of the six achievement rows holds three items.
        for (int row : new int[]{R.id.trSteps1, R.id.trSteps2, R.id.trDays1, R.id.trDays2, R.id.trDistance1, R.id.trDistance2})
            assertEquals(3, ((ViewGroup) a.findViewById(row)).getChildCount());
        assertEquals("15.7/21.1 km", text(a, R.id.tvAchievementProgress));
        // 74 is 15728 / 21100, about 74.5 percent, cut to a whole number.
        assertEquals(74, ((ProgressBar) a.findViewById(R.id.pbAchievement)).getProgress());
        assertEquals(40, ((ProgressBar) a.findViewById(5005)).getProgress());
        assertEquals(100, ((ProgressBar) a.findViewById(5004)).getProgress());
    }
}
