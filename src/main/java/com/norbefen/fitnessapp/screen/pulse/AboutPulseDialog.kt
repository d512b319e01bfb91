/*
 * Modal explanation of the pulse feature, shown as a DialogFragment. Either the close icon or the
 * continue button clears KeyStorage's isNeedAboutPulseShow flag and dismisses the dialog. Each
 * onResume reports a screen event to AppMetrica.
 */
package com.norbefen.fitnessapp.screen.pulse

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

class AboutPulseDialog : DialogFragment(), View.OnClickListener {

    @Inject
    lateinit var keyStorage: KeyStorage
    /**
     * Set in onAttach and cleared in onDetach; onCreate reads it and relies on onAttach having
     * already run.
     */
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ImageDialog)
        (mContext!!.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_about_pulse, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnContinue).setOnClickListener(this)
    }

    /**
     * Both registered views route here, so closing and continuing have the same effect; the flag
     * is written before dismiss.
     */
    override fun onClick(v: View) {
        keyStorage.isNeedAboutPulseShow = false
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("AboutPulse Screen");
    }



    companion object {
        val TAG = AboutPulseDialog::class.java.simpleName
    }
}
