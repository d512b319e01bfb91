/*
 * Shows a titleless dialog with a close control and a subscribe control, and reports an analytics
 * event each time it resumes. The hosting context must implement OnDialogListener, or onAttach
 * throws. A subscribe click is passed to the host through that listener, and then the dialog
 * closes.
 */
package com.norbefen.fitnessapp.screen.instagram

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R
import com.yandex.metrica.YandexMetrica

class InstagramDialog : DialogFragment(), View.OnClickListener {

    /**
     * Host callback, set in onAttach and cleared in onDetach, so it holds a value only while the
     * dialog is attached.
     */
    private var mListener: OnDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_inst, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlSubscribe).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the dialog reports the event again.
        YandexMetrica.reportEvent("Instagramm Screen")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> dismiss()
            R.id.rlSubscribe -> {
                // The host is notified before dismiss, while the listener is still set.
                mListener!!.onOpenInstagramClick()
                dismiss()
            }
        }
    }


    interface OnDialogListener {
        fun onOpenInstagramClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    companion object {
        val TAG = InstagramDialog::class.java.simpleName
    }
}
