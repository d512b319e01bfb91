/*
 * Shows one metric, chosen by the type argument, as three bar charts: today by hour, this week by
 * day and this month by day. Tapping a period opens a detail screen for it. After the view is
 * created, loadData works out each period's key range and start time and subscribes to
 * DataRepository.getSteps; each result goes to initChart, which styles the chart and fills it from
 * generateBarData and generateLineData. The context saved in onAttach is used by onCreate for
 * injection and colours, so attach must come before create, and colours must be cached before any
 * chart is built. Subscriptions live in compositeDisposable, which is cleared with the view and
 * disposed with the fragment, and a native ad is requested only when keyStorage reports no
 * subscription.
 */
package com.norbefen.fitnessapp.screen.graph

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.CombinedChart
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
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.norbefen.fitnessapp.screen.view.CustomCombinedChartRenderer
import com.norbefen.fitnessapp.screen.view.YourMarkerView
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import javax.inject.Inject

class GraphFragment : Fragment(), View.OnClickListener, NativeHelper.NativeCallBack {

    companion object {
        /**
         * Stores the metric type under EXTRA_TYPE; onCreate reads it back with arguments!!, so a
         * fragment created without this factory throws in onCreate.
         */
        fun newInstance(type: Int): GraphFragment {
            val f = GraphFragment()
            val b = Bundle()
            b.putInt(EXTRA_TYPE, type)
            f.arguments = b

            return f
        }

        const val RC_CODE_SETTINGS = 1

        const val EXTRA_TYPE = "type"

        const val BROADCAST_ACTION = "com.absmaster.fitness.broadcast.Pedometer"
    }

    @Inject
    lateinit var keyStorage: KeyStorage

    @Inject
    lateinit var repository: DataRepository

    /**
     * Set in onAttach and nulled in onDetach; loadedNative uses the null check to tell whether the
     * fragment is still attached, while onCreate and the chart code assume it is non-null.
     */
    private var mContext: Context? = null


    /**
     * Holds the ad currently shown so it can be destroyed when a newer one replaces it or when the
     * fragment is destroyed.
     */
    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Created in onCreate, since clear and dispose in the teardown methods need it initialised.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Overwritten from the arguments in onCreate; it selects which Step field becomes the bar
     * heights and is passed on to the marker and the detail screen.
     */
    private var type: Int = DataRepository.STEPS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (mContext!!.applicationContext as App).component.inject(this)

        type = arguments!!.getInt(EXTRA_TYPE)

        // Both colours are cached for initChart and generateBarData, which run later inside
        // subscription callbacks.
        colorTransparent = ContextCompat.getColor(mContext!!, android.R.color.transparent)
        colorPinkLight3 = ContextCompat.getColor(mContext!!, R.color.pinkLight3)

        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_graph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnMoreToday).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnMoreWeek).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnMoreMonth).setOnClickListener(this)

        // Loading starts each time a view is created, so returning from the back stack subscribes
        // again after onDestroyView cleared the old subscriptions.
        loadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // On success, the ad comes back through loadedNative.
        if (!keyStorage.isSubscribe)
            NativeHelper.initNative(R.string.ad_native_report, mContext as AppCompatActivity, this)
    }

    override fun loadedNative(ad: UnifiedNativeAd) {
        // An ad can arrive after detach, so it is placed only while a context is held, and
        // destroyed unused otherwise. The previous ad is destroyed before it is replaced.
        if (mContext != null) {
            if (nativeAd != null)
                nativeAd!!.destroy()
            nativeAd = ad
            val nativeAdView =
                layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
            NativeHelper.populateUnifiedNativeAdView(nativeAd!!, nativeAdView)
            // Without a view (the fragment is on the back stack) the ad is only kept.
            view?.findViewById<RelativeLayout>(R.id.rlAd)?.removeAllViews()
            view?.findViewById<RelativeLayout>(R.id.rlAd)?.addView(nativeAdView)
        } else ad.destroy()
    }

    /**
     * Builds three ranges from one Calendar, resetting it to the current time before the month and
     * day ranges so the week moves do not leak into them.
     */
    private fun loadData() {
        val calendar = Calendar.getInstance()
        val today = calendar.timeInMillis

        // Range keys are year * 1000 + day of year
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        // With Monday as the first day of the week, setting SUNDAY below moves to the end of the
        // same week, so minWeek to maxWeek spans Monday to Sunday, and the millis passed along are
        // Monday's.
        val minWeek = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
        val mondayToday = calendar.timeInMillis
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

        val maxWeek = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)

        // The empty error handler drops failures, so a failed load leaves that chart without data.
        val disposableWeek = repository.getSteps(DataRepository.WEEK, minWeek, maxWeek, mondayToday)
            .subscribe({ steps ->
                val chart = requireView().findViewById<CombinedChart>(R.id.chartWeek)
                val title = requireContext().resources.getStringArray(R.array.weekDaysShort)
                initChart(chart, steps, title, DataRepository.WEEK)
            }, {})
        compositeDisposable.add(disposableWeek)

        calendar.timeInMillis = today
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)

        val minMonth =
            calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
        val firstDayOfMonth =
            calendar.timeInMillis

        // getActualMaximum gives the real month length, 28 to 31, so maxMonth is the key of the
        // month's last day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

        val maxMonth =
            calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
        val disposableMonth = repository.getSteps(DataRepository.MONTH, minMonth, maxMonth, firstDayOfMonth)
            .subscribe({ steps ->
                val chart = requireView().findViewById<CombinedChart>(R.id.chartMonth)
                val title = requireContext().resources.getStringArray(R.array.dayMonths)
                initChart(chart, steps, title, DataRepository.MONTH)
            }, {})
        compositeDisposable.add(disposableMonth)

        calendar.timeInMillis = today
        calendar.set(Calendar.HOUR_OF_DAY, 0)

        // Hourly keys add a two-digit hour: day of year 45 gives year*100000 + 4500 at hour 0 and
        // year*100000 + 4523 at hour 23, so minDay to maxDay covers today's 24 hours.
        val minDay = calendar.get(Calendar.YEAR) * 100000 + calendar.get(Calendar.DAY_OF_YEAR) * 100 + calendar.get(Calendar.HOUR_OF_DAY)
        val timeFrom =
            calendar.timeInMillis

        calendar.set(Calendar.HOUR_OF_DAY, 23)

        val maxDay = calendar.get(Calendar.YEAR) * 100000 + calendar.get(Calendar.DAY_OF_YEAR) * 100 + calendar.get(Calendar.HOUR_OF_DAY)
        val disposableDay = repository.getSteps(DataRepository.DAY, minDay, maxDay, timeFrom)
            .subscribe({ steps ->
                val chart = requireView().findViewById<CombinedChart>(R.id.chartToday)
                val title = requireContext().resources.getStringArray(R.array.time)
                initChart(chart, steps, title, DataRepository.DAY)
            }, {})
        compositeDisposable.add(disposableDay)
    }

    val rand = Random()
    // Include min and max
    fun randInt(min: Int, max: Int): Int {
        // With min 2 and max 5, nextInt(4) yields 0..3, and adding 2 gives 2..5.
        return rand.nextInt((max - min) + 1) + min
    }

    /**
     * Applies the same styling to any chart and lets time decide labels, bar width and visible
     * range; it needs mContext and the colours cached in onCreate.
     */
    private fun initChart(chart: CombinedChart, steps: List<Step>, title: Array<String>, time: Int) {
        chart.setBackgroundColor(colorTransparent)

        chart.isDragEnabled = false
        chart.setScaleEnabled(false)

        chart.contentDescription = ""

        val desc = chart.description
        desc.isEnabled = false

        // Disable legend
        val l = chart.legend
        l.isEnabled = false

        val marker =
            YourMarkerView(mContext!!, R.layout.custom_marker_view_layout, type, 0, false, steps)
        chart.marker = marker
        val rightAxis = chart.axisRight
        rightAxis.setDrawAxisLine(false)
        rightAxis.isEnabled = false

        // AXIS LEFT
        val leftAxis = chart.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.textColor = colorPinkLight3
        leftAxis.axisLineColor = colorPinkLight3
        leftAxis.axisMinimum = 0f

        //X
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.axisMinimum = 0f
        // Placeholder maximum, replaced from the data's xMax once the data is attached.
        xAxis.axisMaximum = 20f
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(false)
        xAxis.axisLineColor = colorPinkLight3
        xAxis.textColor = colorPinkLight3
        xAxis.valueFormatter = object : ValueFormatter() {

            override fun getFormattedValue(value: Float): String {
                // Bars sit at 1-based x positions, so week value 3 maps to title[2]; any x that
                // matches no rule gets an empty label.
                if (time == DataRepository.WEEK && value > 0 && value.toInt() <= title.size) {
                    return title[value.toInt() - 1]
                }

                // Hours get a label only every sixth position: 6, 12 and 18 give title[0],
                // title[1] and title[2].
                if (time == DataRepository.DAY && value > 0 && value < 24) {
                    if (value.toInt() % 6 == 0)
                        return title[value.toInt()/6 - 1]
                }

                // Month labels fall on multiples of five below 30, from 5 giving title[0] up to 25
                // giving title[4].
                if (time == DataRepository.MONTH && value > 0 && value < 30) {
                    if (value.toInt() % 5 == 0)
                        return title[value.toInt()/5 - 1]
                }

                return ""
            }
        }

        chart.renderer = CustomCombinedChartRenderer(
            chart, chart.animator, chart.viewPortHandler

        )
        // Bars are drawn first, so the line set's circles are painted over them.
        chart.drawOrder = arrayOf(
            CombinedChart.DrawOrder.BAR,
            CombinedChart.DrawOrder.BUBBLE,
            CombinedChart.DrawOrder.CANDLE,
            CombinedChart.DrawOrder.LINE,
            CombinedChart.DrawOrder.SCATTER
        )
        val data = CombinedData()
        data.setData(generateBarData(steps, type, time))
        // The line set adds x positions beyond the bars, which raises data.xMax.
        data.setData(generateLineData(time))

        chart.data = data


        // The axis ends just past the largest x: 7.25 for a week whose bars end at 7, 28.25 for
        // today and 38.25 for the month, because the line points at 28 and 38 lie beyond the 24
        // hourly and at most 31 daily bars.
        xAxis.axisMaximum = data.xMax + 0.25f

        chart.invalidate()

        // The visible range is set after the data because the chart computes it from the data
        // already attached.
        if (time == DataRepository.WEEK)
            chart.setVisibleXRangeMaximum(8f)
        else if(time == DataRepository.MONTH)
            chart.setVisibleXRangeMaximum(32f)
        else
            chart.setVisibleXRangeMaximum(24f)

        chart.visibility = View.VISIBLE
    }

    /**
     * Bar x is the 1-based index in steps, so position i stands for the i-th slot of the period;
     * null steps and zero values add no entry, leaving a gap instead of a zero-height bar.
     */
    private fun generateBarData(steps: List<Step?>, type: Int, time: Int): BarData {
        val barEntries = ArrayList<BarEntry>()

        for (i in 1..steps.size) {
            val step = steps[i - 1]

            if (step != null) {
                when (type) {
                    DataRepository.STEPS -> if (step.steps != 0)
                        barEntries.add(BarEntry(i.toFloat(), step.steps.toFloat()))
                    DataRepository.CALORIES -> if (step.calories != 0f)
                        barEntries.add(BarEntry(i.toFloat(), step.calories))
                    DataRepository.TIME -> if (step.minutes != 0)
                        barEntries.add(BarEntry(i.toFloat(), step.minutes.toFloat()))
                    DataRepository.DISTANCE -> if (step.meters != 0)
                        // Distance is divided by 1000, so 2500 meters becomes a bar of height 2.5.
                        barEntries.add(BarEntry(i.toFloat(), step.meters.toFloat() / 1000))
                }
            }

        }

        val set1 = BarDataSet(barEntries, "Bar 1")
        // Reads chartWeek from the current view whichever chart is being built, so the view must
        // still exist when the data arrives.
        set1.color = requireView().findViewById<CombinedChart>(R.id.chartWeek).xAxis.gridColor
        set1.valueTextColor =
            requireView().findViewById<CombinedChart>(R.id.chartWeek).xAxis.gridColor
        set1.valueTextSize = 12f
        set1.color = colorPinkLight3
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.highLightColor = colorPinkLight3
        set1.setDrawValues(false)

        val barData = BarData(set1)
        // Narrow bars for the week's slots, wider ones for the hours and the widest for the
        // month's days.
        if (time == DataRepository.WEEK)
            barData.setBarWidth(0.2f)
        else if (time == DataRepository.DAY)
            barData.setBarWidth(0.7f)
        else
            barData.setBarWidth(0.9f)

        return barData
    }

    private var colorPinkLight3 = 0
    private var colorTransparent = 0
    /**
     * Builds a zero-height line whose circles mark fixed x positions on the baseline, which also
     * stretches the x range.
     */
    private fun generateLineData(time: Int): LineData {
        val entries = ArrayList<Entry>()
        if (time == DataRepository.WEEK) {
            for (i in 1..7) {
                entries.add(Entry(i.toFloat(), 0f))
            }
        } else if(time == DataRepository.MONTH) {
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

        val color = Color.parseColor("#AA96C0")

        val d = LineDataSet(entries, null)
        // The line itself is transparent, so only the circles at y = 0 stay visible.
        d.color = ContextCompat.getColor(mContext!!, android.R.color.transparent)
        d.lineWidth = 2.5f
        d.circleRadius = 5f
        d.setCircleColor(color)
        d.fillColor = color
        d.setDrawCircleHole(false)
        d.mode = LineDataSet.Mode.LINEAR
        d.valueTextColor = color
        d.setDrawValues(false)
        d.isHighlightEnabled = false
        d.axisDependency = YAxis.AxisDependency.LEFT

        return LineData(d)
    }

    override fun onClick(v: View) {
        // Unknown ids return before any activity starts; the chosen period and the fragment's
        // metric are both passed to DetailGraphActivity.
        val time = when (v.id) {
            R.id.btnMoreToday, R.id.textMoreToday -> DataRepository.DAY
            R.id.btnMoreWeek, R.id.textMoreWeek -> DataRepository.WEEK
            R.id.btnMoreMonth, R.id.textMoreMonth -> DataRepository.MONTH
            else -> return
        }

        startActivity(DetailGraphActivity.makeIntent(mContext as AppCompatActivity, time, type))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the chart subscriptions but keeps the container usable for the next
        // onViewCreated.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, the container rejects any new subscription, which fits the end of the
        // fragment.
        compositeDisposable.dispose()
        nativeAd?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only on the first display.
        YandexMetrica.reportEvent("Graph Screen")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        // Nulling the context lets loadedNative destroy ads that arrive after detach.
        mContext = null
        super.onDetach()
    }
}
