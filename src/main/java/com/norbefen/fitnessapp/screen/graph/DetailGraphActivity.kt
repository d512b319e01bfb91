/*
 * Shows a report screen for one metric of step data (steps, calories, distance or active minutes)
 * over a day, a week or a month, as a bar chart with marker dots and a total plus average above
 * it. onCreate reads the period and metric from the intent and wires the previous and next
 * buttons, which move the shared calendar and call loadData. loadData moves the calendar to the
 * period's first day to get the start key and start time, then to its last day for the end key,
 * and asks the repository for the steps. Each result goes to initChart, which fills the text
 * fields through initUI and rebuilds the chart from generateBarData and generateLineData.
 * Subscriptions are collected in a CompositeDisposable and disposed in onDestroy, and a native ad
 * is requested only for users who are not subscribed.
 */
package com.norbefen.fitnessapp.screen.graph

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.utils.DateUtils
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.norbefen.fitnessapp.screen.utils.Utils
import com.norbefen.fitnessapp.screen.view.CustomCombinedChartRenderer
import com.norbefen.fitnessapp.screen.view.YourMarkerView
import com.yandex.metrica.YandexMetrica

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import javax.inject.Inject

/**
 * Activity for the detail graph; it also receives the loaded native ad through
 * NativeHelper.NativeCallBack.
 */
@Suppress("DEPRECATION")
class DetailGraphActivity : BaseActivity(), NativeHelper.NativeCallBack {

    /**
     * Set by the component injection in onCreate, which runs before super.onCreate, so both fields
     * are ready when the base class starts.
     */
    @Inject
    lateinit var repository: DataRepository

    @Inject
    override lateinit var keyStorage: KeyStorage

    /**
     * Metric and period codes from DataRepository; the defaults are replaced by the intent extras
     * in onCreate.
     */
    private var type = DataRepository.STEPS
    private var time = DataRepository.WEEK
    /**
     * Resolved color ints; they stay 0 until onCreate fills them.
     */
    private var colorTransparent = 0
    private var colorGreen = 0
    private var colorPinkLight3 = 0
    private var colorPinkLight2 = 0
    private var colorPinkLight = 0

    private lateinit var compositeDisposable: CompositeDisposable
    private var timestamp: Long = 0
    /**
     * Cursor for the period on screen: it starts at the current moment, the buttons shift it and
     * loadData moves it to the period's bounds.
     */
    val calendar: Calendar = Calendar.getInstance()
    private var nativeAd: UnifiedNativeAd? = null

    companion object {
        const val EXTRA_TIME = "time"
        const val EXTRA_TYPE = "type"

        /**
         * Builds the launch intent; onCreate reads the two extras back under the same keys.
         */
        fun makeIntent(activity: AppCompatActivity, time: Int, type: Int): Intent {
            return Intent(activity, DetailGraphActivity::class.java).apply {
                putExtra(EXTRA_TIME, time)
                putExtra(EXTRA_TYPE, type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_graph)

        // Missing extras default to the week view and steps.
        time = intent.getIntExtra(EXTRA_TIME, DataRepository.WEEK)
        type = intent.getIntExtra(EXTRA_TYPE, DataRepository.STEPS)
        compositeDisposable = CompositeDisposable()
        colorTransparent = ContextCompat.getColor(this, android.R.color.transparent)
        colorGreen = ContextCompat.getColor(this, R.color.green)
        colorPinkLight3 = ContextCompat.getColor(this, R.color.pinkLight3)
        colorPinkLight2 = Color.parseColor("#CABADB")
        compositeDisposable = CompositeDisposable()

        timestamp = Calendar.getInstance().timeInMillis


        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // time: 1 = day, 2 = week, 3 = month
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The calendar is shifted by one whole period, e.g. adding one WEEK_OF_MONTH moves it
            // seven days, and loadData then snaps it to that period's bounds.
            when (time) {
                DataRepository.WEEK -> {
                    calendar.add(Calendar.WEEK_OF_MONTH, 1)
                }
                DataRepository.MONTH -> {
                    calendar.add(Calendar.MONTH, 1)
                }
                else -> {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                }
            }

            loadData()
        }

        findViewById<TextView>(R.id.btnPrevious).setOnClickListener {
            when (time) {
                DataRepository.WEEK -> {
                    calendar.add(Calendar.WEEK_OF_MONTH, -1)
                }
                DataRepository.MONTH -> {
                    calendar.add(Calendar.MONTH, -1)
                }
                else -> {
                    calendar.add(Calendar.DAY_OF_YEAR, -1)
                }
            }

            loadData()
        }


        // First load shows the period that contains the current moment.
        loadData()

        // The ad is requested only when isSubscribe() returns false; loadedNative is called back
        // when one arrives.
        if (!isSubscribe())
            NativeHelper.initNative(R.string.ad_native_report, this, this)
    }

    override fun loadedNative(ad: UnifiedNativeAd) {
        // The earlier ad is destroyed before its reference is replaced, so it is not left alive.
        nativeAd?.destroy()
        nativeAd = ad
        val nativeAdView = layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
        // We populate the NativeAdView with the ads asset

        NativeHelper.populateUnifiedNativeAdView(nativeAd!!, nativeAdView)
        // Old ad views are removed first so the container holds at most one ad.
        this.findViewById<RelativeLayout>(R.id.rlAd)?.removeAllViews()
        this.findViewById<RelativeLayout>(R.id.rlAd)?.addView(nativeAdView)
    }

    private fun loadData() {

        when (time) {
            DataRepository.WEEK -> {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.report_week)

                // With Monday as first day, setting DAY_OF_WEEK to MONDAY moves to the Monday of
                // the week that holds the current date; only the hour is reset, so minutes and
                // seconds stay in timeStart.
                calendar.firstDayOfWeek = Calendar.MONDAY
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                // Date keys are encoded as year * 1000 + day of year
                val dateStart = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
                val dateStartFor = DateUtils.getFormatDate(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR))

                val timeStart = calendar.timeInMillis

                // Sunday is the last day of a Monday-based week; the calendar stays on it, so the
                // next button moves to the following Sunday and is snapped back to that week's
                // Monday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

                val dateEnd = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
                val dateEndFor = DateUtils.getFormatDate(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR))

                findViewById<TextView>(R.id.tvDate).text = "$dateStartFor - $dateEndFor"


                // On success the chart is rebuilt with short weekday labels; the error callback is
                // empty, so a failed load leaves the previous chart and texts on screen.
                val disposable = repository.getSteps(DataRepository.WEEK, dateStart, dateEnd, timeStart).subscribe({
                    initChart(it, resources.getStringArray(R.array.weekDaysShort), DataRepository.WEEK)
                }, {

                })
                // Kept so onDestroy can dispose it and no callback reaches views of a destroyed
                // activity.
                compositeDisposable.add(disposable)

            }
            DataRepository.MONTH -> {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.report_month)

                // Month starts on day 1; the end uses getActualMaximum, so February ends on 28 or
                // 29 and a 31-day month on 31.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                val dateStart = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
                val dateStartFor = DateUtils.getFormatDate(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR))

                val timeStart = calendar.timeInMillis

                // The calendar stays on the last day; adding a month from 31 January clamps to the
                // end of February, and the next load snaps back to day 1.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

                val dateEnd = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
                val dateEndFor = DateUtils.getFormatDate(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR))

                findViewById<TextView>(R.id.tvDate).text = "$dateStartFor - $dateEndFor"


                val disposable = repository.getSteps(DataRepository.MONTH, dateStart, dateEnd, timeStart).subscribe({
                    initChart(it, resources.getStringArray(R.array.dayMonths), DataRepository.MONTH)
                }, {

                })
                compositeDisposable.add(disposable)
            }
            else -> {
                // The average line is hidden for a single day; initUI still writes its text.
                findViewById<TextView>(R.id.tvMiddle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.report_today)

                calendar.set(Calendar.HOUR_OF_DAY, 0)
                // Hourly keys are encoded as year * 100000 + day of year * 100 + hour
                val dateStart = calendar.get(Calendar.YEAR) * 100000 + calendar.get(Calendar.DAY_OF_YEAR) * 100 + calendar.get(Calendar.HOUR_OF_DAY)

                val dateStartFor = DateUtils.getFormatDate(calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.YEAR))
                findViewById<TextView>(R.id.tvDate).text = dateStartFor

                val timeStart = calendar.timeInMillis

                calendar.set(Calendar.HOUR_OF_DAY, 23)
                val dateEnd = calendar.get(Calendar.YEAR) * 100000 + calendar.get(Calendar.DAY_OF_YEAR) * 100 + calendar.get(Calendar.HOUR_OF_DAY)

                val disposable = repository.getSteps(DataRepository.DAY, dateStart, dateEnd, timeStart).subscribe({
                    initChart(it, resources.getStringArray(R.array.time), DataRepository.DAY)
                }, {

                })
                compositeDisposable.add(disposable)
            }
        }
    }

    // type: 1 = steps, 2 = calories, 3 = minutes, 4 = distance
    @SuppressLint("SetTextI18n")
    private fun initUI(list: List<Step>) {


        when (type) {
            DataRepository.STEPS -> {
                // Every entry counts toward the average, zero-valued ones too; integer division
                // means a total of 10000 over 7 entries shows an average of 1428.
                var value = 0
                var count = 0
                list.forEach {
                    it?.let {
                        count += 1
                        value += it.steps
                    }
                }
                val avg = if (count > 0) {
                    value / count
                } else
                    0

                findViewById<TextView>(R.id.tvValue).text = "$value ${getString(R.string.graph_steps)}"
                findViewById<TextView>(R.id.tvValue).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_gr_human), null, null, null)
                findViewById<TextView>(R.id.tvMiddle).text = "${getString(R.string.graph_average)} $avg"
            }
            DataRepository.CALORIES -> {
                var value = 0f
                var count = 0
                list.forEach {
                    it?.let {
                        count += 1
                        value += it.calories
                    }
                }
                val avg = if (count > 0) {
                    // Float average passed to Utils.format with 2; with no entries the fixed text
                    // 0.00 is shown.
                    Utils.format(value / count, 2)
                } else
                    "0.00"

                findViewById<TextView>(R.id.tvValue).text = "${Utils.format(value)} ${getString(R.string.ccal)}"
                findViewById<TextView>(R.id.tvValue).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_gr_flame), null, null, null)
                findViewById<TextView>(R.id.tvMiddle).text = "${getString(R.string.graph_average)} $avg"
            }
            DataRepository.DISTANCE -> {
                var value = 0f
                var count = 0
                list.forEach {
                    it?.let {
                        count += 1
                        value += it.meters.toFloat()
                    }
                }
                val avg = if (count > 0) {
                    // Meters are summed and divided by 1000 for kilometers: 12345 m in total
                    // becomes 12.345 before formatting.
                    Utils.format(value / count / 1000, 2)
                } else
                    "0.00"

                findViewById<TextView>(R.id.tvValue).text = "${Utils.format(value / 1000, 2)} ${getString(R.string.km)}"
                findViewById<TextView>(R.id.tvValue).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_gr_loc), null, null, null)
                findViewById<TextView>(R.id.tvMiddle).text = "${getString(R.string.graph_average)} $avg"
            }
            DataRepository.TIME -> {
                var count = 0
                var value = 0
                list.forEach {
                    it?.let {
                        count += 1
                        value += it.minutes
                    }
                }
                val avg = if (count > 0) {
                    // Average minutes are split into hours and minutes: 135 gives 2 and 15.
                    val minutes = (value / count)
                    (minutes / 60) to (minutes % 60)
                } else
                    0 to 0

                val hours = (value / 60)
                val minutes = (value % 60)

                findViewById<TextView>(R.id.tvValue).text = "${hours}${getString(R.string.hour)} ${minutes}${getString(R.string.minute)}"
                findViewById<TextView>(R.id.tvValue).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_gr_loc), null, null, null)
                findViewById<TextView>(R.id.tvMiddle).text = "${getString(R.string.graph_average)} ${avg.first}${getString(R.string.hour)} ${avg.second}${getString(R.string.minute)}"
            }
        }
    }


    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("DetailGraph Screen")
    }

    private fun initChart(list: List<Step>, title: Array<String>, time: Int) {
        // Texts are filled first, then the chart is configured and its data replaced.
        initUI(list)
        findViewById<CombinedChart>(R.id.chart).setDragEnabled(false)

        findViewById<CombinedChart>(R.id.chart).setBackgroundColor(colorTransparent)

        findViewById<CombinedChart>(R.id.chart).setScaleEnabled(false)
        findViewById<CombinedChart>(R.id.chart).contentDescription = ""
        findViewById<CombinedChart>(R.id.chart).description.isEnabled = false

        findViewById<CombinedChart>(R.id.chart).legend.isEnabled = false

        // The marker receives the same list, metric and period, so it can show details of the bar
        // that is touched.
        val mv = YourMarkerView(this, R.layout.custom_marker_view_layout, type, time, true, list)
        findViewById<CombinedChart>(R.id.chart).marker = mv

        findViewById<CombinedChart>(R.id.chart).axisRight.setDrawAxisLine(false)
        findViewById<CombinedChart>(R.id.chart).axisRight.isEnabled = false

        val yAxis = findViewById<CombinedChart>(R.id.chart).axisLeft

        yAxis.setDrawGridLines(false)
        yAxis.setTextColor(colorPinkLight3)
        yAxis.setAxisLineColor(colorPinkLight3)
        yAxis.axisMinimum = 0f

        val xAxis = findViewById<CombinedChart>(R.id.chart).xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f
        // Temporary bound; it is replaced once the data is set, from the data's largest x value.
        xAxis.axisMaximum = 20f
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(false)
        xAxis.setAxisLineColor(colorPinkLight3)
        xAxis.textColor = colorPinkLight3
        // Week: one label per day; day: a label every 6 hours; month: a label every 5 days
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {

                // Labels come from the title array by position: week positions 1 to 7 use entries
                // 0 to 6, day positions 6, 12 and 18 use entries 0 to 2, month positions 5 to 25
                // use entries 0 to 4, and all other positions stay blank.
                if (time == DataRepository.WEEK) {
                    if (value > 0 && value.toInt() <= title.size) {
                        return title[value.toInt() - 1]
                    } else
                        return ""
                } else if (time == DataRepository.DAY) {
                    if (value > 0.0f && value < 24f) {
                        if (value.toInt() % 6 == 0)
                            return title[value.toInt() / 6 - 1]
                        else
                            return ""
                    } else
                        return ""
                } else if (time == DataRepository.MONTH) {
                    if (value > 0.0f && value < 30f) {
                        if (value.toInt() % 5 == 0)
                            return title[value.toInt() / 5 - 1]
                        else
                            return ""
                    } else
                        return ""
                } else {
                    return ""
                }
            }
        }

        // The default renderer of the combined chart is replaced by CustomCombinedChartRenderer
        // built on the same chart, animator and viewport.
        val renderer = CustomCombinedChartRenderer(findViewById<CombinedChart>(R.id.chart), findViewById<CombinedChart>(R.id.chart).animator, findViewById<CombinedChart>(R.id.chart).viewPortHandler)
        findViewById<CombinedChart>(R.id.chart).renderer = renderer


        // Bars are drawn before lines, so the marker dots appear on top of the bars.
        findViewById<CombinedChart>(R.id.chart).drawOrder = arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER)
        val data = CombinedData()
        data.setData(generateBarData(list, type, time))
        data.setData(generateLineData(time))

        findViewById<CombinedChart>(R.id.chart).data = data
        // The largest x value includes the dots: 7 for a week gives 7.25, 38 for a month gives
        // 38.25 and 28 for a day gives 28.25.
        xAxis.axisMaximum = findViewById<CombinedChart>(R.id.chart).data.xMax + 0.25f

        // A goal line is drawn only for steps in the week and month views, at the target read from
        // keyStorage.
        if (time != DataRepository.DAY && type == DataRepository.STEPS) {
            val target = keyStorage.getTargetSteps().toFloat()
            val limitLine = LimitLine(target, target.toInt().toString())
            limitLine.lineColor = colorGreen
            limitLine.textColor = colorGreen

            // The line of an earlier period is replaced, not drawn twice.
            yAxis.removeAllLimitLines()
            yAxis.addLimitLine(limitLine)

            // Keep the target line visible when all bars are below it
            if (findViewById<CombinedChart>(R.id.chart).data.yMax < target) {
                // The visible range then reaches a tenth above the target: a target of 10000 shows
                // at least up to 11000.
                findViewById<CombinedChart>(R.id.chart).setVisibleYRangeMinimum(target + target / 10, findViewById<CombinedChart>(R.id.chart).axisLeft.axisDependency)
            } else {
                findViewById<CombinedChart>(R.id.chart).setVisibleYRangeMinimum(findViewById<CombinedChart>(R.id.chart).data.yMax + 0.25f, findViewById<CombinedChart>(R.id.chart).axisLeft.axisDependency)
            }

        } else {
            findViewById<CombinedChart>(R.id.chart).setVisibleYRangeMinimum(findViewById<CombinedChart>(R.id.chart).data.yMax + 0.25f, findViewById<CombinedChart>(R.id.chart).axisLeft.axisDependency)
        }

        findViewById<CombinedChart>(R.id.chart).invalidate()

        // Widest visible span on the x axis: 8 for a week, 32 for a month, 25 for a day.
        if (time == DataRepository.WEEK)
            findViewById<CombinedChart>(R.id.chart).setVisibleXRangeMaximum(8f)
        else if (time == DataRepository.MONTH)
            findViewById<CombinedChart>(R.id.chart).setVisibleXRangeMaximum(32f)
        else
            findViewById<CombinedChart>(R.id.chart).setVisibleXRangeMaximum(25f)

        findViewById<CombinedChart>(R.id.chart).visibility = View.VISIBLE
    }

    private fun generateBarData(data: List<Step>, type: Int, time: Int): BarData {
        val values1 = ArrayList<BarEntry>()

        // The x position is the list index counted from 1, so the first entry sits at x = 1 and
        // matches the labels and dots.
        for (i in 1..data.size) {
            data[i - 1]?.let {

                when (type) {
                    DataRepository.STEPS -> {
                        // Zero values add no entry, so that slot shows neither a bar nor a marker.
                        if (it.steps != 0)
                            values1.add(BarEntry(i.toFloat(), it.steps.toFloat()))
                    }
                    DataRepository.CALORIES -> {
                        if (it.calories != 0f)
                            values1.add(BarEntry(i.toFloat(), it.calories))
                    }
                    DataRepository.DISTANCE -> {
                        if (it.meters != 0)
                            values1.add(BarEntry(i.toFloat(), (it.meters.toFloat() / 1000)))
                    }
                    DataRepository.TIME -> {
                        if (it.minutes != 0)
                            values1.add(BarEntry(i.toFloat(), it.minutes.toFloat()))
                    }
                }
            }
        }

        // Final bar color is colorPinkLight3; values are not drawn over the bars.
        val set1 = BarDataSet(values1, "Bar 1")
        set1.color = findViewById<CombinedChart>(R.id.chart).xAxis.gridColor
        set1.valueTextColor = findViewById<CombinedChart>(R.id.chart).xAxis.gridColor
        set1.valueTextSize = 12f
        set1.color = colorPinkLight3
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.highLightColor = colorPinkLight3

        set1.setDrawValues(false)
        val data1 = BarData(set1)

        // Bar width per period: 0.2 for a week, 0.7 for a day, 0.9 for a month.
        if (time == DataRepository.WEEK)
            data1.barWidth = 0.2f
        else if (time == DataRepository.DAY)
            data1.barWidth = 0.7f
        else
            data1.barWidth = 0.9f

        return data1
    }

    // Dots on the zero line at the label positions of the x axis
    private fun generateLineData(time: Int): LineData {

        val d = LineData()
        val entries = ArrayList<Entry>()
        val color = Color.parseColor("#AA96C0")

        if (time == DataRepository.WEEK)
            // One dot for each weekday at positions 1 to 7.
            for (index in 1..7)
                entries.add(Entry(index.toFloat(), 0f))
        else if (time == DataRepository.MONTH) {
            entries.add(Entry(5f, 0f))
            entries.add(Entry(10f, 0f))
            entries.add(Entry(15f, 0f))
            entries.add(Entry(20f, 0f))
            entries.add(Entry(25f, 0f))
            entries.add(Entry(38f, 0f))

        } else {
            entries.add(Entry(6f, 0f))
            entries.add(Entry(12f, 0f))
            entries.add(Entry(18f, 0f))
            entries.add(Entry(28f, 0f))
        }

        // The line itself is transparent and highlighting is off, so only the dots show and
        // touching them does not select them.
        val set = LineDataSet(entries, null)
        set.color = ContextCompat.getColor(this, android.R.color.transparent)
        set.lineWidth = 2.5f
        set.setCircleColor(color)
        set.circleRadius = 5f
        set.fillColor = color
        set.setDrawCircleHole(false)
        set.mode = LineDataSet.Mode.LINEAR
        set.valueTextColor = color
        set.setDrawValues(false)
        set.isHighlightEnabled = false
        set.axisDependency = YAxis.AxisDependency.LEFT
        d.addDataSet(set)

        return d
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops all pending loads, and the ad is released with the activity.
        compositeDisposable.dispose()
        nativeAd?.destroy()
    }
}
