/*
 * Feeds a RecyclerView with one fixed header row at position 0, inflated from the pulse layout,
 * followed by one row per ProgramWithWorkout. The list starts empty and is replaced as a whole by
 * dataSetChanged, which refreshes every row. Clicks go out through OnItemClick: the header calls
 * onPulseClick, and program rows share one listener that reads the bound item back from the row's
 * tag.
 */
package com.norbefen.fitnessapp.screen.warm_up

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.screen.utils.Images

class ProgramAdapter(private val mOnItemClick: OnItemClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mProgramWithWorkouts: List<ProgramWithWorkout>

    /**
     * This cast relies on onBindViewHolder storing the item in the row's tag before it attaches
     * this listener.
     */
    private val mInternalListener = View.OnClickListener {
        val item = it.tag as ProgramWithWorkout
        mOnItemClick.onItemClick(item)
    }

    /**
     * Keeps the given list and redraws every row, header included, instead of reporting item-level
     * changes.
     */
    fun dataSetChanged(programWithWorkouts: List<ProgramWithWorkout>) {
        mProgramWithWorkouts = programWithWorkouts
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_program, parent, false)
            ProgramHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_pulse, parent, false)
            StatisticsHolder(view)
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // A new listener object is attached each time the header is bound.
        if (getItemViewType(position) == HEADER) {
            val statisticsHolder = baseHolder as StatisticsHolder
            statisticsHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mOnItemClick.onPulseClick()
                }
            })
        } else {
            val programHolder = baseHolder as ProgramHolder
            // position 0 is the header, so items are shifted by one
            val workoutWithProgram = mProgramWithWorkouts[position - 1]
            programHolder.bind(workoutWithProgram)
            programHolder.itemView.tag = workoutWithProgram
            programHolder.itemView.setOnClickListener(mInternalListener)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the header, so an empty list still shows one row.
        return mProgramWithWorkouts.size +1
    }

    /**
     * Only position 0 is the header; every other position maps to list index position - 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            HEADER
        } else {
            ITEM
        }
    }


    inner class StatisticsHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ProgramHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * String.format below uses the default locale; 30 minutes reads as 30 followed by the
         * minute string.
         */
        @SuppressLint("DefaultLocale")
        fun bind(programWithWorkout: ProgramWithWorkout) {
            val context = view.context
            val program = programWithWorkout.program
            val workout = programWithWorkout.workout

            Images.loadImageFromDrawable(view.findViewById(R.id.ivBG), program.drawableResId)
            view.findViewById<TextView>(R.id.tvTitle).setText(program.titleResId)

            view.findViewById<TextView>(R.id.tvMin).text = String.format(
                    "%d %s", workout.minutes, context.getString(R.string.main_min)
            )
            view.findViewById<TextView>(R.id.tvExercises).text = String.format(
                    "%d %s", workout.exercises.size, context.getString(R.string.main_exercises_per_day)
            )
            // Visibility is set in both branches because recycled rows keep the state of the item
            // they showed before.
            if (program.isPremium) {
                view.findViewById<ImageView>(R.id.ivPremium).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.ivPremium).visibility = View.GONE
            }

        }
    }

    interface OnItemClick {
        fun onItemClick(programWithWorkout: ProgramWithWorkout)
        fun onPulseClick()
    }

    companion object {
        /**
         * View type ids; onCreateViewHolder treats any type other than ITEM as the header.
         */
        private const val ITEM = 0
        private const val HEADER = 1
    }

    init {
        // Starting empty makes getItemCount return 1 before any data arrives.
        mProgramWithWorkouts = ArrayList()
    }
}
