/*
 * Asks the user to confirm a reset of steps in a title-less DialogFragment. onAttach requires the
 * host context to implement OnDialogListener and keeps it until onDetach. OK calls
 * onResetStepClick on the host and dismisses the dialog, while Cancel only dismisses it.
 */
package com.norbefen.fitnessapp.screen.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

class ResetAllDialog : DialogFragment() {

    /**
     * Non-null only between onAttach and onDetach.
     */
    private var listener: OnDialogListener? = null

    companion object {
        val TAG: String = ResetAllDialog::class.java.simpleName
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reset_all, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The host is told before the dialog is dismissed.
            listener!!.onResetStepClick()
            dismiss()
        }
        // Cancel does not call the listener at all.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
    }

    interface OnDialogListener {
        fun onResetStepClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogListener) {
            listener = context
        } else {
            // Attaching to a host that lacks OnDialogListener throws, so the missing callback
            // shows up at attach time rather than on a click.
            throw RuntimeException(context.toString() + " must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
