/*
 * Lets the user type a custom millilitre amount and reports a positive whole number to the host
 * through onSetMlClick. The fragment is itself the click listener for both buttons, so onClick
 * tells them apart by view id. The listener is the host context, which is checked and stored in
 * onAttach and cleared in onDetach. Cancel closes the dialog without reporting anything.
 */
package com.norbefen.fitnessapp.screen.water

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

class SetCustomMlDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnDialogListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_set_custom_ml, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
    }

    /**
     * Worked cases for OK: empty text returns early and leaves the dialog open. "250" parses to
     * 250, is reported and then dismissed. "0" or "-5" parse but fail value > 0, so the dialog
     * closes with nothing reported. Any other id, in practice btnCancel, goes straight to
     * dismiss().
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btnOk) {
            val etMl = requireView().findViewById<EditText>(R.id.etMl)
            if (TextUtils.isEmpty(etMl.text.toString())) {
                return
            } else {
                // Text that is not a decimal integer or is outside Int range keeps the dialog open,
                // as empty input does.
                val value = etMl.text.toString().toIntOrNull() ?: return
                // Zero and negative amounts are dropped without a callback, but still reach
                // dismiss() below.
                if (value > 0) {
                    listener!!.onSetMlClick(value)
                }
            }
        }
        dismiss()
    }

    interface OnDialogListener {
        fun onSetMlClick(volume: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnDialogListener. Otherwise attaching throws, so onClick never
        // runs without a listener.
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
        val TAG: String = SetCustomMlDialog::class.java.simpleName
    }
}
