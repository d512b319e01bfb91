/*
 * A title-less dialog in the app's MyDialog style that shows dialog_water_drunk and closes when
 * its OK button is pressed.
 */
package com.norbefen.fitnessapp.screen.water

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

/**
 * Shown on the day's first drink.
 */
class WaterDrunkDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.dialog_water_drunk, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener { dismiss() }
    }

    companion object {
        val TAG: String = WaterDrunkDialog::class.java.simpleName
    }
}
