/*
 * Binds a list of Week objects to a sticky-header RecyclerView, where each week is one section
 * with a header and each of its steps is one item row. The ids of the steps chosen for deletion
 * are kept in removeIdSet and mirrored into each step's isChecked flag, so rebound rows show the
 * right checkbox state. Edit mode controls only whether the checkboxes are shown. Leaving edit
 * mode, or loading new weeks through setWeeks, clears the selection. After setWeeks or
 * setEditMode, the SectioningAdapter base is told to redraw every section.
 */
package com.norbefen.fitnessapp.screen.history

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Week
import com.norbefen.fitnessapp.screen.utils.DateUtils
import com.norbefen.fitnessapp.screen.utils.Utils
import java.util.ArrayList
import java.util.LinkedHashSet
import org.zakariya.stickyheaders.SectioningAdapter

class WeekAdapter : SectioningAdapter() {
    private val weeks = ArrayList<Week>()
    /**
     * Holds the ids of the steps checked for deletion, in the order they were first checked.
     * Toggling an id twice removes it, so it is never counted twice.
     */
    private val removeIdSet = LinkedHashSet<Int>()
    private var editMode = false

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * affect the rows. Any pending selection and edit mode are dropped.
     */
    fun setWeeks(weeks: List<Week>) {
        this.weeks.clear()
        this.weeks.addAll(weeks)
        removeIdSet.clear()
        editMode = false
        notifyAllSectionsDataSetChanged()
    }

    /**
     * Returns the live set itself, not a copy, so it reflects later toggles and is emptied by
     * setEditMode(false) or setWeeks.
     */
    fun getRemoveIdsList(): Set<Int> {
        return removeIdSet
    }


    val isEditMode get() = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Leaving edit mode clears both the id set and every step's isChecked flag, which keeps
        // the two matching.
        if (!this.editMode) {
            removeIdSet.clear()
            weeks.forEach { w -> w.steps.forEach { s -> s.isChecked = false } }
        }
        notifyAllSectionsDataSetChanged()
    }

    override fun getNumberOfSections(): Int {
        return weeks.size
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return weeks[sectionIndex].steps.size
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, itemType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent!!.context)
        val view = layoutInflater.inflate(R.layout.item_week_day, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerType: Int): HeaderViewHolder {
        val layoutInflater = LayoutInflater.from(parent!!.context)
        val view = layoutInflater.inflate(R.layout.item_week_header, parent, false)
        return HeaderViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemType: Int) {
        val step = weeks[sectionIndex].steps[itemIndex]
        val ivh = viewHolder as ItemViewHolder
        // A missing title is built from the id and cached on the step, so later binds reuse it.
        // For id 45123, getFormatDate receives 123 and 45.
        if (TextUtils.isEmpty(step.title))
            step.title = DateUtils.getFormatDate(step.id % 1000, step.id / 1000)
        ivh.tvSteps.text = step.steps.toString()
        ivh.tvDay.text = step.title
        // Meters are shown in thousands before formatting, so 2500 becomes 2.5.
        ivh.tvDistance.text = Utils.format(step.meters / 1000f)
        ivh.tvCalories.text = Utils.format(step.calories)
        // For 135 minutes this gives 2 hours and 15 minutes.
        val hours = step.minutes / 60
        val minutes = step.minutes % 60
        ivh.tvTime.text = "$hours" + ivh.itemView.context.getString(R.string.hour) + " $minutes" + ivh.itemView.context.getString(R.string.minute)
        ivh.cb.isChecked = step.isChecked
        // The step id is stored on the checkbox so the shared listener knows which step was
        // toggled. A recycled row carries the id of the step it is bound to now.
        ivh.cb.tag = step.id
        ivh.cb.setOnClickListener(onClickListener)
        if (editMode) ivh.cb.visibility = View.VISIBLE else ivh.cb.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onBindHeaderViewHolder(viewHolder: SectioningAdapter.HeaderViewHolder, sectionIndex: Int, headerType: Int) {
        val week = weeks[sectionIndex]
        val hvh = viewHolder as HeaderViewHolder
        hvh.tvSteps.text = "${week.countSteps} ${hvh.itemView.context.getString(R.string.history_steps)}"
        hvh.tvWeek.text = week.title
    }

    /**
     * Toggles the tapped step's id in the set, then copies the result into the isChecked flag of
     * every step with that id, so a later rebind shows the same state. No redraw is requested,
     * because the checkbox already shows the tap.
     */
    private val onClickListener = View.OnClickListener { v ->
        val id = v.tag as Int
        if (removeIdSet.contains(id)) {
            removeIdSet.remove(id)
        } else {
            removeIdSet.add(id)
        }
        weeks.forEach { w -> w.steps.forEach { s -> if (s.id == id) s.isChecked = removeIdSet.contains(id) } }

    }

    inner class HeaderViewHolder(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        internal var tvWeek: TextView = itemView.findViewById(R.id.tvWeek)
        internal var tvSteps: TextView = itemView.findViewById(R.id.tvSteps)
    }

    inner class ItemViewHolder(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        internal var cb: CheckBox = itemView.findViewById(R.id.cb)
        internal var tvDay: TextView = itemView.findViewById(R.id.tvDay)
        internal var tvSteps: TextView = itemView.findViewById(R.id.tvSteps)
        internal var tvCalories: TextView = itemView.findViewById(R.id.tvCalories)
        internal var tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        internal var tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }
}
