/*
 * Asks the user to confirm a reset and passes a confirmation on to the hosting context. onAttach
 * requires that context to implement OnDialogListener and stores it. The OK button calls
 * onResetWaterClick and then closes the dialog, while Cancel only closes it. onDetach clears the
 * stored reference, so the click handlers depend on running between attach and detach.
 */
package com.norbefen.fitnessapp.screen.water

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

class ResetWaterDialog : DialogFragment() {
    private var listener: OnDialogListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar and applies the app's dialog theme; setStyle has to run in
        // onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reset_water, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // The host is notified before dismiss(), while the fragment is still attached and
                // listener is still set.
                listener!!.onResetWaterClick()
                dismiss()
            }
        })
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    interface OnDialogListener {
        fun onResetWaterClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context passed here must implement OnDialogListener. Any other host fails at attach
        // time with a RuntimeException instead of at the first click.
        listener = if (context is OnDialogListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        val TAG: String = ResetWaterDialog::class.java.simpleName
    }
}
