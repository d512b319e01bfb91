/*
 * Shows the exercise list for one program and workout pair handed over in the launch Intent, and
 * moves on to TrainingActivity when the user continues. makeIntent packs the ProgramWithWorkout as
 * a serializable extra, and onCreate reads it back to build the title and the list. onResume
 * re-reads the subscription flag from KeyStorage and may show a WatchVideoDialog over the list.
 * One onClick handles both the back and next buttons.
 */
package com.norbefen.fitnessapp.screen.exercises

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Exercise
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog
import com.norbefen.fitnessapp.screen.workout.TrainingActivity
import com.yandex.metrica.YandexMetrica
import kotlinx.android.synthetic.main.activity_exercises.*
import javax.inject.Inject

class ExercisesActivity : BaseActivity(),
    ExerciseAdapter.OnItemClick,
    WatchVideoDialog.OnDialogListener,
    View.OnClickListener {
    companion object {
        private const val EXTRA_PROGRAM_WITH_WORKOUT = "program_with_workout"
        fun makeIntent(
            activity: AppCompatActivity,
            programWithWorkout: ProgramWithWorkout
        ): Intent {
            val intent = Intent(activity, ExercisesActivity::class.java)
            intent.putExtra(EXTRA_PROGRAM_WITH_WORKOUT, programWithWorkout)
            return intent
        }
    }

    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    override lateinit var keyStorage: KeyStorage

    lateinit var mProgramWithWorkout: ProgramWithWorkout

    /**
     * Injection runs before super.onCreate, so the injected fields are already set when the base
     * class's onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercises)
        // The cast throws if the extra is missing or of another type, so this screen must be
        // started through makeIntent.
        mProgramWithWorkout = intent.getSerializableExtra(EXTRA_PROGRAM_WITH_WORKOUT)
                as ProgramWithWorkout

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        initUI()

        ivBack.setOnClickListener(this)
        btnNext.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        isSubscribe = keyStorage.isSubscribe
        // The dialog appears only for a premium program when there is no subscription and no
        // premium-workout flag. The tag lookup keeps a second copy from stacking up each time
        // onResume runs again.
        if (mProgramWithWorkout.program.isPremium
            && !isSubscribe
            && !keyStorage.isHasPremiumWorkout
            && supportFragmentManager.findFragmentByTag(WatchVideoDialog.TAG) == null) {
            WatchVideoDialog
                .newInstance(WatchVideoDialog.WORKOUT)
                .show(supportFragmentManager, WatchVideoDialog.TAG)
        }
        YandexMetrica.reportEvent("Exercise Screen")
    }

    /**
     * The suppressed lint check covers the String.format call below, which uses no explicit
     * Locale.
     */
    @SuppressLint("DefaultLocale")
    private fun initUI() {

        if (mProgramWithWorkout.program.isWarmUp) {
            // A warm-up takes its title from the program's string resource, with any line breaks
            // removed so it fits on one line.
            tvTitle.text = getString(mProgramWithWorkout.program.titleResId).replace("\n", "")
        } else {
            val number = mProgramWithWorkout.workout.number
            // This maps the workout number to the shown day. Even numbers give number + number/2 -
            // 1, and odd numbers give number + number/2, so 1→1, 2→2, 3→4, 4→5, 5→7, 6→8.
            val newNumber: Int = if (number % 2 == 0) {
                number + number / 2 - 1
            } else {
                number + number / 2
            }
            tvTitle.text = String.format("%d %s", newNumber, getString(R.string.exercise_day))
        }
        val adapter = ExerciseAdapter(this, mProgramWithWorkout.workout.exercises)
        recyclerView.adapter = adapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnNext -> {
                startActivity(TrainingActivity.makeIntent(this, mProgramWithWorkout, 1))
                // finish() closes this screen so it is not left beneath the training screen on the
                // back stack.
                finish()
            }
            R.id.ivBack -> onBackPressed()
        }
    }

    override fun onRewarded() {}

    override fun onItemClick(exercise: Exercise) {
    }
}
