/*
 * A rest screen shown between workout exercises: it displays the exercise at a 1-based position,
 * counts down the stored break time, and then hands that position to the host's launchNext. The
 * host must implement OnDialogListener, which onAttach checks. newInstance packs the workout and
 * the position into arguments, and onCreate reads them back. The remaining time lives in
 * mMillisUntilFinish: onPause cancels the timer and onResume restarts it from that value, so the
 * countdown continues where it stopped. Non-subscribers also get a native ad, which is placed in
 * the ad container once it loads.
 */
package com.norbefen.fitnessapp.screen.workout

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Exercise
import com.norbefen.fitnessapp.model.Workout
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.yandex.metrica.YandexMetrica
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class RelaxDialog : DialogFragment(), NativeHelper.NativeCallBack {

    @Inject
    lateinit var keyStorage: KeyStorage

    @Inject
    lateinit var mRepository: DataRepository

    private var mContext: Context? = null
    private var mTimer: CountDownTimer? = null

    private var mCurrentExercise = 0
    private var mListener: OnDialogListener? = null

    /**
     * Time of the last back press that was handled, used to ignore repeats within one second.
     */
    private var mLastBackButtonPressed = 0L

    private lateinit var mWorkout: Workout

    private var nativeAd: UnifiedNativeAd? = null

    /**
     * Remaining countdown in millis. onCreate seeds it with the full break, and each tick
     * overwrites it, so a restart resumes instead of starting over.
     */
    var mMillisUntilFinish:Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ImageDialog)
        (mContext!!.applicationContext as App).component.inject(this)

        // The stored break time is in seconds, so 30 becomes 30000 ms. mContext is already set
        // here because onAttach runs before onCreate.
        mMillisUntilFinish = keyStorage.getBreakTime() * 1000L

        mWorkout = arguments!!.getSerializable(EXTRA_WORKOUT) as Workout
        // The position is 1-based (initUI subtracts 1), and it defaults to 1 when the argument is
        // absent.
        mCurrentExercise = arguments!!.getInt(EXTRA_CURRENT, 1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_relax, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.btnSkip).setOnClickListener {
            launchNext()
        }
        initUI()

        // A back press within 1000 ms of the last handled one returns false and is left to default
        // handling. A handled press shows the exit prompt and cancels the countdown through
        // onPause.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            val currentTime = System.currentTimeMillis()
            if (keyCode == KeyEvent.KEYCODE_BACK && currentTime - mLastBackButtonPressed > 1000) {
                mListener!!.showExitDialogClick()
                onPause()
                mLastBackButtonPressed = currentTime
                return@OnKeyListener true
            }
            false
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast requires the host to be an AppCompatActivity.
        if (!keyStorage.isSubscribe())
            NativeHelper.initNative(R.string.ad_native_skip, mContext as AppCompatActivity, this)

    }


    override fun loadedNative(ad: UnifiedNativeAd) {
        // The ad may load after onDetach cleared mContext; then it is destroyed unused.
        if (mContext != null) {
            // Any earlier ad is destroyed before it is replaced, so only one is held.
            if (nativeAd != null)
                nativeAd!!.destroy()
            nativeAd = ad
            val adView = layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
            NativeHelper.populateUnifiedNativeAdView(nativeAd!!, adView)
            requireView().findViewById<RelativeLayout>(R.id.rlAd)?.removeAllViews()
            requireView().findViewById<RelativeLayout>(R.id.rlAd)?.addView(adView)
        } else ad.destroy()
    }

    @SuppressLint("SetTextI18n")
    private fun initUI() {
        // For example, a position of 3 shows exercises[2].
        val exercise: Exercise = mWorkout.exercises[mCurrentExercise - 1]
        try {
            // The GIF is read from assets by exercise id. If the file is missing, the IOException
            // is caught and the view stays without an image.
            val gif = GifDrawable(mContext!!.assets, "gifs/workout/" + exercise.id + ".gif")
            requireView().findViewById<GifImageView>(R.id.giv).setImageDrawable(gif)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        (requireView().findViewById<TextView>(R.id.tvTitle)).text = exercise.name
        // Type 2 shows reps followed by the workout_sec string. Any other type shows reps with an
        // "x" prefix, so 12 shows "x12".
        if (exercise.type == 2)
            requireView().findViewById<TextView>(R.id.tvReps).text = exercise.reps.toString() + " " + mContext!!.getString(R.string.workout_sec)
        else
            requireView().findViewById<TextView>(R.id.tvReps).text = "x" + exercise.reps
    }

    /**
     * Both the skip button and the timer's onFinish end the rest this way, and the dialog
     * dismisses itself afterwards.
     */
    fun launchNext() {
        mListener!!.launchNext(mCurrentExercise)
        dismiss()
    }

    private fun showTimer(millis: Long) {
        // The old timer is cancelled first so that repeated onResume calls never leave two timers
        // updating the view.
        if (mTimer != null)
            mTimer!!.cancel()
        mTimer = object : CountDownTimer(millis, INTERVAL.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                mMillisUntilFinish = millisUntilFinished
                // Remaining millis are shown as mm:ss in UTC, e.g. 65000 shows "01:05".
                val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                requireView().findViewById<TextView>(R.id.tvTime).text = dateFormat.format(Date(millisUntilFinished))
            }

            override fun onFinish() {
                launchNext()
            }
        }
        mTimer!!.start()
    }

    override fun onPause() {
        super.onPause()
        if (mTimer != null)
            mTimer!!.cancel()
    }

    override fun onResume() {
        super.onResume()
        showTimer(mMillisUntilFinish)

        YandexMetrica.reportEvent("Rest Screen")
    }

    /* Lifecycle */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement OnDialogListener fails here with a RuntimeException.
        if (context !is OnDialogListener) throw RuntimeException("$context must implement OnDialogListener")
        mContext = context
        mListener = context

    }

    override fun onDetach() {
        super.onDetach()
        // Once mContext is cleared, an ad that arrives later is destroyed in loadedNative instead
        // of being shown.
        nativeAd?.destroy()
        mContext = null
        mListener = null
    }

    interface OnDialogListener {
        fun launchNext(currentExercise: Int)
        fun showExitDialogClick()
    }

    companion object {
        val TAG: String = RelaxDialog::class.java.simpleName

        /**
         * Bundle keys shared by newInstance and onCreate.
         */
        private const val EXTRA_WORKOUT = "day"
        private const val EXTRA_CURRENT = "current"

        /**
         * Tick interval in ms, so the label updates once per second.
         */
        private const val INTERVAL = 1000

        /**
         * currentExercise is 1-based and must be at least 1, since initUI indexes exercises with
         * it minus one.
         */
        fun newInstance(workout: Workout, currentExercise: Int): RelaxDialog {
            val fragment = RelaxDialog()
            val args = Bundle()
            args.putSerializable(EXTRA_WORKOUT, workout)
            args.putInt(EXTRA_CURRENT, currentExercise)
            fragment.arguments = args
            return fragment
        }
    }
}
