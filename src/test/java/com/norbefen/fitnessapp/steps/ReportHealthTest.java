/*
 * Robolectric tests that seed step history through Walk, open the report and health screens of
 * MainActivity, and read back what the charts, markers and labels show. The report test checks
 * today's hourly bars, this week's daily bars, the week detail screen with its previous-week
 * totals and average, and the calorie tab. The health test edits weight and height through dialogs
 * and checks BMI and its status after each save. It also inserts a past weight row straight into
 * the app's database so that the weight chart's year shows it. Both tests poll with Walk.await
 * because the app writes and reloads on other threads.
 */
package com.norbefen.fitnessapp.steps;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.material.tabs.TabLayout;
import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.screen.graph.DetailGraphActivity;
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog;
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog;
import com.norbefen.fitnessapp.screen.utils.DateUtils;
import com.norbefen.fitnessapp.screen.utils.Utils;
import com.norbefen.fitnessapp.screen.water.WaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.norbefen.fitnessapp.steps.Walk.await;
import static com.norbefen.fitnessapp.steps.Walk.dialog;
import static com.norbefen.fitnessapp.steps.Walk.monday;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportHealthTest {

    /** The y of the entry at x in the chart's data set, or null. */
    private static Float y(Chart<?> chart, int set, float x) {
        // Returns null while the chart has no data, so await keeps polling; otherwise it scans the
        // chosen data set and gives the y of the first entry whose x matches exactly.
        if (chart.getData() == null) return null;
        IDataSet<?> entries = chart.getData().getDataSetByIndex(set);
        for (int i = 0; i < entries.getEntryCount(); i++)
            if (entries.getEntryForIndex(i).getX() == x) return entries.getEntryForIndex(i).getY();
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void reportsChartTodayThisWeekAndEarlierWeeks() throws Exception {
        // Picks a day of this week that is not today: Monday, or Tuesday when today is Monday.
        // This keeps the day id handed to Walk.day different from today's.
        int thisWeek = monday(0) == Utils.INSTANCE.getIdDay() ? monday(1) : monday(0);
        // Last week's Monday gets 1000 steps, last week's Sunday 2000, the chosen day 1500 and
        // another hour of today 600.
        Walk w = new Walk().day(monday(-7), 1000).day(monday(-1), 2000).day(thisWeek, 1500).hour(600);
        w.click(R.id.btnReport);
        Chart<?> today = w.main.findViewById(R.id.chartToday), week = w.main.findViewById(R.id.chartWeek);
        // Hour ids end in the hour's two digits, so % 100 gives the hour, and the chart places it
        // one further: hour 9 is at x 10. The week chart is placed the same way, with Monday at x
        // 1.
        float hourX = Walk.otherHour() % 100 + 1;
        // Line sets come first in the chart's data, so the bars are data set 1.
        await(() -> y(today, 1, hourX) != null && y(week, 1, thisWeek - monday(0) + 1) != null);
        assertEquals(600f, y(today, 1, hourX), 0);
        assertEquals(1500f, y(week, 1, thisWeek - monday(0) + 1), 0);
        // Highlighting the bar makes the chart's marker view show that entry, here the 600 steps.
        today.highlightValue(hourX, 1);
        assertEquals("600", text(today.getMarker().findViewById(R.id.tvContent)));

        w.click(R.id.btnMoreWeek);
        // The click only queues the intent, so the detail screen is built from it here.
        DetailGraphActivity d = Robolectric.buildActivity(DetailGraphActivity.class, shadowOf(w.main).getNextStartedActivity()).setup().get();
        await(() -> text(d.findViewById(R.id.tvValue)).equals("1500 steps"));
        d.findViewById(R.id.btnPrevious).performClick();
        // One week back sums 1000 + 2000 = 3000, and its average of 1500 is that sum over the two
        // days that have steps.
        await(() -> text(d.findViewById(R.id.tvValue)).equals("3000 steps"));
        assertEquals("Average: 1500", text(d.findViewById(R.id.tvMiddle)));
        // Day ids are year * 1000 + day of year, so % 1000 and / 1000 recover the day and the year
        // that getFormatDate takes.
        String first = DateUtils.INSTANCE.getFormatDate(monday(-7) % 1000, monday(-7) / 1000);
        assertEquals(first + " - " + DateUtils.INSTANCE.getFormatDate(monday(-1) % 1000, monday(-1) / 1000), text(d.findViewById(R.id.tvDate)));
        Chart<?> chart = d.findViewById(R.id.chart);
        // x 1 is that week's Monday, so the marker shows its 1000 steps and its date, joined by a
        // space, a line break and a space.
        chart.highlightValue(1f, 1);
        assertEquals("1000 steps \n " + first, text(chart.getMarker().findViewById(R.id.tvContent)));

        TabLayout tabs = w.main.findViewById(R.id.tabs);
        // Tab 1 puts new chart views under the same ids, so the wait looks the chart up again. It
        // waits for one that is not the old steps chart and that has the hour's entry.
        tabs.getTabAt(1).select();
        await(() -> {
            Chart<?> calories = w.main.findViewById(R.id.chartToday);
            return calories != today && y(calories, 1, hourX) != null;
        });
        // 600 steps of 0.7825 m are 469 m; half the weight (55) times the km gives the calories.
        assertEquals(12.8975f, y(w.main.findViewById(R.id.chartToday), 1, hourX), 0.001f);
    }

    @Test
    public void healthShowsWeightBmiAndTheYearAfterEachSave() throws Exception {
        // A fresh Walk holds the default weight of 55 kg, shown with one decimal.
        Walk w = new Walk();
        w.click(R.id.btnHealth);
        assertEquals("55.0", text(w.main.findViewById(R.id.tvWeight)));
        assertEquals("20.2", text(w.main.findViewById(R.id.tvBmi)));
        assertEquals("Normal weight", text(w.main.findViewById(R.id.tvHealthStatus)));

        // The health screen's dialogs go to the child fragment manager of the fragment in
        // mainContainer, so they are looked up there.
        FragmentManager fm = ((Fragment) w.main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).getChildFragmentManager();
        w.click(R.id.btnAddWeight);
        // tvSecond picks the second weight unit, which the screen afterwards labels lb.
        dialog(fm, ParameterDialog.Companion.getTAG(), R.id.tvSecond).performClick();
        // A lone point is no weight: save keeps the dialog and the stored weight.
        ((EditText) dialog(fm, ParameterDialog.Companion.getTAG(), R.id.etParameter)).setText(".");
        dialog(fm, ParameterDialog.Companion.getTAG(), R.id.btnSave).performClick();
        assertEquals(55f, w.keys.getWeight(), 0);
        ((EditText) dialog(fm, ParameterDialog.Companion.getTAG(), R.id.etParameter)).setText("154");
        dialog(fm, ParameterDialog.Companion.getTAG(), R.id.btnSave).performClick();
        // 154 lb is stored as 154 * 0.45 = 69.3 kg, while the screen keeps showing the entered
        // pounds.
        assertEquals(69.3f, w.keys.getWeight(), 0.001f);
        assertEquals("154.0", text(w.main.findViewById(R.id.tvWeight)));
        assertEquals("lb", text(w.main.findViewById(R.id.tvMeasure)));
        // With the height unchanged, BMI scales with the weight: 20.2 * 69.3 / 55 is about 25.45,
        // shown as 25.5.
        assertEquals("25.5", text(w.main.findViewById(R.id.tvBmi)));
        assertEquals("Overweight", text(w.main.findViewById(R.id.tvHealthStatus)));

        // The weight row is written on its own thread; the next save reloads the year with it.
        await(() -> Walk.stored("SELECT weight FROM weight WHERE _id = ?", Utils.INSTANCE.getIdDay()) > 0);
        // A weight on the first of the month after the year's first day shows, and so do later ones.
        Calendar first = Calendar.getInstance();
        // The weight chart's year ends on this week's Saturday, so its x 0 is 364 days before that
        // Saturday. Going 365 days back lands on the day before x 0, which is x -1.
        first.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        first.add(Calendar.DAY_OF_YEAR, -365);
        // These are the days left in that day's month; adding them plus one reaches the next
        // month's first day, whose x is firstX. If the day before x 0 is the 20th of a 31-day
        // month, firstX is 11 and the 1st lands at x 11.
        float firstX = first.getActualMaximum(Calendar.DAY_OF_MONTH) - first.get(Calendar.DAY_OF_MONTH);
        first.add(Calendar.DAY_OF_YEAR, (int) firstX + 1);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Walk.app().getDatabasePath("database.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // The row's id uses the same year * 1000 + day of year form as the app's day ids, with
            // 63 kg as the weight.
            db.execSQL("INSERT INTO weight (_id, weight) VALUES (?, 63)", new Object[]{first.get(Calendar.YEAR) * 1000 + first.get(Calendar.DAY_OF_YEAR)});
        }
        w.click(R.id.btnEdit);
        // A lone point switched to feet counts as an empty field.
        ((EditText) dialog(fm, ParametersDialog.Companion.getTAG(), R.id.etHeight)).setText(".");
        dialog(fm, ParametersDialog.Companion.getTAG(), R.id.tvFt).performClick();
        assertEquals("0.0", text((TextView) dialog(fm, ParametersDialog.Companion.getTAG(), R.id.etHeight)));
        ((EditText) dialog(fm, ParametersDialog.Companion.getTAG(), R.id.etHeight)).setText("6");
        dialog(fm, ParametersDialog.Companion.getTAG(), R.id.btnSave).performClick();
        // 6 ft is stored as 6 * 30.48 = 182.88 cm.
        assertEquals(182.88f, w.keys.getHeight(), 0.001f);
        // BMI is 69.3 / 1.8288², about 20.72, shown as 20.7.
        assertEquals("20.7", text(w.main.findViewById(R.id.tvBmi)));
        assertEquals("Normal weight", text(w.main.findViewById(R.id.tvHealthStatus)));

        // The year ends on this week's Saturday, so today is 7 - weekday days before its last day (364).
        Calendar now = Calendar.getInstance();
        // Saturday is DAY_OF_WEEK 7, which gives 364; a Wednesday (4) gives 361.
        float x = 357 + now.get(Calendar.DAY_OF_WEEK);
        Chart<?> chart = w.main.findViewById(R.id.chartWeight);
        // The chart fills in after the save reloads the year, so the test waits until both today's
        // point and the inserted point are present.
        await(() -> y(chart, 0, x) != null && y(chart, 0, firstX) != null);
        assertEquals(154f, y(chart, 0, x), 0.01f);
        // Points are shown in the picked unit: the inserted 63 kg is 63 / 0.45 = 140 lb.
        assertEquals(140f, y(chart, 0, firstX), 0.01f);
        // The x-axis labels each x with the day of the month it falls on.
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), chart.getXAxis().getValueFormatter().getFormattedValue(x));

        w.click(R.id.cvTracker);
        // The tracker card starts WaterActivity.
        assertEquals(WaterActivity.class.getName(), shadowOf(w.main).getNextStartedActivity().getComponent().getClassName());
    }
}
