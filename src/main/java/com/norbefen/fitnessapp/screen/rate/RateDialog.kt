/*
 * Shows a title-less rating prompt as a DialogFragment and passes the user's choice to the hosting
 * context. onAttach requires that context to implement OnDialogListener and keeps it until
 * onDetach. Both buttons route through onClick, which calls the matching listener method and then
 * dismisses the dialog. Each time the dialog resumes, it reports a "Rate Screen" event to
 * YandexMetrica.
 */
package com.norbefen.fitnessapp.screen.rate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R
import com.yandex.metrica.YandexMetrica

class RateDialog : DialogFragment(), View.OnClickListener {

    /**
     * Host context set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private var listener: OnDialogListener? = null

    companion object {
        val TAG = RateDialog::class.java.simpleName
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
        return inflater.inflate(R.layout.dialog_rate, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnRate).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> listener!!.onCloseClick()
            R.id.btnRate -> listener!!.onRateClick()
        }
        // Dismisses after either button, once the listener has been told which one was pressed.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Rate Screen")
    }

    interface OnDialogListener {
        fun onCloseClick()
        fun onRateClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogListener) {
            listener = context
        } else {
            // A host without OnDialogListener fails here at attach time rather than later on a
            // click.
            throw RuntimeException(context.toString() + " must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
