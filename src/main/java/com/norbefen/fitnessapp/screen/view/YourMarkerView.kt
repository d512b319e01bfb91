/*
 * Shows the highlighted chart entry's y value as text, formatted by type as calories, hours and
 * minutes, kilometres or steps. When isExtended is set, a second line names the period. With time
 * DAY the x value is an hour and becomes an hour range; otherwise x is a 1-based position into
 * steps, whose id is a day id. The offset is computed once and keeps the marker centred above the
 * point.
 */
package com.norbefen.fitnessapp.screen.view

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.screen.utils.DateUtils
import com.norbefen.fitnessapp.screen.utils.Utils

class YourMarkerView(
    context: Context,
    layoutResource: Int,
    val type: Int,
    val time: Int,
    val isExtended: Boolean,
    val steps: List<Step>
) : MarkerView(context, layoutResource) {

    private val tvContent: TextView = findViewById(R.id.tvContent)
    /**
     * Nullable copy of the constructor context, dereferenced with !! wherever a string resource is
     * read.
     */
    private var mContext: Context? = context
    override fun refreshContent(e: Entry?, highlight: Highlight?) {

        if (e != null) {
            if (!isExtended) {
                tvContent.text = when (type) {
                    DataRepository.CALORIES -> Utils.format(e.y)
                    // y holds minutes: 135 shows as 2 and 15, each followed by its hour or minute
                    // string.
                    DataRepository.TIME -> ((e.y / 60).toInt().toString() + mContext!!.getString(R.string.hour) + ' ' + ((e.y % 60).toInt()).toString() + mContext!!.getString(R.string.minute))
                    DataRepository.DISTANCE -> (Utils.format(e.y) + ' ' + mContext!!.getString(R.string.km))
                    else -> (e.y.toInt().toString())
                }

            } else {
                val date = if (time == DataRepository.DAY) {
                    // Two-digit labels for the hour ending at x and the one before it, so x 14
                    // reads 13:00 - 14:00.
                    val hour = if((e.x).toInt() < 10) "0" + (e.x).toInt() else (e.x).toInt().toString()
                    val hourL = if ((e.x).toInt() -1 < 10) "0" + ((e.x).toInt() -1) else ((e.x).toInt() -1).toString()
                    hourL + ":00" + " - " + hour + ":00"
                } else {
                    // x starts at 1, so x 1 maps to steps[0]; the id is split into year and day of
                    // year as Utils.getIdDay built it.
                    val id = steps[(e.x).toInt() - 1].id
                    val year = id / 1000
                    val day = id % 1000
                    DateUtils.getFormatDate(day, year)
                }

                tvContent.text = when (type) {
                    DataRepository.CALORIES -> (Utils.format(e.y) + ' ' + mContext!!.getString(R.string.ccal) + " \n " + date)
                    DataRepository.TIME -> (((e.y).toInt() / 60).toString()
                            + mContext!!.getString(R.string.hour) + ' '
                            + ((e.y).toInt() % 60).toString()
                            + mContext!!.getString(R.string.minute)
                            + "  \n " + date)

                    DataRepository.DISTANCE -> (Utils.format(e.y) + ' ' + mContext!!.getString(R.string.km) + " \n " + date)
                    else -> ((e.y).toInt().toString() + ' ' + mContext!!.getString(R.string.graph_steps) + " \n " + date)
                }


            }
        }
        // The base MarkerView measures and lays out the view here, so it must run after the text
        // is set.
        super.refreshContent(e, highlight)
    }

    private var mOffset: MPPointF? = null
    override fun getOffset(): MPPointF {
        // Built from the view size on the first call and reused on every later call.
        if (mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = MPPointF(-(width / 2).toFloat(), -height.toFloat())
        }
        return mOffset!!
    }




}
