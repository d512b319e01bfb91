/*
 * Modal exit confirmation dialog whose host activity must implement OnDialogListener. onAttach
 * stores the context as both mContext and the listener, and onCreate then injects keyStorage
 * through the App component. The view wires the Stay and Exit buttons to onClick. For
 * non-subscribers a native ad is requested once the activity exists, and loadedNative inflates it
 * into the rlAd container. onDetach destroys the current ad and clears the context and listener,
 * which is the state loadedNative checks.
 */
package com.norbefen.fitnessapp.screen.close

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject

class CloseAppDialog : DialogFragment(), OnClickListener, NativeHelper.NativeCallBack {

    @Inject
    lateinit var keyStorage: KeyStorage
    private var mListener: OnDialogListener? = null
    private var nativeAd: UnifiedNativeAd? = null

    private var mContext: Context? = null

    /**
     * onAttach always runs before onCreate, so mContext is already set when the injection
     * dereferences it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_exit_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps no longer close the dialog, so it closes only through the
        // two buttons.
        isCancelable = false
        val window = dialog!!.window!!
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        requireView().findViewById<Button>(R.id.btnStay).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnExit).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("ExitApp Screen")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subscription is read from storage at this point. The host context is cast to
        // AppCompatActivity, so a host of any other type fails here.
        if (!keyStorage.isSubscribe()) {
            NativeHelper.initNative(R.string.ad_native_close, requireContext() as AppCompatActivity, this)
        }
    }

    override fun loadedNative(ad: UnifiedNativeAd) {
        // The ad callback can arrive after onDetach, when mContext is null. In that case the ad is
        // not shown but destroyed.
        if (mContext != null) {
            // Any earlier ad is destroyed before it is replaced, so repeated loads keep only one
            // live ad.
            nativeAd?.destroy();
            nativeAd = ad
            val adView: UnifiedNativeAdView = layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
            NativeHelper.populateUnifiedNativeAdView(nativeAd!!, adView)
            val nativeAdContainer: RelativeLayout? = requireView().findViewById<RelativeLayout>(R.id.rlAd)
            // The container is emptied first so that it holds only the newest ad view.
            nativeAdContainer?.removeAllViews()
            requireView().findViewById<RelativeLayout>(R.id.rlAd)?.addView(adView)
        } else ad.destroy()

    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnExit) {
            // Only Exit notifies the host, and both buttons dismiss the dialog. mListener is
            // non-null between onAttach and onDetach.
            mListener!!.closeAppClick()
        }
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnDialogListener) {
            // The dialog fails at attach time rather than later in onClick, when the listener
            // would be needed.
            throw RuntimeException(context.toString() + " must implement OnDialogListener")
        }
        mContext = context
        mListener = context
    }

    override fun onDetach() {
        super.onDetach()
        nativeAd?.destroy()
        mContext = null
        this.mListener = null
    }

    interface OnDialogListener {
        fun closeAppClick()
    }

    companion object {
        val TAG: String = CloseAppDialog::class.java.simpleName
    }
}
