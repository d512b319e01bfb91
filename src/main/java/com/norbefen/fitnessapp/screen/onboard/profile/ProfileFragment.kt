/*
 * Displays the stored height and weight as tappable text, converted to the unit each measurement
 * setting names, and opens a ParameterDialog for whichever value is tapped. The injected
 * KeyStorage is the only data source, and injection runs in onCreate through the context saved in
 * onAttach. update() rereads storage and rewrites both labels, so it can be called again after
 * stored values change. It works only while the view exists, because requireView throws otherwise.
 */
package com.norbefen.fitnessapp.screen.onboard.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.utils.Utils

import javax.inject.Inject

class ProfileFragment : Fragment(), View.OnClickListener {

    private var mContext: Context? = null

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        update()

        requireView().findViewById<TextView>(R.id.tvHeight).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWeight).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvHeight -> {
                // Both dialogs are shown in the child fragment manager under the same tag, and the
                // constant passed to newInstance selects which parameter the dialog handles.
                val dialog = ParameterDialog.newInstance(ParameterDialog.HEIGHT)
                dialog.show(childFragmentManager, ParameterDialog.TAG)
            }
            R.id.tvWeight -> {
                val dialog = ParameterDialog.newInstance(ParameterDialog.WEIGHT)
                dialog.show(childFragmentManager, ParameterDialog.TAG)
            }
        }
    }

    fun update() {
        // For any setting other than "Kg", the stored weight is divided by 0.45, so 90 becomes 200
        // lb.
        if (keyStorage.weightMeasurement == "Kg") {
            requireView()
                .findViewById<TextView>(R.id.tvWeight).text =
                "${Utils.format(keyStorage.weight)} ${getString(R.string.kg)}"
        } else {
            requireView()
                .findViewById<TextView>(R.id.tvWeight).text =
                "${Utils.format(keyStorage.weight / 0.45F)} ${getString(R.string.lb)}"
        }

        // For any setting other than "sm", the label shows feet by dividing by 30.48, so 183 shows
        // as about 6.0 before Utils.format.
        if (keyStorage.heightMeasurement == "sm") {
            requireView()
                .findViewById<TextView>(R.id.tvHeight).text =
                "${Utils.format(keyStorage.height)} ${getString(R.string.sm)}"
        } else {
            requireView()
                .findViewById<TextView>(R.id.tvHeight).text =
                "${Utils.format(keyStorage.height / 30.48F)} ${getString(R.string.ft)}"

        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }
}
