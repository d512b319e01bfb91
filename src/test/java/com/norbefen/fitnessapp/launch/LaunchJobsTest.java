/*
 * Checks the launch flow under Robolectric against the app's real preferences and database. The
 * checks cover SplashActivity's choice of next screen from launch state, install time,
 * subscription flag and connectivity, onboarding's stored gender, height and weight, and
 * MainActivity's alarms, step service, reset, weight, back, rate and subscribe dialogs. They also
 * cover the lifecycle observer's interstitial flags. The static helpers read results without the
 * UI: next turns a started intent into a class name or an action plus data, count queries
 * database.db, and until waits for background work.
 */
package com.norbefen.fitnessapp.launch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbefen.fitnessapp.ApplicationObserver;
import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.sensor.SensorService;
import com.norbefen.fitnessapp.repository.DefaultKeyStorage;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity;
import com.norbefen.fitnessapp.screen.pedometer.PedometerFragment;
import com.norbefen.fitnessapp.screen.splash.SplashActivity;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity;
import com.norbefen.fitnessapp.screen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Launch routing, onboarding, the main screen's joins and the interstitial on return. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    // helpers shared by the tests of this package
    static Application app() {
        // Robolectric gives each test a fresh application, so preferences and files start empty.
        return RuntimeEnvironment.getApplication();
    }

    static KeyStorage keys() {
        // A new DefaultKeyStorage on each call. Reading install_time from default shared
        // preferences through it shows that it sees what the activities store.
        return new DefaultKeyStorage(app());
    }

    /** Results of background threads: idles the main looper until the condition holds (5 s at most). */
    static void until(BooleanSupplier condition) {
        // The condition is checked before each sleep, so one that already holds returns without
        // idling.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idleMainLooper();
        }
        // The last check turns a timeout into a test failure rather than a silent return.
        assertTrue(condition.getAsBoolean());
    }

    static long count(String sql, String... args) {
        // A separate read-only connection, closed after the single query. longForQuery returns the
        // first column of the first row, as count(*) yields.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("database.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(db, sql, args);
        }
    }

    static String next(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns a later one or
        // null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give the class name. Implicit ones give action, a space and the data
        // URI, which is how the rate and subscribe checks compare browser and store links.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }

    static Dialog dialog() {
        // Idles first so that a dialog shown from a posted callback exists. getLatestDialog is the
        // one shown last, even if no new one appeared.
        idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets the click's handlers, and anything they post, finish before the caller
        // checks.
        idleMainLooper();
    }

    static void save(Dialog dialog, int field, String value) {
        ((EditText) dialog.findViewById(field)).setText(value);
        click(dialog, R.id.btnSave);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the default time zone so that the local hour is now hour (callers restore the zone). */
    static void localHour(int hour) {
        // Keeps the current UTC minute, so only the hour moves.
        localTime(hour, Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE));
    }

    /** Sets the default time zone so that the local time is now hour:minute (callers restore the zone). */
    static void localTime(int hour, int minute) {
        // utc is the minute of the UTC day (0..1439), and shift folds the wanted minute minus utc
        // into 0..1439, because Java's % can be negative. Example: 08:00 (480) at UTC 22:00 (1320)
        // gives -840 % 1440 = -840, then +1440 = 600.
        long utc = System.currentTimeMillis() / 60000 % 1440, shift = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
        // Shifts over 720 become negative offsets, keeping the zone between -11:59 and +12:00. So
        // 600 stays +10 h, while 900 would become -540, that is -9 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (shift > 720 ? shift - 1440 : shift) * 60000, "T"));
    }

    static int scheduled(long interval) {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Counting by repeat interval lets the hourly and daily alarms be counted apart.
        return (int) shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == interval).count();
    }

    /** Class names of the services started since the last call. */
    static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedService call removes one entry, so the loop drains the queue and
        // skips intents without a component.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        return names;
    }

    /**
     * Step rows of one day id, the year*1000+day-of-year key, such as 2020001.
     */
    static final String DAY_ROWS = "SELECT count(*) FROM step WHERE _id = ?";

    static final List<String> SERVICE = Collections.singletonList(SensorService.class.getName());

    private static String splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleMainLooper(2, TimeUnit.SECONDS);
        // A splash that has not finished after its two seconds fails here before its target is
        // read.
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void splashRoutesByLaunchStateSubscriptionAndConnection() throws Exception {
        KeyStorage keys = keys();
        File image = new File(app().getCacheDir(), "images/share.png");
        // A file in cache/images lets the test see the splash clear that folder. The && requires
        // both the folder and the file to be newly made.
        assertTrue(image.getParentFile().mkdirs() && image.createNewFile());
        // An older database: the copy of the shipped one keeps each of its step and weight rows.
        File path = app().getDatabasePath("database.db");
        path.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            old.execSQL("CREATE TABLE step (_id INTEGER PRIMARY KEY, steps INTEGER, meters INTEGER, calories REAL, minutes INTEGER)");
            old.execSQL("CREATE TABLE weight (_id INTEGER PRIMARY KEY, weight REAL)");
            // Day ids 2020001..2020003 get one step row and one weight row each.
            for (int id = 2020001; id <= 2020003; id++) {
                old.execSQL("INSERT INTO step VALUES (?, 100, 78, 2.5, 1)", new Object[]{id});
                old.execSQL("INSERT INTO weight VALUES (?, 70.5)", new Object[]{id});
            }
        }

        assertEquals(OnBoardActivity.class.getName(), splash());
        assertTrue(keys.getInstallTime() > 0);
        // The clearing happens off the main thread, so the test polls for it.
        until(() -> !image.exists());
        assertEquals(3, count("SELECT count(*) FROM step WHERE _id BETWEEN 2020001 AND 2020003 AND steps = 100"));
        assertEquals(3, count("SELECT count(*) FROM weight WHERE weight = 70.5"));

        keys.setLaunchNotFirst();
        // An existing install time must survive a later launch, which is checked right after
        // routing.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("install_time", 5).commit();
        assertEquals(SubscribeActivity.class.getName(), splash());
        assertEquals(5, keys.getInstallTime());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without an active network the splash skips the subscription screen. The saved network is
        // restored for the next step.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), splash());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        keys.setSubscribe(false);
        assertEquals(MainActivity.class.getName(), splash());
    }

    @Test
    public void onboardingStoresGenderAndProfileAndOpensMain() {
        KeyStorage keys = keys();
        OnBoardActivity onboard = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
        // A click on the male option is stored at once, and a new onboarding screen reads it back
        // checked.
        onboard.findViewById(R.id.rbMan).performClick();
        assertFalse(keys.isGirl());
        onboard = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
        assertTrue(((RadioButton) onboard.findViewById(R.id.rbMan)).isChecked());

        onboard.findViewById(R.id.btnNext).performClick();
        idleMainLooper();
        assertEquals("Start", text(onboard, R.id.btnNext));
        onboard.findViewById(R.id.tvHeight).performClick();
        Dialog height = dialog();
        // tvSecond switches the dialog to its second unit, and 6 ft is stored as 182.88 cm (6 ×
        // 30.48).
        click(height, R.id.tvSecond);
        save(height, R.id.etParameter, "6");
        assertEquals("6.0 ft", text(onboard, R.id.tvHeight));
        assertEquals(182.88f, keys.getHeight(), 0.01f);
        onboard.findViewById(R.id.tvWeight).performClick();
        Dialog weight = dialog();
        click(weight, R.id.tvSecond);
        save(weight, R.id.etParameter, "150");
        assertEquals("150.0 lb", text(onboard, R.id.tvWeight));

        onboard.findViewById(R.id.btnNext).performClick();
        assertEquals(MainActivity.class.getName(), next(onboard));
        assertFalse(keys.isFirstLaunch());
        String today = String.valueOf(Utils.INSTANCE.getIdDay());
        // The weight row for today's day id is written in the background, so the kilogram value is
        // polled within 67.4..67.6.
        until(() -> count("SELECT count(*) FROM weight WHERE _id = ? AND weight > 67.4 AND weight < 67.6", today) == 1);
    }

    @Test
    public void firstRunSchedulesAlarmsOnceAndStartsStepService() {
        // Marks the step service as stopped so that main has a reason to start it.
        SensorService.Companion.setIS_RUNNING(false);
        Intent start = new Intent(app(), MainActivity.class).putExtra("start", true);
        Robolectric.buildActivity(MainActivity.class, start).setup();
        assertEquals(1, scheduled(AlarmManager.INTERVAL_HOUR));
        assertEquals(1, scheduled(AlarmManager.INTERVAL_DAY));
        assertEquals(SERVICE, startedServices());

        // A second launch with pedometer start off adds no alarms, leaving one hourly, and starts
        // no service.
        keys().setPedometerStart(false);
        Robolectric.buildActivity(MainActivity.class, start).setup();
        assertEquals(1, scheduled(AlarmManager.INTERVAL_HOUR));
        assertEquals(Collections.emptyList(), startedServices());
    }

    @Test
    public void mainJoinsResetParametersStepBroadcastAndBack() {
        KeyStorage keys = keys();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int day = Utils.INSTANCE.getIdDay();
        String today = String.valueOf(day);
        // The repository write is asynchronous, so the day's row count is polled.
        main.getMRepository().insertStep(day, 500);
        until(() -> count(DAY_ROWS, today) == 1);

        keys.setStepsPerDay(321);
        // After the broadcast the label shows key storage's 321, not the 500 written to the
        // database.
        app().sendBroadcast(new Intent(PedometerFragment.BROADCAST_ACTION));
        idleMainLooper();
        assertEquals("321", text(main, R.id.tvSteps));

        // Confirming the reset zeroes the stored steps, the label and today's row. The step
        // service is started once and never stopped.
        main.findViewById(R.id.ivResetDay).performClick();
        click(dialog(), R.id.btnOk);
        assertEquals(0, keys.getStepsPerDay());
        assertEquals("0", text(main, R.id.tvSteps));
        until(() -> count(DAY_ROWS, today) == 0);
        assertNull(shadowOf(app()).getNextStoppedService());
        assertEquals(SERVICE, startedServices());

        main.findViewById(R.id.btnHealth).performClick();
        idleMainLooper();
        main.findViewById(R.id.btnEdit).performClick();
        save(dialog(), R.id.etWeight, "80");
        assertEquals("80.0", text(main, R.id.tvWeight));

        // Back opens an exit dialog: Stay keeps main open and Exit finishes it.
        main.onBackPressed();
        click(dialog(), R.id.btnStay);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(dialog(), R.id.btnExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void finishedWorkoutOffersRateOnceThenInstagram() {
        KeyStorage keys = keys();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent finished = new Intent(app(), MainActivity.class).putExtra("event", "finish_workout");
        controller.newIntent(finished);
        // Cancel leaves the rate prompt due, so the same finish_workout event shows it again.
        click(dialog(), R.id.btnCancel);
        assertTrue(keys.isNeedRateShow());
        controller.newIntent(finished);
        // Rate opens the store page of this package and clears the need-rate flag.
        click(dialog(), R.id.btnRate);
        assertEquals("android.intent.action.VIEW market://details?id=" + main.getPackageName(), next(main));
        assertFalse(keys.isNeedRateShow());

        // Once rated, the same event shows a dialog whose rlSubscribe opens the Instagram page
        // through a VIEW intent.
        controller.newIntent(finished);
        click(dialog(), R.id.rlSubscribe);
        assertEquals("android.intent.action.VIEW https://www.instagram.com/", next(main));
    }

    @Test
    public void returnFromBackgroundRunsInterstitialPathOnce() {
        // As on a device, the process owner's provider starts before the first activity (the host starts it lazily).
        app().getContentResolver().acquireContentProviderClient(app().getPackageName() + ".lifecycle-process").close();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ApplicationObserver.Companion.getAPP_IS_IN_FOREGROUND());
        assertFalse(ApplicationObserver.Companion.getIS_NEED_SHOW_INTERSITIAL());
        // After the only activity stops, a second of looper time lets the process lifecycle's
        // delayed stop event mark the app backgrounded and the interstitial due.
        controller.pause().stop();
        idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ApplicationObserver.Companion.getAPP_IS_IN_FOREGROUND());
        assertTrue(ApplicationObserver.Companion.getIS_NEED_SHOW_INTERSITIAL());
        // Returning clears the pending flag once, and main stays open.
        controller.restart().resume();
        idleMainLooper();
        assertFalse(ApplicationObserver.Companion.getIS_NEED_SHOW_INTERSITIAL());
        assertFalse(controller.get().isFinishing());
    }
}
