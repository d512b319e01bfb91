/*
 * Shows a modal that offers a rewarded video ad to unlock a workout, test or pulse feature, with
 * the kind set by the integer passed to newInstance. Tapping the button swaps it for a progress
 * bar and loads the ad with the unit string chosen for that kind. The listener object shows the ad
 * once it loads and restores the button on load or on failure. On reward it either stores the
 * premium-workout flag in KeyStorage or calls the host's onRewarded, then dismisses. The host must
 * implement OnDialogListener, which also receives back presses because the dialog cannot be
 * cancelled.
 */
package com.norbefen.fitnessapp.screen.watch_video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.yandex.metrica.YandexMetrica
import kotlinx.android.synthetic.main.dialog_watch_video.view.*
import javax.inject.Inject

class WatchVideoDialog : DialogFragment() {

    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    interface OnDialogListener {
        fun onRewarded()
        fun onBackPressed()
    }

    private var mListener: OnDialogListener? = null
    private var mContext: Context? = null
    private var mAdRequest: AdRequest? = null
    private var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Defaults to WORKOUT until onCreate reads the argument. Any value other than TEST or PULSE
     * picks the workout texts in onViewCreated.
     */
    private var type = WORKOUT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ImageDialog)
        (mContext!!.applicationContext as App).component.inject(this)
        // The ad object comes from MobileAds rather than from this dialog.
        // mRewardedVideoAdListener is already set here because property initialisers run at
        // construction, before onCreate.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext)
        mRewardedVideoAd!!.rewardedVideoAdListener = mRewardedVideoAdListener
        mAdRequest = AdRequest.Builder().build()
        // arguments is set only by newInstance, so a dialog created any other way fails here.
        type = arguments!!.getInt(EXTRA_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_watch_video, container, false)
        // With cancelling off, neither outside taps nor back presses dismiss the dialog; the key
        // listener set in onViewCreated passes back presses to the host instead.
        isCancelable = false
        dialog!!.window!!.setBackgroundDrawableResource(R.color.blackTransparent)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning true consumes BACK so the dialog stays open; other keys return false and get
        // default handling.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener!!.onBackPressed()
                return@setOnKeyListener true
            }
            false
        }

        val adReward: String
        val desc: String

        // For example, type PULSE (3) picks the pulse ad unit and pulse description, and type 1
        // falls to the workout pair.
        if (type==TEST){
            adReward = getString(R.string.ad_reward_test)
            desc = getString(R.string.watch_video_test)
        } else if (type==PULSE){
            adReward = getString(R.string.ad_reward_pulse)
            desc = getString(R.string.watch_video_pulse)
        } else {
            adReward = getString(R.string.ad_reward)
            desc = getString(R.string.watch_video_workout)
        }

        requireView().btnOpen.setOnClickListener {
            showLoading()
            // The button stays hidden until the listener reports a load or a failure.
            mRewardedVideoAd!!.loadAd(adReward, mAdRequest)
        }
        requireView().tvDesc.text = getString(R.string.watch_video_desc) + " " + desc

    }

    private fun showLoading() {
        requireView().progressBar.visibility = View.VISIBLE
        requireView().btnOpen.visibility = View.GONE
    }

    private fun hideLoading() {
        requireView().progressBar.visibility = View.GONE
        requireView().btnOpen.visibility = View.VISIBLE
    }

    private val mRewardedVideoAdListener = object : RewardedVideoAdListener {

        override fun onRewardedVideoAdLoaded() {
            // Shown as soon as loading finishes; the button is restored for a later tap.
            mRewardedVideoAd!!.show()
            hideLoading()
        }

        override fun onRewarded(rewardItem: RewardItem) {
            // A workout reward is kept in KeyStorage with no listener call; the other kinds leave
            // handling to the host.
            if (type == WORKOUT) {
                keyStorage.setHasPremiumWorkout(true)
                dismiss()
            } else {
                mListener?.onRewarded()
                dismiss()
            }
        }
        override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            // errorCode is not read, so every failure shows the same message and restores the
            // button.
            Toast.makeText(mContext, R.string.watch_video_error, Toast.LENGTH_LONG).show()
            hideLoading()
        }

        // Closing the ad without a reward leaves the dialog open showing the button.
        override fun onRewardedVideoAdClosed() {}
        override fun onRewardedVideoAdLeftApplication() {}
        override fun onRewardedVideoAdOpened() {}
        override fun onRewardedVideoCompleted() {}
        override fun onRewardedVideoStarted() {}
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("WatchVideo Screen")
    }

    override fun onDestroy() {
        // The ad outlives the dialog, so a late callback must not reach this one.
        mRewardedVideoAd?.rewardedVideoAdListener = null
        super.onDestroy()
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogListener) {
            mContext = context
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
        mListener = null
    }

    companion object {
        val TAG = WatchVideoDialog::class.java.simpleName
        const val WORKOUT = 1
        const val TEST = 2
        const val PULSE = 3
        private const val EXTRA_TYPE = "type"

        /**
         * Puts the type under EXTRA_TYPE, which onCreate reads back. Pass WORKOUT, TEST or PULSE.
         */
        fun newInstance(type: Int): WatchVideoDialog {
            val dialog = WatchVideoDialog()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            dialog.arguments = bundle
            return dialog
        }
    }
}
