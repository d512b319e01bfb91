/*
 * A non-cancelable dialog that offers continue and exit and passes each choice to the hosting
 * context. The host must implement OnDialogListener. onAttach takes the host as the listener and
 * onDetach clears it, so the listener is set only while the dialog is attached. Each time the
 * dialog resumes, a view event is reported to YandexMetrica.
 */
package com.norbefen.fitnessapp.screen.exit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R
import com.yandex.metrica.YandexMetrica

class ExitDialog : DialogFragment(), View.OnClickListener {

    private var mListener: OnDialogListener? = null
    private var mContext: Context? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_exit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back key and outside taps do not close the dialog, so the user has to pick one of
        // the two buttons.
        isCancelable = false

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        requireView().findViewById<Button>(R.id.btnContinue).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnExit).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Exit Screen")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnContinue -> {
                // Continue closes the dialog itself before notifying the host. Exit only notifies,
                // leaving any closing to the host.
                dismiss()
                mListener!!.continueClick()
            }
            R.id.btnExit -> {
                mListener!!.exitClick()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
        if (context is OnDialogListener) {
            mContext = context
            mListener = context
        } else
            throw RuntimeException("$context must implement OnDialogListener")
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
        mListener = null
    }

    interface OnDialogListener {
        fun continueClick()
        fun exitClick()
    }

    companion object {
        val TAG: String = ExitDialog::class.java.simpleName
    }
}
