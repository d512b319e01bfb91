/*
 * Recycler adapter that shows exercises as rows with an animated GIF, the name and a reps label.
 * The given list is copied once at construction, so later changes to it do not appear. Each bound
 * row stores its Exercise as the view tag. One shared click listener reads that tag back and
 * passes the exercise to the OnItemClick callback.
 */
package com.norbefen.fitnessapp.screen.exercises

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Exercise
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class ExerciseAdapter(private val mOnItemClick: OnItemClick, exercises: List<Exercise>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single listener serves every row. It identifies the row by its tag, so a recycled view
     * reports the item it currently shows.
     */
    private val mInternalListener = View.OnClickListener { v ->
        val exercise = v.tag as Exercise
        mOnItemClick.onItemClick(exercise)
    }

    /**
     * The list holds only Exercise objects, because init adds nothing else. getItemViewType
     * returns ITEM for every position, so the casts in onBindViewHolder hold.
     */
    private val mObjectList = ArrayList<Any>()

    init {
        mObjectList.addAll(exercises)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise, parent, false)
        return ExerciseHolder(view)
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM) {
            val exercise = mObjectList[position] as Exercise
            val holder = baseHolder as ExerciseHolder
            holder.bind(exercise)
            // The tag is reset on every bind, so a reused view never reports the exercise it
            // showed before.
            baseHolder.itemView.tag = exercise
            baseHolder.itemView.setOnClickListener(mInternalListener)
        }
    }

    override fun getItemCount(): Int {
        return mObjectList.size
    }

    override fun getItemViewType(position: Int): Int {
        return ITEM
    }

    interface OnItemClick {
        fun onItemClick(exercise: Exercise)
    }

    inner class ExerciseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(exercise: Exercise) {
            try {
                // The asset path is built from the id, for example id 7 gives gifs/workout/7.gif.
                // If the file is missing, an IOException is logged, the image view is left
                // unchanged, and the text below is still set.
                val gifFromAssets = GifDrawable(itemView.context.assets, "gifs/workout/" + exercise.id + ".gif")
                itemView.findViewById<GifImageView>(R.id.giv).setImageDrawable(gifFromAssets)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = exercise.name
            // Type 2 exercises are timed, so reps are shown in seconds
            if (exercise.type == 2) {
                itemView.findViewById<TextView>(R.id.tvReps).text =
                    exercise.reps.toString() + " " + itemView.context.getString(R.string.workout_sec)
            } else {
                // For example, reps 12 on a non-timed exercise shows "x 12". A type 2 exercise
                // with reps 30 shows 30 followed by the workout_sec string.
                itemView.findViewById<TextView>(R.id.tvReps).text = "x " + exercise.reps.toString()
            }
        }
    }

    companion object {
        private const val ITEM = 0
    }
}
