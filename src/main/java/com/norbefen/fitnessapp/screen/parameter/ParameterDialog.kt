/*
 * Shows a dialog for editing the stored weight or height in one of two units, with a tab for each
 * unit. The host activity must implement OnDialogListener: onAttach keeps it as both context and
 * listener, and onCreate needs that context for injection and reads the type from arguments, so
 * the dialog must come from newInstance and be attached first. onViewCreated fills the field from
 * KeyStorage in the saved unit. switchActive recolours the tabs and converts the typed number when
 * the unit changes. onClick stores the number back in the first unit and notifies the listener.
 */
package com.norbefen.fitnessapp.screen.parameter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import javax.inject.Inject

class ParameterDialog : DialogFragment(), View.OnClickListener {
    @Inject
    lateinit var dataRepository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    private var mContext: Context? = null
    private var mListener: OnDialogListener? = null
    /**
     * 1 selects the tvFirst unit and 2 selects tvSecond.
     */
    private var mActiveMeasure = 1
    /**
     * The unit the field's text is currently written in; switchActive converts the text only when
     * this differs from mActiveMeasure.
     */
    private var mLastActiveMeasure = 1
    private var mType = WEIGHT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
        (mContext!!.applicationContext as App).component.inject(this)
        // Throws unless arguments were set, as newInstance does.
        mType = arguments!!.getInt(EXTRA_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_parameter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A type other than WEIGHT or HEIGHT, such as TARGET_WEIGHT, gets no title, text or unit
        // labels here.
        when (mType) {
            WEIGHT -> {
                val weight = keyStorage.weight
                requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.parameter_weight)
                if (keyStorage.weightMeasurement == "Kg") {
                    requireView().findViewById<EditText>(R.id.etParameter).setText(weight.toString())
                    mActiveMeasure = 1
                } else {
                    // Weight is stored in the first unit, so a stored 90 appears as 90 / 0.45 =
                    // 200.0 when the saved measurement is not "Kg".
                    requireView().findViewById<EditText>(R.id.etParameter).setText((weight / 0.45).toString())
                    mActiveMeasure = 2
                }
                // Matching the last unit to the active one makes the next switchActive call only
                // colour the tabs, leaving the value just filled unconverted.
                mLastActiveMeasure = mActiveMeasure
                switchActive()
                requireView().findViewById<TextView>(R.id.tvFirst).setText(R.string.kg)
                requireView().findViewById<TextView>(R.id.tvSecond).setText(R.string.lb)
            }
            HEIGHT -> {
                val height = keyStorage.height
                requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.parameter_height)
                if (keyStorage.heightMeasurement == "sm") {
                    mActiveMeasure = 1
                    requireView().findViewById<EditText>(R.id.etParameter).setText(height.toString())
                } else {
                    mActiveMeasure = 2
                    requireView().findViewById<EditText>(R.id.etParameter).setText((height / 30.48f).toString())
                }
                mLastActiveMeasure = mActiveMeasure
                switchActive()
                requireView().findViewById<TextView>(R.id.tvFirst).setText(R.string.sm)
                requireView().findViewById<TextView>(R.id.tvSecond).setText(R.string.ft)
            }
        }
        // Posting defers the cursor move until the view has processed the new text, so the cursor
        // lands after the last character.
        requireView().findViewById<EditText>(R.id.etParameter).post {
            requireView().findViewById<EditText>(R.id.etParameter)
                .setSelection(requireView().findViewById<EditText>(R.id.etParameter).text.toString().length)
        }
        requireView().findViewById<TextView>(R.id.tvFirst).setOnClickListener { onActiveClick(it) }
        requireView().findViewById<TextView>(R.id.tvSecond).setOnClickListener { onActiveClick(it) }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener(this)
    }

    fun onActiveClick(view: View) {
        when (view.id) {
            R.id.tvFirst -> mActiveMeasure = 1
            R.id.tvSecond -> mActiveMeasure = 2
        }
        switchActive()
    }

    private fun switchActive() {
        if (mActiveMeasure == 1) {
            requireView().findViewById<TextView>(R.id.tvFirst).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
            requireView().findViewById<TextView>(R.id.tvSecond).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
        } else {
            requireView().findViewById<TextView>(R.id.tvSecond).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
            requireView().findViewById<TextView>(R.id.tvFirst).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
        }
        // Example for weight: the field holds "90" in the first unit, and tapping tvSecond turns
        // it into 90 / 0.45 = 200.0; tapping tvFirst again gives 200 * 0.45 = 90.0.
        if (mLastActiveMeasure != mActiveMeasure) {
            val input = requireView().findViewById<EditText>(R.id.etParameter).text.toString()
            // An empty field, or text that is not a number such as a lone ".", counts as 0.
            val value = input.toFloatOrNull() ?: 0f
            if (mType == WEIGHT) {
                if (mActiveMeasure == 1) {
                    requireView().findViewById<EditText>(R.id.etParameter).setText((value * 0.45f).toString())
                } else {
                    requireView().findViewById<EditText>(R.id.etParameter).setText((value / 0.45f).toString())
                }
            } else {
                // Example for height: 6 in the second unit becomes 6 * 30.48 = 182.88 in the
                // first.
                if (mActiveMeasure == 1) {
                    requireView().findViewById<EditText>(R.id.etParameter).setText((value * 30.48f).toString())
                } else {
                    requireView().findViewById<EditText>(R.id.etParameter).setText((value / 30.48f).toString())
                }
            }
            mLastActiveMeasure = mActiveMeasure
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> dismiss()
            R.id.btnSave -> {
                when (mType) {
                    WEIGHT -> {
                        val input = requireView().findViewById<EditText>(R.id.etParameter).text.toString()
                        // Empty input saves 0, while text that does not parse as a number returns
                        // without saving, so the dialog stays open.
                        var value = if (!TextUtils.isEmpty(input)) input.toFloatOrNull() ?: return else 0f
                        val measurement = if (mActiveMeasure == 1) {
                            "Kg"
                        } else {
                            // Storage always holds the first-unit value, so 200 typed in the
                            // second unit is saved as 90. The measurement string records only
                            // which unit to show next time.
                            value *= 0.45f
                            "lb"
                        }
                        keyStorage.weight = value
                        keyStorage.weightMeasurement = measurement
                        // Weight is also passed to insertWeight, while height below only updates
                        // KeyStorage.
                        dataRepository.insertWeight(value)
                    }
                    HEIGHT -> {
                        val input = requireView().findViewById<EditText>(R.id.etParameter).text.toString()
                        var value = if (!TextUtils.isEmpty(input)) input.toFloatOrNull() ?: return else 0f
                        val measurement: String
                        if (mActiveMeasure == 1) {
                            measurement = "sm"
                        } else {
                            measurement = "ft"
                            value *= 30.48f
                        }
                        keyStorage.height = value
                        keyStorage.heightMeasurement = measurement
                    }
                }
                // Runs for every type, including one that matched neither branch above.
                dataRepository.updateParameter()
                // mListener is non-null only between onAttach and onDetach, which holds while the
                // dialog is showing.
                mListener!!.onSaveValue()
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context doubles as the listener, so attaching to a context that does not
        // implement OnDialogListener fails immediately.
        if (context is OnDialogListener) {
            mContext = context
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping both references means the fragment keeps no hold on the host after detaching.
        mContext = null
        mListener = null
    }

    interface OnDialogListener {
        fun onSaveValue()
    }

    companion object {
        val TAG: String = ParameterDialog::class.java.simpleName
        const val WEIGHT = 1
        const val TARGET_WEIGHT = 2
        const val HEIGHT = 3
        const val EXTRA_TYPE = "type"

        /**
         * Puts the type into the arguments that onCreate reads, so the type is restored with the
         * fragment's arguments.
         */
        fun newInstance(type: Int): ParameterDialog {
            val dialog = ParameterDialog()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            dialog.arguments = bundle
            return dialog
        }
    }
}
