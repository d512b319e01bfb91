/*
 * Shows a two-option radio group for gender and keeps it in sync with a stored boolean in the
 * injected KeyStorage. The host context saved in onAttach is used in onCreate to reach the App
 * component for injection, so attach must come before create, which the fragment lifecycle
 * ensures. onViewCreated first checks the button that matches the stored value, then attaches a
 * listener that writes each later selection back to storage.
 */
package com.norbefen.fitnessapp.screen.onboard.gender

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage

import javax.inject.Inject

class GenderFragment : Fragment() {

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
        return inflater.inflate(R.layout.fragment_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checking the button before the listener is attached keeps this initial selection from
        // being written back to storage.
        when (keyStorage.isGirl) {
            true -> requireView().findViewById<RadioButton>(R.id.rbGirl).isChecked = true
            false -> requireView().findViewById<RadioButton>(R.id.rbMan).isChecked = true
        }

        requireView().findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    // Ids other than the two buttons leave the stored value unchanged.
                    when(checkedId){
                        R.id.rbGirl -> keyStorage.isGirl = true
                        R.id.rbMan -> keyStorage.isGirl = false
                    }
                }
            }
        )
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
