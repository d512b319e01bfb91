package com.norbefen.fitnessapp.steps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.sensor.SensorService;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The app opened on its pedometer, counting through a stand-in step counter; shared by the step tests. */
public final class Walk {
    final MainActivity main;
    final KeyStorage keys;
    SensorService service;
    private ServiceController<SensorService> controller;
    private final SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
    private float total;

    /** Opens the app and switches counting off and on with the pedometer's button, which starts the service. */
    Walk() {
        shadowOf(sensors).addSensor(sensor);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        keys = main.getKeyStorage();
        click(R.id.ivStartPause);
        click(R.id.ivStartPause);
        while (shadowOf(main).getNextStoppedService() != null) { }  // the pause's stop is done
        controller = Robolectric.buildService(SensorService.class, shadowOf(main).getNextStartedService()).create();
        service = controller.startCommand(0, 1).get();
        shadowOf(main).clearStartedServices();
    }

    /** Does what Android does with the app's service calls: a stop destroys the service; a start creates one if none runs, then hands it the command. */
    Walk serviceCalls() {
        if (shadowOf(main).getNextStoppedService() != null) {
            controller.destroy();
            controller = null;
        }
        Intent start = shadowOf(main).getNextStartedService();
        if (controller == null) controller = Robolectric.buildService(SensorService.class, start).create();
        service = controller.withIntent(start).startCommand(0, 2).get();
        return this;
    }

    /** The counter reports n more steps (its value is cumulative). */
    Walk steps(int n) {
        total += n;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{total}).build());
        idleMainLooper();
        return this;
    }

    /** n steps counted while the service still held dayId and an hour of it: both close with exactly n. */
    Walk day(int dayId, int n) {
        steps(1);
        keys.setIdDay(dayId);
        keys.setIdHour(dayId * 100 + 12);
        return steps(n);
    }

    /** n steps counted while the service still held another hour of today: that hour closes with n. */
    Walk hour(int n) {
        steps(1);
        keys.setIdHour(otherHour());
        return steps(n);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idleMainLooper();
    }

    static int otherHour() {
        int hour = Utils.INSTANCE.getIdHour();
        return hour % 100 == 0 ? hour + 1 : hour - 1;
    }

    /** Day id (year * 1000 + day of year) of this week's Monday plus the given days. */
    static int monday(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** Steps of the stored step row with this id, -1 when there is none. */
    static int row(int id) {
        return (int) stored("SELECT steps FROM step WHERE _id = ?", id);
    }

    /** The value the query reads from the app's database for the id, -1 when there is none. */
    static float stored(String query, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getFloat(0) : -1;
        } finally {
            db.close();
        }
    }

    /** Lets the app's background threads and main looper run until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A view of the dialog shown under the tag. */
    public static View dialog(FragmentManager fm, String tag, int id) {
        idleMainLooper();
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().findViewById(id);
    }
}
