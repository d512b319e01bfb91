/*
 * Runs one exercise of a workout at a time: it shows the exercise's animation, a rep count or a
 * mm:ss countdown, progress through the list, and it speaks the exercise aloud and plays looping
 * music and a whistle. The current exercise is a 1-based index into the workout's exercise list.
 * initUI draws that exercise and calls start(), and start() runs the countdown. launchNext either
 * opens the ending screen or a RelaxDialog, which calls launchNext(Int) back with the next index.
 * Lifecycle callbacks pause and resume the timer and music using the remaining milliseconds kept
 * in mMillisUntilFinish.
 */
package com.norbefen.fitnessapp.screen.workout

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Exercise
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.exit.ExitDialog
import com.yandex.metrica.YandexMetrica
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_training.*
import pl.droidsonroids.gif.GifDrawable

class TrainingActivity : BaseActivity(), RelaxDialog.OnDialogListener, ExitDialog.OnDialogListener,
    MediaPlayer.OnCompletionListener, View.OnClickListener {
    @Inject
    override lateinit var keyStorage: KeyStorage

    private lateinit var mProgramWithWorkout: ProgramWithWorkout
    private var mCountExercise: Int = 0
    /**
     * 1-based position of the shown exercise, so every list lookup subtracts one.
     */
    private var mCurrentExercise: Int = 0
    private var mTimer: CountDownTimer? = null

    @Inject
    lateinit var mRepository: DataRepository

    private var mTTS: TextToSpeech? = null

    private var mediaPlayer: MediaPlayer? = null
    private var mediaPlayerWhistle: MediaPlayer? = null
    private var mIsSoundEnabled = true
    private var mIsVoiceEnabled = true
    /**
     * Milliseconds left on the running countdown, updated on each tick, so pause, resume and
     * play/pause continue from where it stopped rather than restarting.
     */
    private var mMillisUntilFinish = 30000L

    companion object {
        private const val EXTRA_PROGRAM_WITH_WORKOUT = "program_with_workout"
        private const val EXTRA_CURRENT = "current"
        /**
         * Countdown tick length in milliseconds, so the display changes once per second.
         */
        private const val INTERVAL = 1000
        /**
         * currentExercise is 1-based; onCreate falls back to 1 when the extra is absent.
         */
        fun makeIntent(
            activity: AppCompatActivity,
            programWithWorkout: ProgramWithWorkout,
            currentExercise: Int
        ): Intent {
            val intent = Intent(activity, TrainingActivity::class.java)
            intent.putExtra(EXTRA_PROGRAM_WITH_WORKOUT, programWithWorkout)
            intent.putExtra(EXTRA_CURRENT, currentExercise)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_training)

        mProgramWithWorkout =
            intent.getSerializableExtra(EXTRA_PROGRAM_WITH_WORKOUT) as ProgramWithWorkout
        // Everything below indexes the exercise list with this value minus one, so it must lie
        // between 1 and the exercise count.
        mCurrentExercise = intent.getIntExtra(EXTRA_CURRENT, 1)

        ivVoice.setOnClickListener(this)
        ivMusic.setOnClickListener(this)

        ibNext.setOnClickListener(this)
        ibPrevious.setOnClickListener(this)
        initUI()

        initAdRequest()
        initAds()

        mIsSoundEnabled = keyStorage.isMusicEnabled()
        mIsVoiceEnabled = keyStorage.isVoiceEnabled()

        updateVoiceButton()
        updateSoundButton()
        if (mIsSoundEnabled) {
            startPlayer()
        }
        indicatorSeekBar.setUserSeekAble(false)
        indicatorSeekBar.setTickCount(mProgramWithWorkout.workout.exercises.size)
        keyStorage.setHasPremiumWorkout(false)
        // TextToSpeech initialises asynchronously, so the first exercise is announced from the
        // init callback rather than straight after creation.
        mTTS = TextToSpeech(applicationContext, TextToSpeech.OnInitListener { status ->
            if (status != TextToSpeech.ERROR) {
                val locale = Locale(getString(R.string.language))
                // Only an exact LANG_AVAILABLE result keeps the resource locale; any other result,
                // including missing language data, falls back to English.
                if (mTTS!!.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
                    mTTS!!.language = locale
                } else {
                    mTTS!!.language = Locale.ENGLISH
                }
                val currentExercise =
                    mProgramWithWorkout.workout.exercises[mCurrentExercise - 1]
                if (mIsVoiceEnabled) {
                    speak(currentExercise)
                }
            }
        })
    }

    private fun updateSoundButton() {
        if (mIsSoundEnabled) {
            ivMusic.setImageResource(R.drawable.music_on)
        } else {
            ivMusic.setImageResource(R.drawable.music_off)
        }
    }

    private fun updateVoiceButton() {
        if (mIsVoiceEnabled) {
            ivVoice.setImageResource(R.drawable.voice_on)
        } else {
            ivVoice.setImageResource(R.drawable.voice_off)
        }
    }

    private fun initAds() {
        if (!keyStorage.isSubscribe()) {
            adView.loadAd(mAdRequest)
        }
    }

    override fun onResume() {
        super.onResume()
        // A workout paused with play/pause stays paused, and no exercise counts down during a rest.
        val isPaused = !(giv.drawable as GifDrawable).isPlaying
        // The countdown resumes from mMillisUntilFinish. For example, leaving the screen at 12 s
        // and coming back restarts a 12000 ms timer, because onPause cancelled the old one.
        if (!isPaused && supportFragmentManager.findFragmentByTag(RelaxDialog.TAG) == null) showTimer(mMillisUntilFinish)
        YandexMetrica.reportEvent("Workout Screen")
        setSubscribe(keyStorage.isSubscribe())

        if (mediaPlayer != null && !isPaused) {
            if (!mediaPlayer!!.isPlaying) mediaPlayer!!.start()
        }
    }

    private fun showTimer(countdownMillis: Long) {
        // The old timer is cancelled first so two timers never tick into tvReps or fire launchNext
        // twice.
        mTimer?.cancel()
        // Only timed exercises (type 2) count down
        if (mProgramWithWorkout.workout.exercises[mCurrentExercise - 1].type == 2) {
            // The exercise is timed, so reps is read as seconds in initUI, and the total becomes
            // the countdown length.
            mTimer = object : CountDownTimer(
                countdownMillis, INTERVAL.toLong()
            ) {
                override fun onTick(millisUntilFinish: Long) {
                    mMillisUntilFinish = millisUntilFinish
                    // Formatting in UTC makes the millisecond count read as a duration. For
                    // example, 90000 ms shows 01:30 with no local time-zone offset added.
                    tvReps.text = SimpleDateFormat("mm:ss", Locale.getDefault())
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millisUntilFinish))
                }

                override fun onFinish() {
                    // The next exercise starts from a fresh value; initUI overwrites it for timed
                    // exercises anyway.
                    mMillisUntilFinish = 30000L
                    launchNext()
                }
            }.start()
        }
    }

    /**
     * Speech is stopped and the music paused but not released, so onResume can restart the same
     * player.
     */
    override fun onStop() {
        if (mTTS != null) {
            mTTS!!.stop()
        }

        if (mediaPlayer != null) {
            mediaPlayer!!.pause()
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (mTTS != null) {
            mTTS!!.shutdown()
        }
        releaseMP()
        releaseWhistle()
        super.onDestroy()
    }

    override fun onClick(item: View) {
        when (item.id) {
            R.id.ibNext -> launchNext()
            R.id.ibPrevious -> launchPrevious()
            R.id.ivMusic -> {
                // The preference is saved here, so initUI's check of keyStorage.isMusicEnabled for
                // the whistle follows this toggle.
                mIsSoundEnabled = !mIsSoundEnabled
                keyStorage.setMusicEnabled(mIsSoundEnabled)
                updateSoundButton()
                if (!mIsSoundEnabled) {
                    // Both players are released and nulled, so the null checks in onResume,
                    // start() and the play/pause handler then skip music; turning sound back on
                    // creates a new player.
                    releaseMP()
                    releaseWhistle()
                } else {
                    startPlayer()
                }
            }
            R.id.ivVoice -> {
                mIsVoiceEnabled = !mIsVoiceEnabled
                keyStorage.setVoiceEnabled(mIsVoiceEnabled)
                updateVoiceButton()
            }
        }
    }

    private fun startPlayer() {
        // A new looping player is created on each call, so callers release or replace the previous
        // one first.
        mediaPlayer = MediaPlayer.create(this, R.raw.music)
        mediaPlayer!!.isLooping = true
        mediaPlayer!!.start()
    }

    private fun startWhistle() {
        // The previous exercise's whistle is released before a new one is made.
        releaseWhistle()
        mediaPlayerWhistle = MediaPlayer.create(this, R.raw.whistle)
        mediaPlayerWhistle!!.start()
    }

    private fun releaseWhistle() {
        if (mediaPlayerWhistle != null) {
            try {
                mediaPlayerWhistle!!.release()
                // Nulling after release keeps later calls from touching a released player.
                mediaPlayerWhistle = null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {}

    private fun initUI() {
        val exercise =
            mProgramWithWorkout.workout.exercises[mCurrentExercise - 1]
        mCountExercise = mProgramWithWorkout.workout.exercises.size
        tvExercises.text =
            String.format(
                getString(R.string.training_exercises),
                mCurrentExercise,
                mCountExercise
            )
        // The first exercise gets zero progress and hides Previous, which also avoids dividing by
        // zero when the workout has one exercise.
        if (mCurrentExercise == 1)
        {
            indicatorSeekBar.progress = 0f
            ibPrevious.visibility = View.INVISIBLE
        } else {
            // Progress spreads over count minus one steps. For example, exercise 3 of 5 gives 2 /
            // 4 * 100 = 50, and the last exercise gives 100.
            indicatorSeekBar.progress =
                (mCurrentExercise - 1).toFloat() / (mCountExercise - 1) * 100
        }

        try {

            // The animation is loaded from assets by exercise id. If the file is missing the
            // exception is only printed, and the later GifDrawable casts depend on the image set
            // here.
            giv.setImageDrawable(GifDrawable(assets, "gifs/workout/"+exercise.id + ".gif"))

        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (exercise.type == 2) {
            // For timed exercises reps means seconds. For example, reps 45 becomes a 45000 ms
            // countdown that start() runs just below.
            mMillisUntilFinish = (exercise.reps * 1000).toLong()
        } else {
            tvReps.text = "x " + exercise.reps
        }
        tvTitle.text = exercise.name
        if (mCurrentExercise == mCountExercise) {
            tvNext.text = getString(R.string.training_finish)
        } else {
            tvNext.text =
                String.format(
                    getString(R.string.training_next),
                    mProgramWithWorkout.workout.exercises[mCurrentExercise].name
                )
        }
        val allProgress = ArrayList<Int>()
        for (i in 0 until mCountExercise) {
            if (i < mCurrentExercise) {
                allProgress.add(i)
            }
        }

        start();

        val gifDrawable = giv.drawable as GifDrawable



        // The listener is set again on every initUI, so it captures the drawable of the current
        // exercise. Pausing keeps mMillisUntilFinish at its last tick for start() to resume from.
        ibPlayPause .setOnClickListener {
            if(gifDrawable.isPlaying){
                ibPlayPause .setImageResource(R.drawable.ic_play_big)
                gifDrawable.stop()
                mTimer?.cancel()
                mediaPlayer?.pause()

            }else{
                start();
            }}

        if (keyStorage.isMusicEnabled()) {
            startWhistle()
        }
    }

    /**
     * Starting the animation, the timer and the music together is what onResume later reads as
     * "not paused" through GifDrawable.isPlaying.
     */
    private fun start(){

        val gifDrawable = giv.drawable as GifDrawable

        showTimer(mMillisUntilFinish)

        ibPlayPause.setImageResource(R.drawable.ic_pause_big)
        gifDrawable.start();
        mediaPlayer?.start()
    }

    internal fun launchNext() {
        // Next ends the running countdown, so it does not open a second rest when it runs out.
        mTimer?.cancel()
        ibPrevious.visibility = View.VISIBLE
        // On the last exercise the workout ends; otherwise a rest dialog that cannot be dismissed
        // is shown, and it hands the next 1-based index back through launchNext(Int).
        if (mCurrentExercise == mCountExercise) {
            startActivity(EndingActivity.makeIntent(this, mProgramWithWorkout))
        } else {
            val relaxDialog =
                RelaxDialog.newInstance(mProgramWithWorkout.workout, mCurrentExercise + 1)
            relaxDialog.isCancelable = false
            relaxDialog.show(supportFragmentManager, RelaxDialog.TAG)
        }
    }

    private fun launchPrevious() {
        // Previous is hidden on the first exercise, so this only runs from index 2 or higher;
        // initUI then restarts the timer and the whistle for the earlier exercise.
        mCurrentExercise--
        initUI()
        if (mIsVoiceEnabled) {
            speak(mProgramWithWorkout.workout.exercises[mCurrentExercise - 1])
        }

    }

    override fun onPause() {
        super.onPause()
        // Remaining time survives in mMillisUntilFinish for onResume to restart from.
        mTimer?.cancel()
    }

    override fun onBackPressed() {
        val exitDialog = ExitDialog()
        exitDialog.show(supportFragmentManager, ExitDialog.TAG)
    }

    /**
     * RelaxDialog callback with the 1-based index of the exercise to show after the rest.
     */
    override fun launchNext(currentExercise: Int) {
        initAds()
        mCurrentExercise = currentExercise
        initUI()
        if (mIsVoiceEnabled) {
            speak(mProgramWithWorkout.workout.exercises[currentExercise - 1])
        }
    }

    private fun speak(exercise: Exercise) {
        val message = if (exercise.type == 2) {
            exercise.name + " " + exercise.reps + " " + getString(R.string.training_sec)
        } else {
            exercise.name + " " + exercise.reps + " " + getString(R.string.training_reps)
        }
        // QUEUE_FLUSH drops any announcement still playing, so quick next and previous taps speak
        // only the latest exercise.
        mTTS!!.speak(message, TextToSpeech.QUEUE_FLUSH, null)
    }

    override fun showExitDialogClick() {
        onBackPressed()
    }

    override fun exitClick() {
        finish()
    }

    override fun continueClick() {
        val fragment = supportFragmentManager.findFragmentByTag(RelaxDialog.TAG)
        // Calls the rest dialog's onResume directly after the exit dialog is dismissed with
        // continue.
        fragment?.onResume()
    }

    private fun releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer!!.release()
                mediaPlayer = null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
