/*
 * Shows the user's health screen: current weight in the chosen unit, BMI with a tinted marker and
 * status text, a scrollable weight chart for a year, and, for users who are not subscribed, a
 * native ad. The lifecycle sets the order: onAttach stores the context, onCreate injects the
 * repository and key storage and resolves the colors, and onViewCreated wires the clicks and calls
 * updateParameters. updateParameters fills the weight and BMI views and starts loadData, whose
 * subscription stores the year and runs initChart; initChart builds the axes and month lines and
 * takes its data sets from generateLineData. Subscriptions live in one CompositeDisposable that is
 * cleared with the view and disposed in onDestroy.
 */
package com.norbefen.fitnessapp.screen.health

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Year
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.norbefen.fitnessapp.screen.utils.Utils
import com.norbefen.fitnessapp.screen.water.WaterActivity
import com.yandex.metrica.YandexMetrica

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class HealthFragment : Fragment(), View.OnClickListener, NativeHelper.NativeCallBack {

    /**
     * Set in onAttach and cleared in onDetach; the null check in loadedNative depends on this,
     * while the other uses dereference it with !! and assume the fragment is attached.
     */
    private var mContext: Context? = null

    @Inject
    lateinit var repository: DataRepository
    @Inject
    lateinit var keyStorage: KeyStorage

    /**
     * Written only by the loadData subscription; initChart, generateLineData and the axis
     * formatter all use it with !!, so they must run only after a value has arrived.
     */
    private var year: Year? = null
    private var colorGreen: Int = 0
    private var colorPinkLight3: Int = 0
    /**
     * The ad currently on screen; loadedNative destroys the one it replaces and onDestroy destroys
     * the last one.
     */
    private var nativeAd: UnifiedNativeAd? = null
    /**
     * Created in onCreate, which comes before onViewCreated, so loadData always has a container to
     * add to.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
        // Resolved once here and reused by initChart and generateLineData for every rebuild.
        colorPinkLight3 = ContextCompat.getColor(mContext!!, R.color.pinkLight3)
        colorGreen = ContextCompat.getColor(mContext!!, R.color.green)
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_health, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle).text = getText(R.string.health)
        requireView().findViewById<CardView>(R.id.cvTracker).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnAddWeight).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnEdit).setOnClickListener(this)
        updateParameters()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!keyStorage.isSubscribe) {
            // The context is cast to AppCompatActivity, so the host activity must be one; the
            // result arrives in loadedNative.
            NativeHelper.initNative(R.string.ad_native_health, mContext as AppCompatActivity, this)
        }
    }

    override fun loadedNative(ad: UnifiedNativeAd) {
        // The ad may load after onDetach has cleared mContext; in that case it is destroyed unused.
        if (mContext != null) {
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
            nativeAd = ad
            // Inflated with no parent, so the RelativeLayout sets the layout params in addView.
            val adViewXml = layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
            NativeHelper.populateUnifiedNativeAdView(nativeAd!!, adViewXml)
            // Old views are removed so only one ad view is ever shown. Without a view (the
            // fragment is on the back stack) the ad is only kept.
            view?.findViewById<RelativeLayout>(R.id.rlAd)?.removeAllViews()
            view?.findViewById<RelativeLayout>(R.id.rlAd)?.addView(adViewXml)
        } else ad.destroy()
    }

    /**
     * Every value comes from keyStorage, and requireView is used throughout, so this must only be
     * called while the view exists.
     */
    fun updateParameters() {
        loadData()
        // The string must match "Kg" exactly; any other value shows pounds.
        if (keyStorage.weightMeasurement == "Kg") {
            requireView().findViewById<TextView>(R.id.tvMeasure).setText(R.string.kg)
            requireView().findViewById<TextView>(R.id.tvWeight).text = Utils.format(keyStorage.weight)
        } else {
            requireView().findViewById<TextView>(R.id.tvMeasure).setText(R.string.lb)
            // Stored weight is in kilograms; convert to pounds
            requireView().findViewById<TextView>(R.id.tvWeight).text = Utils.format(keyStorage.weight / 0.45f)
        }
        val bmi = keyStorage.bmi
        requireView().findViewById<TextView>(R.id.tvBmi).text = Utils.format(bmi)
        // Marker position along a BMI scale of 0 to 45
        val triLocation = bmi * 0.0222222222f
        val params = requireView().findViewById<ImageView>(R.id.ivTriangle).layoutParams as ConstraintLayout.LayoutParams
        // BMI 22.5 gives a bias of 0.5, the middle of the scale; BMI 45 gives about 1.0, the right
        // end.
        params.horizontalBias = triLocation
        requireView().findViewById<ImageView>(R.id.ivTriangle).layoutParams = params
        val stringValue: Int
        val colorValue: Int
        // The ranges share their ends and the first match wins, so BMI 18.5 counts as small and 25
        // as normal; anything above 40 reaches else.
        when {
            bmi in 0f..18.5f -> {
                stringValue = R.string.health_imt_small
                colorValue = R.color.blue
            }
            bmi in 18.5f..25f -> {
                stringValue = R.string.health_imt_normal
                colorValue = R.color.green
            }
            bmi in 25f..30f -> {
                stringValue = R.string.health_imt_pre_obesity
                colorValue = R.color.orange
            }
            bmi in 30f..35f -> {
                stringValue = R.string.health_imt_obesity_first
                colorValue = R.color.orange2
            }
            bmi in 35f..40f -> {
                stringValue = R.string.health_imt_obesity_second
                colorValue = R.color.orangeRed
            }
            else -> {
                stringValue = R.string.health_imt_obesity_third
                colorValue = R.color.red
            }
        }
        // The marker and the background take the same color, so the scale and the arrow always
        // agree.
        requireView().findViewById<ImageView>(R.id.ivTriangle).setColorFilter(ContextCompat.getColor(mContext!!, colorValue))
        requireView().findViewById<ImageView>(R.id.ivBg).setColorFilter(ContextCompat.getColor(mContext!!, colorValue))
        requireView().findViewById<TextView>(R.id.tvHealthStatus).setText(stringValue)
    }

    private fun loadData() {
        // Each call adds another disposable; the year is replaced and the chart rebuilt on each
        // emission.
        val disposable = repository.getYearStat()
                .subscribe { year ->
                    this@HealthFragment.year = year
                    // initChart calls requireView, which is why onDestroyView clears the
                    // subscription before the view is gone.
                    initChart()
                }
        compositeDisposable.add(disposable)
    }

    private fun initChart() {
        requireView().findViewById<LineChart>(R.id.chartWeight).setScaleEnabled(false)
        requireView().findViewById<LineChart>(R.id.chartWeight).setContentDescription("")

        requireView().findViewById<LineChart>(R.id.chartWeight).description.isEnabled = false
        requireView().findViewById<LineChart>(R.id.chartWeight).legend.isEnabled = false

        requireView().findViewById<LineChart>(R.id.chartWeight).axisRight.setDrawAxisLine(false)
        requireView().findViewById<LineChart>(R.id.chartWeight).axisRight.isEnabled = false

        // The weight axis always starts at zero rather than at the lowest recorded weight.
        requireView().findViewById<LineChart>(R.id.chartWeight).axisLeft.axisMinimum = 0f
        requireView().findViewById<LineChart>(R.id.chartWeight).axisLeft.gridColor = colorPinkLight3
        requireView().findViewById<LineChart>(R.id.chartWeight).axisLeft.textColor = colorPinkLight3
        requireView().findViewById<LineChart>(R.id.chartWeight).axisLeft.axisLineColor = colorPinkLight3

        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.position = XAxis.XAxisPosition.BOTTOM
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.axisMinimum = 0f
        // This maximum is only used until the data is set below, where it is replaced by the
        // data's largest x.
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.axisMaximum = 20f
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.granularity = 1f
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.setDrawGridLines(false)
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.axisLineColor = colorPinkLight3
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.textColor = colorPinkLight3

        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // X values are indices into dayMonths, so each label is the day of month at that
                // index; fractional values are truncated by toInt.
                return year!!.dayMonths[value.toInt()]!!.dayOfMonth.toString()
            }
        }

        // A month label is drawn at every first day of a month
        var yearProgress = 1
        // When the data starts mid-month, that partial month gets no line, so the first line found
        // is labeled with monthName[1]; when it starts on the 1st, labeling begins at
        // monthName[0].
        if (year!!.dayMonths[0]!!.dayOfMonth == 1) yearProgress = 0
        // The month lines of an earlier load are removed first, so each month has one line.
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.removeAllLimitLines()
        for (i in 0 until year!!.dayMonths.size) {
            if (year!!.dayMonths[i]!!.dayOfMonth == 1) {
                // The line sits at the index of the 1st of the month and carries that month's
                // name.
                val limitLine = LimitLine(i.toFloat(), year!!.monthName[yearProgress]!!)
                // The month lines use the same color as the x axis.
                limitLine.lineColor = requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.axisLineColor
                requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.addLimitLine(limitLine)
                yearProgress += 1
            }
        }

        requireView().findViewById<LineChart>(R.id.chartWeight).data = generateLineData()
        // The transparent point at 364 makes xMax at least 364, so the axis ends at 364.25 and the
        // last point is not clipped at the edge.
        requireView().findViewById<LineChart>(R.id.chartWeight).xAxis.axisMaximum = requireView().findViewById<LineChart>(R.id.chartWeight).data.xMax + 0.25f
        requireView().findViewById<LineChart>(R.id.chartWeight).invalidate()
        // The chart shows at most 7 days at a time. This call comes after the data is set above,
        // because the chart computes the visible range from the current data.
        requireView().findViewById<LineChart>(R.id.chartWeight).setVisibleXRangeMaximum(7f)
        // Scrolls to the end of the year, so the latest seven days are shown first.
        requireView().findViewById<LineChart>(R.id.chartWeight).moveViewToX(365f)
        requireView().findViewById<LineChart>(R.id.chartWeight).setExtraOffsets(0f, 0f, 10f, 0f)
        requireView().findViewById<LineChart>(R.id.chartWeight).visibility = View.VISIBLE
    }

    /**
     * Returns two sets: the recorded weights and one transparent point that pins the x range.
     */
    private fun generateLineData(): LineData {
        val sets = ArrayList<ILineDataSet>()
        val entries = ArrayList<Entry>()
        var weightMesurement = keyStorage.weightMeasurement

        for (i in 0 until year!!.dayMonths.size) {
            // A weight of zero marks a day with no record; such days are skipped, and the curve
            // joins the recorded days around the gap instead of dropping to zero.
            if (year!!.dayMonths[i]!!.weight != 0f) {
                // Uses the same factor as updateParameters: 70 kg becomes about 155.6 lb.
                val weight = if (weightMesurement == "Kg") year!!.dayMonths[i]!!.weight else year!!.dayMonths[i]!!.weight / 0.45f
                entries.add(Entry(i.toFloat(), weight))
            }
        }

        val set = LineDataSet(entries, null)
        set.color = colorGreen
        set.lineWidth = 2.5f
        set.setCircleColor(colorGreen)
        set.circleRadius = 5f
        set.setDrawCircleHole(false)
        set.fillColor = colorGreen
        // A cubic curve is drawn through the points, so the line between records is smoothed.
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.valueTextSize = 10f
        set.valueTextColor = colorGreen
        set.setDrawValues(false)
        set.axisDependency = YAxis.AxisDependency.LEFT
        sets.add(set)

        // Invisible point on the last day so the x axis spans the whole year
        val entriesTrans = ArrayList<Entry>()
        entriesTrans.add(Entry(364f, 0.5f))

        // The color is transparent so the point is not seen, and highlighting is turned off so
        // tapping it shows nothing.
        val colorTrans = ContextCompat.getColor(mContext!!, android.R.color.transparent)
        val setTrans = LineDataSet(entriesTrans, null)
        setTrans.setCircleColor(colorTrans)
        setTrans.fillColor = colorTrans
        setTrans.valueTextColor = colorTrans
        setTrans.setDrawValues(false)
        setTrans.isHighlightEnabled = false
        sets.add(setTrans)

        return LineData(sets)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cvTracker -> {
                // Leaves this screen for the water tracker activity.
                val intentWater = Intent(context, WaterActivity::class.java)
                startActivity(intentWater)
            }
            R.id.btnAddWeight -> {
                // Both dialogs use childFragmentManager, so they belong to this fragment rather
                // than to the activity.
                ParameterDialog.newInstance(ParameterDialog.WEIGHT).show(childFragmentManager, ParameterDialog.TAG)
            }
            R.id.btnEdit -> {
                val dialog = ParametersDialog()
                dialog.show(childFragmentManager, ParametersDialog.TAG)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() drops pending subscriptions with the view but keeps the container usable for the
        // next view; dispose() in onDestroy ends it for good.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose ends the container for good, after onDestroyView has already cleared it.
        compositeDisposable.dispose()
        // Releases the last ad that loadedNative stored.
        nativeAd?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including returns from WaterActivity and the dialogs' host.
        YandexMetrica.reportEvent("Graph Screen")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        // Cleared before super.onDetach, so an ad that arrives later is destroyed in loadedNative
        // rather than shown.
        mContext = null
        super.onDetach()
    }
}
