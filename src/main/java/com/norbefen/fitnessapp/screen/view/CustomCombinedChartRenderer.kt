/*
 * Renders a CombinedChart exactly as the library's CombinedChartRenderer does, adding nothing, and
 * only forwards the chart, animator and viewport handler.
 */
package com.norbefen.fitnessapp.screen.view

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomCombinedChartRenderer(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : CombinedChartRenderer(chart, animator, viewPortHandler)
