/*
 * Shows a finished pulse reading passed in through EXTRA_PULSE, picks an icon for its range and
 * lets the user save it as the last pulse. makeIntent builds the launching intent. onCreate reads
 * the value, using 0 when the extra is absent, and initUI sets the text and one of three icons.
 */
package com.norbefen.fitnessapp.screen.pulse

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_pulse_finish.*

class PulseFinishActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val EXTRA_PULSE = "pulse"

        /**
         * Used by PulseActivity to pass the measured bpm.
         */
        fun makeIntent(activity: AppCompatActivity, pulse: Int): Intent {
            return Intent(activity, PulseFinishActivity::class.java)
                    .putExtra(PulseFinishActivity.EXTRA_PULSE, pulse)
        }
    }

    @Inject
    override lateinit var keyStorage: KeyStorage

    private var bpm = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulse_finish)
        bpm = intent.getIntExtra(EXTRA_PULSE, 0)

        tvTitle.text = getString(R.string.pulse)
        btnSave.setOnClickListener(this)
        ivAbout.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        initUI()
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("PulseFinish Screen")
    }

    private fun initUI() {
        tvBpm.text = bpm.toString()
        // Below 60 shows ivSmall. Since 60 > bpm cannot hold in the next branch, ivBig appears
        // only above 90, and 60 to 90 inclusive shows ivNormal. For example, 95 gives ivBig, 90
        // gives ivNormal and a missing extra (0) gives ivSmall.
        if (bpm < 60) {
            ivSmall.visibility = View.VISIBLE
        } else if (60 > bpm || 90 < bpm) {
            ivBig.visibility = View.VISIBLE
        } else {
            ivNormal.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivAbout  ->  AboutPulseDialog().show(supportFragmentManager, AboutPulseDialog.TAG)
            R.id.ivBack  -> onBackPressed()
            // Saves the reading to keyStorage as the last pulse, then goes back.
            R.id.btnSave  -> { keyStorage.lastPulse = bpm
                onBackPressed()}
        }
    }
}
