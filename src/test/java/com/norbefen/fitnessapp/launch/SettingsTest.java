/*
 * Drives the settings screen, the daily-report settings screen, the profile screen and the privacy
 * screen through their views and dialogs under Robolectric. Each action is checked on three sides:
 * the value stored in KeyStorage, the text the screen shows, and the activity, alarm or service it
 * starts. Helpers such as keys, text, dialog, save, next, scheduled and until come from
 * LaunchJobsTest. A test that needs a fresh screen, for example after changing a stored flag,
 * builds a new activity instead of reusing the old one. The default time zone, which localTime
 * moves, is restored after every test.
 */
package com.norbefen.fitnessapp.launch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.notification.alarm.NotificationHelper;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.privacy.PrivacyActivity;
import com.norbefen.fitnessapp.screen.profile.ProfileActivity;
import com.norbefen.fitnessapp.screen.settings.NotificationActivity;
import com.norbefen.fitnessapp.screen.settings.SettingsActivity;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity;
import com.norbefen.fitnessapp.screen.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static com.norbefen.fitnessapp.launch.LaunchJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Settings, the daily report screen, the profile and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Read once at class load, before any test changes the clock, so restoreZone can put it back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void settingsStoreAndShowEachValue() {
        KeyStorage keys = keys();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh storage is expected to show a report time of 08:30 on every day.
        assertEquals("08:30", text(settings, R.id.tvTime));
        assertEquals("Every day", text(settings, R.id.tvNotificationDays));

        ((Spinner) settings.findViewById(R.id.spinner)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spinnerGender)).setSelection(1);
        // Spinner selection listeners run from the main looper, so the looper is idled before the
        // stored values are checked; position 3 gives 2000 target steps and gender position 1 is
        // not girl.
        idleMainLooper();
        assertEquals(2000, keys.getTargetSteps());
        assertFalse(keys.isGirl());

        // The height row opens a dialog; saving "180" stores 180 and shows it with one decimal as
        // "180.0 cm".
        settings.findViewById(R.id.llHeight).performClick();
        save(dialog(), R.id.etParameter, "180");
        assertEquals("180.0 cm", text(settings, R.id.tvHeight));
        assertEquals(180f, keys.getHeight(), 0.01f);
        // RESULT_OK is set once a parameter changes.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The row toggles the water reminder off from its default, and a click on the switch
        // itself turns it back on, so both controls must keep the stored flag in step.
        settings.findViewById(R.id.llDrinkWater).performClick();
        assertFalse(keys.isWaterNotificationEnabled());
        assertFalse(((Switch) settings.findViewById(R.id.cbDrinkWater)).isChecked());
        settings.findViewById(R.id.cbDrinkWater).performClick();
        assertTrue(keys.isWaterNotificationEnabled());

        settings.findViewById(R.id.llRate).performClick();
        // Rating opens a VIEW intent on the market link for this package and clears the flag that
        // asks the user to rate.
        assertEquals("android.intent.action.VIEW market://details?id=" + settings.getPackageName(), next(settings));
        assertFalse(keys.isNeedRateShow());
        settings.findViewById(R.id.llPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(settings));
        settings.findViewById(R.id.llPremium).performClick();
        Intent premium = shadowOf(settings).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), premium.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so the check passes only if the paywall is opened
        // with "main" set to false.
        assertFalse(premium.getBooleanExtra("main", true));
        settings.findViewById(R.id.llNotification).performClick();
        assertEquals(NotificationActivity.class.getName(), next(settings));

        // Seeds today's counters and a day row so the delete has something to clear; until waits
        // for the insert to land first.
        keys.setStepsPerDay(900);
        keys.setTotalSteps(5000);
        settings.getRepository().insertStep(Utils.INSTANCE.getIdDay(), 900);
        String today = String.valueOf(Utils.INSTANCE.getIdDay());
        until(() -> count(DAY_ROWS, today) == 1);
        settings.findViewById(R.id.ivDelete).performClick();
        // Confirming the delete zeroes the day and total counters, removes today's row and starts
        // the step service.
        click(dialog(), R.id.btnOk);
        assertEquals(0, keys.getStepsPerDay());
        assertEquals(0, keys.getTotalSteps());
        until(() -> count(DAY_ROWS, today) == 0);
        assertEquals(SERVICE, startedServices());

        keys.setSubscribe(true);
        // A new screen is built after storing the subscription, since the premium row's visibility
        // is checked on that new screen.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.llPremium).getVisibility());
    }

    @Test
    public void dailyReportScreenSchedulesAtChosenHourOrCancels() {
        // Sets the clock to 14:30, so 17:05 chosen below is still ahead today.
        localTime(14, 30);
        KeyStorage keys = keys();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        screen.findViewById(R.id.tvTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(17, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("17:05", text(screen, R.id.tvTime));
        screen.findViewById(R.id.tvDays).performClick();
        AlertDialog days = (AlertDialog) dialog();
        // Clicking list item 0 toggles Monday, the first day, off; after the positive button the
        // days label must no longer contain "Mon".
        days.getListView().performItemClick(null, 0, 0);
        days.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertFalse(text(screen, R.id.tvDays).contains("Mon"));

        // Back with unsaved changes asks for confirmation; the positive button saves, finishes
        // with RESULT_OK and schedules one daily alarm.
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("17:05", keys.getPedometerNotificationTime());
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 1, 1}, keys.getPedometerNotificationDays());
        assertEquals(1, scheduled(AlarmManager.INTERVAL_DAY));
        Calendar at = Calendar.getInstance();
        // The alarm trigger time is read back in local time to check hour 17, minute 5, and that
        // it lies after now.
        at.setTimeInMillis(shadowOf(screen.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // 13:45 has passed today although its minute is later than now's, so it first rings tomorrow.
        NotificationHelper.INSTANCE.scheduleRepeatingElapsedNotificationDay(screen, "13:45", 0);
        at.setTimeInMillis(shadowOf(screen.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        // Toggling the switch and then answering the back prompt with the negative button finishes
        // the screen without saving, so the report stays enabled.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        screen.findViewById(R.id.switchNotif).performClick();
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertTrue(screen.isFinishing() && keys.isPedometerNotificationEnabled());
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Save with nothing changed leaves the screen open; after turning the switch off, save
        // disables the report and removes the daily alarm.
        screen.findViewById(R.id.btnSave).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.switchNotif).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        assertFalse(keys.isPedometerNotificationEnabled());
        assertEquals(0, scheduled(AlarmManager.INTERVAL_DAY));
    }

    @Test
    public void profileFromSettingsShowsAndEditsParameters() {
        KeyStorage keys = keys();
        // 182.88 cm shown in feet is 182.88 / 30.48 = 6.0, so the profile must read "6.0 ft".
        keys.setHeight(182.88f);
        keys.setHeightMeasurement("ft");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llProfile).performClick();
        // The profile is opened for a result; its intent is reused to build the profile screen and
        // later to hand its result back to the settings screen.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("6.0 ft", text(profile, R.id.tvHeightValue));
        // Weight and birthday are not set in this test, so these are the values a fresh storage is
        // expected to show.
        assertEquals("55.0 kg", text(profile, R.id.tvWeightValue));
        assertEquals("01-01-1991", text(profile, R.id.tvBirthdayValue));
        profile.findViewById(R.id.llWeight).performClick();
        save(dialog(), R.id.etParameter, "80");
        assertEquals("80.0 kg", text(profile, R.id.tvWeightValue));
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

        // Delivering RESULT_OK to settings must refresh its weight row from storage with the 80 kg
        // saved on the profile.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("80.0 kg", text(settings, R.id.tvWeight));
    }

    @Test
    public void privacyPolicyShowsAssetWithWorkingLinks() {
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.tvText);
        // LinkMovementMethod is what lets taps on the URLSpans in the text reach their onClick.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertTrue(links.length > 0);
        // Clicking the last link must start a VIEW intent for that same URL.
        links[links.length - 1].onClick(text);
        assertEquals("android.intent.action.VIEW " + links[links.length - 1].getURL(), next(privacy));
    }
}
