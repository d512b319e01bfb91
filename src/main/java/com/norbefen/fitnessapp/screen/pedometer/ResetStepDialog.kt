/*
 * Confirmation dialog for resetting the day's steps: OK calls onResetStepClick on the host and
 * closes, while Cancel only closes. The host is the context passed to onAttach, which must
 * implement OnDialogListener or attaching throws.
 */
package com.norbefen.fitnessapp.screen.pedometer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.norbefen.fitnessapp.R

class ResetStepDialog : DialogFragment() {
    /**
     * Held only between onAttach and onDetach, so the OK handler relies on the dialog being
     * attached.
     */
    private var listener: OnDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnDialogListener) {
            throw RuntimeException("$context must implement OnDialogListener")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar and applies the app's dialog style before the view is created.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_reset_step, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnOk: Button = requireView().findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            // The listener is notified before dismissing, while the fragment is still attached.
            listener!!.onResetStepClick()
            dismiss()
        }

        val btnCancel: Button = requireView().findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener { dismiss() }
    }

    interface OnDialogListener {
        fun onResetStepClick()
    }

    companion object {
        /**
         * Used as the fragment manager tag when the dialog is shown.
         */
        val TAG = ResetStepDialog::class.java.simpleName!!
    }
}
