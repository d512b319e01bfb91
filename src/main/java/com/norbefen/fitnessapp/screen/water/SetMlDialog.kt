/*
 * Offers five preset amounts and a custom option, then reports the choice to the host. The
 * fragment is the single click listener for six rows and the Cancel button. onClick maps each row
 * id to a call on OnDialogListener and then dismisses in every case. The custom row does not ask
 * for an amount itself; it only signals the host through onSetCustomMlClick, leaving any follow-up
 * to the host. The listener is the host context, checked in onAttach and cleared in onDetach.
 */
package com.norbefen.fitnessapp.screen.water

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

class SetMlDialog : DialogFragment(), View.OnClickListener {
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
        return inflater.inflate(R.layout.dialog_set_ml, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ll100ml).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll200ml).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll300ml).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll400ml).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll500ml).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llSetCustom).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // Each preset row passes its fixed value in millilitres; for example, ll300ml reports 300.
        // btnCancel matches no branch, so it only reaches dismiss().
        when (view.id) {
            R.id.ll100ml -> listener!!.onSetMlClick(100)
            R.id.ll200ml -> listener!!.onSetMlClick(200)
            R.id.ll300ml -> listener!!.onSetMlClick(300)
            R.id.ll400ml -> listener!!.onSetMlClick(400)
            R.id.ll500ml -> listener!!.onSetMlClick(500)
            R.id.llSetCustom -> listener!!.onSetCustomMlClick()
        }
        // Runs for every registered view, so every choice, including the custom one, closes this
        // dialog.
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnDialogListener, or attaching throws before any row can be
        // tapped.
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
        val TAG: String = SetMlDialog::class.java.simpleName
    }

    /**
     * Two outcomes: a fixed amount in millilitres, or a request for a custom amount.
     */
    interface OnDialogListener {
        fun onSetMlClick(volume: Int)
        fun onSetCustomMlClick()
    }
}
