/*
 * Walks WaterActivity through a day of drinking under Robolectric. It checks the daily goal taken
 * from the stored weight, adding glasses, changing the glass size through the preset and custom
 * dialogs, resetting the day, the hourly drink alarm and the start of a new day. Each dialog
 * button is reached through Walk.dialog, which runs the main looper before finding the dialog by
 * its tag. The same TextViews are read after each step because the activity updates them in place.
 */
package com.norbefen.fitnessapp.water;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver;
import com.norbefen.fitnessapp.screen.water.ResetWaterDialog;
import com.norbefen.fitnessapp.screen.water.SetCustomMlDialog;
import com.norbefen.fitnessapp.screen.water.SetMlDialog;
import com.norbefen.fitnessapp.screen.water.TimeToDrinkDialog;
import com.norbefen.fitnessapp.screen.water.WaterActivity;
import com.norbefen.fitnessapp.screen.water.WaterDrunkDialog;
import com.norbefen.fitnessapp.screen.water.WaterIntroduceDialog;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.norbefen.fitnessapp.steps.Walk.app;
import static com.norbefen.fitnessapp.steps.Walk.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class WaterTest {

    @Test
    public void glassesFillTheDailyGoalFromTheWeight() throws Exception {
        // The controller is kept so that the activity can be paused and resumed at the end.
        ActivityController<WaterActivity> controller = Robolectric.buildActivity(WaterActivity.class).setup();
        WaterActivity a = controller.get();
        FragmentManager fm = a.getSupportFragmentManager();
        TextView ml = a.findViewById(R.id.tvMl), desc = a.findViewById(R.id.tvDesc), size = a.findViewById(R.id.tvSetMl);
        // The goal is 31 ml for each kilogram of the default weight (55).
        assertEquals("0/1705 ml", ml.getText().toString());

        // The first-run introduction takes the first glass, which shows the first-glass dialog.
        dialog(fm, WaterIntroduceDialog.Companion.getTAG(), R.id.viewClick).performClick();
        dialog(fm, WaterDrunkDialog.Companion.getTAG(), R.id.btnOk).performClick();
        a.findViewById(R.id.cvAddMl).performClick();
        idleMainLooper();
        assertNull(fm.findFragmentByTag(WaterDrunkDialog.Companion.getTAG()));
        assertNull(fm.findFragmentByTag(WaterIntroduceDialog.Companion.getTAG()));
        assertEquals("200/1705 ml", ml.getText().toString());
        // The arc shows 200 / 1705 = 11.7 percent, cut to 11.
        assertEquals(11, ((SeekArc) a.findViewById(R.id.seekArc)).getProgress());

        a.findViewById(R.id.ivChangeMl).performClick();
        // Picking a preset size closes the list and relabels the size shown on the add card.
        dialog(fm, SetMlDialog.Companion.getTAG(), R.id.ll300ml).performClick();
        assertEquals("+300ml", size.getText().toString());
        // An empty or too long custom size keeps the dialog open; zero closes it unchanged.
        a.findViewById(R.id.ivChangeMl).performClick();
        dialog(fm, SetMlDialog.Companion.getTAG(), R.id.llSetCustom).performClick();
        dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.btnOk).performClick();
        ((EditText) dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.etMl)).setText("99999999999");
        dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.btnOk).performClick();
        ((EditText) dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.etMl)).setText("0");
        dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.btnOk).performClick();
        idleMainLooper();
        assertNull(fm.findFragmentByTag(SetCustomMlDialog.Companion.getTAG()));
        assertEquals("+300ml", size.getText().toString());
        a.findViewById(R.id.ivChangeMl).performClick();
        dialog(fm, SetMlDialog.Companion.getTAG(), R.id.llSetCustom).performClick();
        ((EditText) dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.etMl)).setText("1600");
        // A 1600 ml glass takes the day to 200 + 1600 = 1800, past the 1705 goal, which counts one
        // reached day.
        dialog(fm, SetCustomMlDialog.Companion.getTAG(), R.id.btnOk).performClick();
        a.findViewById(R.id.cvAddMl).performClick();
        assertEquals("1800/1705 ml", ml.getText().toString());
        assertEquals("Daily goal reached on 1 days", desc.getText().toString());

        // Resetting a reached day takes the day back.
        a.findViewById(R.id.ivResetDay).performClick();
        dialog(fm, ResetWaterDialog.Companion.getTAG(), R.id.btnOk).performClick();
        assertEquals("0/1705 ml", ml.getText().toString());
        assertEquals("Daily goal reached on 0 days", desc.getText().toString());

        // The hourly alarm's broadcast, while the screen is open, asks for a glass.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        app().sendBroadcast(new Intent(AlarmReceiver.BROADCAST_WATER));
        dialog(fm, TimeToDrinkDialog.Companion.getTAG(), R.id.btnDrink).performClick();
        idleMainLooper();
        // Drinking from the alarm adds the current 1600 ml glass to the reset day, and the
        // WaterDrunkDialog shows again.
        assertEquals("1600/1705 ml", ml.getText().toString());
        assertNotNull(fm.findFragmentByTag(WaterDrunkDialog.Companion.getTAG()));

        // A new day starts empty.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("last_launch_day", 0).commit();
        // Resuming after the stored launch day is set to 0 treats the day as new and empties it.
        controller.pause().resume();
        assertEquals("0/1705 ml", ml.getText().toString());
    }
}
