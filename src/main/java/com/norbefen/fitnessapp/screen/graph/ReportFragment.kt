/*
 * Shows a report screen with a title and four tabs for steps, calories, time and distance, each of
 * which swaps in a graph child fragment. Selecting a tab passes its position to updateFragment,
 * which reuses the child found under the tag "graphic" plus the position or builds one with
 * GraphFragment.newInstance. It then puts that child into the container. The steps graph is loaded
 * once the view exists, and each resume reports a screen event to the metrica library.
 */
package com.norbefen.fitnessapp.screen.graph

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.yandex.metrica.YandexMetrica

class ReportFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle).text = getText(R.string.report)
        // Tabs are added in this order, so positions 0 to 3 mean steps, calories, time and
        // distance, matching the when in updateFragment.
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(getString(R.string.report_step)))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(getString(R.string.report_calories)))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(getString(R.string.report_time)))
        requireView().findViewById<TabLayout>(R.id.tabs).addTab(requireView().findViewById<TabLayout>(R.id.tabs).newTab().setText(getString(R.string.report_dist)))


        // Only a new selection swaps the graph; reselecting the current tab does nothing.
        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateFragment(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // called when a tab is reselected
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // called when a tab becomes unselected
            }
        })

        // The first added tab is selected before the listener exists, so no callback fires for it;
        // this call loads the steps graph directly.
        updateFragment(0)
    }

    private fun updateFragment(position: Int) {
        // For example, position 2 gives the tag "graphic2".
        val fragmentName = FRAG_GRAPHIC + position
        var fragment = childFragmentManager.findFragmentByTag(fragmentName)
        if (fragment == null) {
            Log.d(TAG, "$fragmentName not found, creating a new one.")
            // graph type is the tab position plus one
            fragment = GraphFragment.newInstance(when (position) {
                // Any position outside 1 to 3, including 0, falls back to steps.
                1 -> DataRepository.CALORIES
                2 -> DataRepository.TIME
                3 -> DataRepository.DISTANCE
                else -> DataRepository.STEPS
            })
        } else {
            Log.d(TAG, "$fragmentName found.")
        }

        // Replace drops whatever child sits in the container; commit schedules the change rather
        // than running it at once.
        childFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragmentName)
                .commit()
    }

    companion object {

        private val TAG = ReportFragment::class.java.simpleName

        const val FRAG_GRAPHIC = "graphic"
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to the screen counts again.
        YandexMetrica.reportEvent("Report Screen")
    }
}
