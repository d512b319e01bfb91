/*
 * Shows the result of the questionnaire from the yes-count passed in the intent. The count selects
 * a health title and description from DataRepository and rotates the result image into one of four
 * positions. Unless the user is subscribed or has already been rewarded, onResume shows a
 * WatchVideoDialog, whose onRewarded callback sets isOpened. isOpened survives recreation through
 * the saved-instance bundle. Sharing renders the content view into an image file, shows it in an
 * ImageDialog and starts a share intent. The ImageDialog is closed when the share activity
 * returns.
 */
package com.norbefen.fitnessapp.screen.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.utils.Images
import com.norbefen.fitnessapp.screen.utils.Utils
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog
import com.norbefen.fitnessapp.screen.workout.ImageDialog
import com.yandex.metrica.YandexMetrica

import java.io.IOException

import javax.inject.Inject

class TestFinishActivity : BaseActivity(), WatchVideoDialog.OnDialogListener, View.OnClickListener {

    @Inject override lateinit var keyStorage: KeyStorage
    @Inject lateinit var repository: DataRepository

    /**
     * isOpened being false is what makes onResume prompt with the video dialog.
     */
    private var isOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_finish)

        // A missing extra defaults to 0, which falls into the first result band.
        val countYes = intent.getIntExtra(EXTRA_COUNT, 0)
        val health = repository.getHealth(countYes)

        // Subscribers are always marked opened, regardless of saved state. Otherwise the flag is
        // restored only after recreation, so a fresh launch without a subscription starts at
        // false.
        if (isSubscribe())
            isOpened = true
        else if (savedInstanceState != null)
            isOpened = savedInstanceState.getBoolean(EXTRA_IS_OPENED)


        findViewById<TextView>(R.id.tvTitle).text = health.title
        findViewById<TextView>(R.id.tvText).text = health.desc

        // The bands are 0–3 → 0°, 4–9 → 60°, 10–17 → 120°, and anything else, including 18 and
        // above, → 180°. For example, a countYes of 12 gives 120°.
        val angle: Int = when(countYes){
            in (0..3) ->{
                0
            }
            in (4..9) -> {
                60
            }
            in (10..17) -> {
                120
            }
            else -> {
                180
            }
        }
        findViewById<ImageView>(R.id.ivResult).rotation = angle.toFloat()
        findViewById<View>(R.id.ivClose).setOnClickListener(this)
        findViewById<View>(R.id.btnContinue).setOnClickListener(this)
        findViewById<View>(R.id.btnShare).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose, R.id.btnContinue -> onBackPressed()
            R.id.btnShare -> share()
        }
    }

    private fun share() {
        // The view is drawn at its current laid-out width and height. This works here because
        // share runs from a click, after layout.
        val bitmap = Images.loadBitmapFromView(findViewById(R.id.llContent), findViewById<LinearLayout>(R.id.llContent).width, findViewById<LinearLayout>(R.id.llContent).height)
        try {
            val file = Images.createImageFile(this)
            Images.saveBitmapToFile(bitmap, file.absolutePath)
            // The preview dialog is shown before the share intent starts, and it is dismissed in
            // onActivityResult when sharing returns.
            ImageDialog.newInstance(file.absolutePath).show(supportFragmentManager, ImageDialog.TAG)
            startActivityForResult(Utils.getShareIntent(this, file.absolutePath), RC_SHARE)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code for RC_SHARE, including a cancelled share, dismisses the preview.
        if (requestCode == RC_SHARE) {
            (supportFragmentManager.findFragmentByTag(ImageDialog.TAG) as ImageDialog?)?.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_IS_OPENED, isOpened)
    }

    override fun onResume() {
        super.onResume()
        // The tag check stops a second dialog from being shown when one already exists, for
        // example one restored after recreation.
        if (!isOpened && supportFragmentManager.findFragmentByTag(WatchVideoDialog.TAG) == null) {
            WatchVideoDialog.newInstance(WatchVideoDialog.TEST).show(supportFragmentManager, WatchVideoDialog.TAG)
        }
        YandexMetrica.reportEvent("TestFinish Screen")
    }

    /**
     * Once this is set, later resumes stop showing the video dialog, and onSaveInstanceState
     * carries the value across recreation.
     */
    override fun onRewarded() {
        isOpened = true
    }

    companion object {

        private const val RC_SHARE = 1
        private const val EXTRA_COUNT = "count"
        private const val EXTRA_IS_OPENED = "is_opened"

        /**
         * This is the only place in this class that sets the count extra read in onCreate.
         */
        fun makeIntent(activity: AppCompatActivity, count: Int): Intent {
            return Intent(activity, TestFinishActivity::class.java).apply {
                putExtra(EXTRA_COUNT, count)
            }
        }
    }
}
