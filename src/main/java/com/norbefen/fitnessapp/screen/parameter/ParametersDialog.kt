/*
 * Shows a dialog for editing the user's weight and height, each with a pair of unit toggles (Kg/lb
 * and sm/ft). Values are kept in KeyStorage in Kg and sm. onViewCreated shows them in whichever
 * unit was last saved. Tapping a toggle runs switchActive to recolour the pair and convert the
 * typed number, and Save converts back, writes KeyStorage and the repository, then notifies the
 * host. The host must implement OnDialogListener, because onAttach takes it as both the listener
 * and the context used for injection in onCreate.
 */
package com.norbefen.fitnessapp.screen.parameter

import android.annotation.SuppressLint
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

class ParametersDialog : DialogFragment(), View.OnClickListener {

    /**
     * Both fields are filled by the injection in onCreate, so nothing may read them before that
     * call.
     */
    @Inject
    lateinit var dataRepository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    /**
     * Set in onAttach and cleared in onDetach; onCreate dereferences it, which works because
     * onAttach runs before onCreate.
     */
    private var mContext: Context? = null
    private var mListener: OnDialogListener? = null

    /**
     * Weight unit codes: WEIGHT (1) means Kg and WEIGHT + 1 (2) means lb. The Last copy records
     * the unit the text field currently holds, so switchActive converts only when it differs from
     * the active one.
     */
    private var mActiveMeasure1 = WEIGHT
    private var mLastActiveMeasure1 = WEIGHT
    /**
     * Height unit codes: 1 means sm and 2 means ft, with the Last copy playing the same role as
     * for weight.
     */
    private var mActiveMeasure2 = WEIGHT
    private var mLastActiveMeasure2 = WEIGHT

    companion object {
        val TAG: String = ParametersDialog::class.java.simpleName
        /**
         * switchActive only compares its argument with WEIGHT; any other value, HEIGHT included,
         * takes the height branch.
         */
        const val WEIGHT = 1
        const val HEIGHT = 3
    }

    /**
     * Implemented by the hosting context and called once per completed save, after the new values
     * are stored.
     */
    interface OnDialogListener {
        fun onSaveValue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection reaches the application through mContext, which onAttach has already set.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
        (mContext!!.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_parameters, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Weight is stored in Kg; for lb it is shown divided by 0.45, so 45 stored shows as about
        // 100.
        val weight: Float = keyStorage.weight
        if (keyStorage.weightMeasurement == "Kg") {
            requireView().findViewById<EditText>(R.id.etWeight).setText(weight.toString())
            mActiveMeasure1 = WEIGHT
        } else /* lb */ {
            requireView().findViewById<EditText>(R.id.etWeight).setText((weight / 0.45).toString())
            mActiveMeasure1 = WEIGHT + 1
        }
        // Copying the unit into the Last field first means this switchActive call only colours the
        // toggles and does not convert the text just set.
        mLastActiveMeasure1 = mActiveMeasure1
        switchActive(WEIGHT)

        // Height is stored in sm; for ft it is shown divided by 30.48, so 182.88 stored shows as
        // about 6.
        val height: Float = keyStorage.height
        if (keyStorage.heightMeasurement == "sm") {
            mActiveMeasure2 = 1
            requireView().findViewById<EditText>(R.id.etHeight).setText(height.toString())
        } else {
            mActiveMeasure2 = 2
            requireView().findViewById<EditText>(R.id.etHeight).setText((height / 30.48f).toString())
        }
        mLastActiveMeasure2 = mActiveMeasure2
        switchActive(HEIGHT)

        // Posted so the cursor is moved to the end of each field's text after the current setup
        // has finished.
        requireView().findViewById<EditText>(R.id.etWeight).post {
            requireView().findViewById<EditText>(R.id.etWeight).setSelection(requireView().findViewById<EditText>(R.id.etWeight).text.toString().length)
        }
        requireView().findViewById<EditText>(R.id.etHeight).post {
            requireView().findViewById<EditText>(R.id.etHeight).setSelection(requireView().findViewById<EditText>(R.id.etHeight).text.toString().length)
        }

        requireView().findViewById<TextView>(R.id.tvKg).setOnClickListener { onActiveClick(it) }
        requireView().findViewById<TextView>(R.id.tvLb).setOnClickListener { onActiveClick(it) }
        requireView().findViewById<TextView>(R.id.tvSm).setOnClickListener { onActiveClick(it) }
        requireView().findViewById<TextView>(R.id.tvFt).setOnClickListener { onActiveClick(it) }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener(this)
    }

    /**
     * Only records the newly chosen unit; switchActive then does the recolouring and any
     * conversion. Ids other than the four unit views are ignored.
     */
    fun onActiveClick(view: View) {
        when (view.id) {
            R.id.tvKg -> {
                mActiveMeasure1 = WEIGHT
                switchActive(WEIGHT)
            }
            R.id.tvLb -> {
                mActiveMeasure1 = WEIGHT + 1
                switchActive(WEIGHT)
            }
            R.id.tvSm -> {
                mActiveMeasure2 = 1
                switchActive(HEIGHT)
            }
            R.id.tvFt -> {
                mActiveMeasure2 = 2
                switchActive(HEIGHT)
            }
        }
    }

    /**
     * @param type 1:Weight, 3:Height
     */
    @SuppressLint("SetTextI18n")
    private fun switchActive(type: Int) {
        if (type == WEIGHT) {
            // The active weight unit gets the pink background and the other one the light blue.
            if (mActiveMeasure1 == WEIGHT) {
                requireView().findViewById<TextView>(R.id.tvKg).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
                requireView().findViewById<TextView>(R.id.tvLb).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
            } else {
                requireView().findViewById<TextView>(R.id.tvLb).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
                requireView().findViewById<TextView>(R.id.tvKg).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
            }

            // Text is converted only when the unit actually changes, so tapping the unit that is
            // already active leaves it alone. Empty text, or text that is not a number such as a
            // lone ".", counts as 0.
            if (mLastActiveMeasure1 != mActiveMeasure1) {
                val weightInput: String = requireView().findViewById<EditText>(R.id.etWeight).text.toString()
                val weightValue = weightInput.toFloatOrNull() ?: 0f
                // Switching lb to Kg multiplies by 0.45 and Kg to lb divides, so 100 lb becomes
                // about 45 Kg and back.
                if (mActiveMeasure1 == WEIGHT) {
                    requireView().findViewById<EditText>(R.id.etWeight).setText((weightValue * 0.45f).toString())
                } else {
                    requireView().findViewById<EditText>(R.id.etWeight).setText((weightValue / 0.45f).toString())
                }
            }
            // Recorded after any conversion so a repeat tap on the same unit leaves the text
            // untouched.
            mLastActiveMeasure1 = mActiveMeasure1
        } else {
            if (mActiveMeasure2 == 1) {
                requireView().findViewById<TextView>(R.id.tvSm).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
                requireView().findViewById<TextView>(R.id.tvFt).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
            } else {
                requireView().findViewById<TextView>(R.id.tvFt).setBackgroundResource(R.drawable.bg_pink_with_small_radius)
                requireView().findViewById<TextView>(R.id.tvSm).setBackgroundResource(R.drawable.bg_blue_light_with_radius)
            }

            // Same change-only rule as weight; 6 ft becomes about 182.88 sm, and switching back
            // divides by 30.48.
            if (mLastActiveMeasure2 != mActiveMeasure2) {
                val heightInput: String = requireView().findViewById<EditText>(R.id.etHeight).text.toString()
                val heightValue = heightInput.toFloatOrNull() ?: 0f
                if (mActiveMeasure2 == 1) {
                    requireView().findViewById<EditText>(R.id.etHeight).setText((heightValue * 30.48f).toString())
                } else {
                    requireView().findViewById<EditText>(R.id.etHeight).setText((heightValue / 30.48f).toString())
                }
            }
            mLastActiveMeasure2 = mActiveMeasure2
        }
    }

    /**
     * Cancel closes without writing anything. Save writes weight, then height, then tells the
     * repository and the listener, and only then dismisses.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> dismiss()

            R.id.btnSave -> {
                val weightInput: String = requireView().findViewById<EditText>(R.id.etWeight).text.toString()
                // Text that is not a number, such as a lone ".", is not saved and the dialog stays.
                var weight = if (!TextUtils.isEmpty(weightInput)) weightInput.toFloatOrNull() ?: return else 0f
                val weightM: String
                if (mActiveMeasure1 == WEIGHT) {
                    weightM = "Kg"
                } else {
                    weightM = "lb"
                    // lb is turned into Kg before storing, so 100 lb is stored as about 45; empty
                    // input stores 0 with whichever unit is active.
                    weight *= 0.45f
                }
                keyStorage.weight = weight
                keyStorage.weightMeasurement = weightM
                // The weight is both kept as the current value in KeyStorage and passed to the
                // repository through insertWeight.
                dataRepository.insertWeight(weight)

                val heightInput: String = requireView().findViewById<EditText>(R.id.etHeight).text.toString()
                // Parsed like weight: empty text means 0, and text that is not a number returns
                // here without saving height or dismissing.
                var height = if (!TextUtils.isEmpty(heightInput)) heightInput.toFloatOrNull() ?: return else 0f
                val heightM: String
                if (mActiveMeasure2 == 1) {
                    heightM = "sm"
                } else {
                    heightM = "ft"
                    // ft is turned into sm before storing, so 6 ft is stored as about 182.88.
                    height *= 30.48f
                }
                keyStorage.height = height
                keyStorage.heightMeasurement = heightM
                // Called only after both values and their units have been written to KeyStorage.
                dataRepository.updateParameter()
                // Non-null while the dialog is attached, since onAttach sets it and only onDetach
                // clears it.
                mListener!!.onSaveValue()

                dismiss()
            }

            else -> {}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement OnDialogListener; otherwise attaching fails with a
        // RuntimeException, so the dialog cannot run without a host that handles saves.
        if (context !is OnDialogListener) {
            throw RuntimeException("$context must implement OnDialogListener")
        } else {
            mContext = context
            this.mListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Both references are dropped so the dialog does not keep the host after detaching.
        mContext = null
        mListener = null
    }
}
