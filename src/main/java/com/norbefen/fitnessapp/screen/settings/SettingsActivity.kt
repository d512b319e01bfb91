/*
 * Runs the settings screen: it reads each preference from keyStorage into its view and writes
 * every change straight back to keyStorage. Spinner listeners, the water switch and tapped rows
 * each save a value. ParameterDialog and ResetAllDialog call back into onSaveValue and
 * onResetStepClick. The notification and profile screens are started for a result, and a RESULT_OK
 * reply redraws the affected views. Dependencies are injected before the base class's onCreate
 * runs, and the spinners get their listeners before their stored selection is applied.
 */
package com.norbefen.fitnessapp.screen.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.privacy.PrivacyActivity
import com.norbefen.fitnessapp.screen.profile.ProfileActivity
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

class SettingsActivity : BaseActivity(), View.OnClickListener, ResetAllDialog.OnDialogListener,
    ParameterDialog.OnDialogListener {
    companion object {
        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult to choose
         * which views to redraw.
         */
        const val RC_NOTIFICATION = 101
        const val RC_PROFILE = 102
    }
    /**
     * Refreshed from keyStorage in every onResume and used only to decide whether the premium row
     * is hidden.
     */
    private var mIsSubscribe = false
    @Inject lateinit var  repository: DataRepository
    @Inject override lateinit var  keyStorage : KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.settings_)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llTarget).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llWeight).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llHeight).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llGender).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llDrinkWater).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llNotification).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llRate).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPrivacy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPremium).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llProfile).setOnClickListener(this)
        findViewById<Switch>(R.id.cbDrinkWater).setOnClickListener(this)

        // Step targets from 500 up to 40000, in steps of 500
        val steps = mutableListOf<String>()
        for (i in 1..80) {
            steps.add((i * 500).toString())
        }

        val stepsAdapter = ArrayAdapter(this, R.layout.item_spinner, steps)
        stepsAdapter.setDropDownViewResource(R.layout.item_dropdown)
        findViewById<AppCompatSpinner>(R.id.spinner).adapter = stepsAdapter
        findViewById<AppCompatSpinner>(R.id.spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Each position stands for (position + 1) * 500 steps, so position 0 saves 500
                    // and position 79 saves 40000.
                    keyStorage.targetSteps = (position + 1) * 500
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }
        // The stored target maps back to its position by integer division, e.g. 10000 / 500 - 1 =
        // 19, which the listener turns back into 10000; a stored 7250 gives position 13, which
        // saves as 7000.
        findViewById<AppCompatSpinner>(R.id.spinner)
            .setSelection((keyStorage.targetSteps / 500) - 1)

        val genderAdapter = ArrayAdapter.createFromResource(
            this, R.array.gender, R.layout.item_spinner
        )
        genderAdapter.setDropDownViewResource(R.layout.item_dropdown)
        findViewById<AppCompatSpinner>(R.id.spinnerGender).adapter = genderAdapter
        findViewById<AppCompatSpinner>(R.id.spinnerGender).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 of the gender array means isGirl; the reverse mapping at index below
                // must keep the same order.
                keyStorage.isGirl = position == 0
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        val index = if (keyStorage.isGirl) 0 else 1
        // The switch starts from the stored flag so that onClick's toggle, which reads keyStorage,
        // stays in step with what is shown.
        findViewById<Switch>(R.id.cbDrinkWater).isChecked = keyStorage.isWaterNotificationEnabled
        findViewById<AppCompatSpinner>(R.id.spinnerGender).setSelection(index)
        // Fills the weight, height and notification texts once; later changes redraw them through
        // the callbacks below.
        update()
        updateNotificationView()
    }

    override fun onResetStepClick() {
        repository.resetAllData()
        // Only a running pedometer's service is started again: it reloads the cleared totals. A
        // stop would first flush its old counts back.
        if(keyStorage.isPedometerStart){
            // From Android O a service started this way must use startForegroundService; older
            // versions use plain startService.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(Intent(this, SensorService::class.java))
            } else startService(Intent(this, SensorService::class.java))
        }
    }

    override fun onResume() {
        super.onResume()

        // Read again on every resume, so coming back from the subscribe screen after buying hides
        // the row. The row is never made visible again here.
        mIsSubscribe = keyStorage.isSubscribe
        if (mIsSubscribe) {
            findViewById<LinearLayout>(R.id.llPremium).visibility = View.GONE
        }
        // Reported on each resume, not only on first creation.
        YandexMetrica.reportEvent("Settings Screen")
    }


    fun rate() {
        // The rate prompt is switched off before the store opens, so it stays off even if the user
        // backs out of the store.
        repository.setNoNeedShowRate()
        try {
            // The market: link opens the store app; if no app handles it, the same package is
            // opened as a web page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result leaves the old texts in place.
        if (requestCode == RC_NOTIFICATION && resultCode == Activity.RESULT_OK) {
            updateNotificationView()
        }
        if (requestCode == RC_PROFILE && resultCode == Activity.RESULT_OK) update()
    }

    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        // Both recipient and subject are URI-encoded so spaces or symbols in the strings do not
        // break the mailto link; ACTION_SENDTO with mailto limits the choice to email apps.
        intent.data = Uri.parse("mailto:" + Uri.encode(getString(R.string.settings_email_send_to)) + "?subject=" +
                Uri.encode(getString(R.string.app_name)))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, getString(R.string.settings_email_app_not_found), Toast.LENGTH_LONG).show()
        }
    }

    private fun updateNotificationView() {
        // Shows the stored time text when the reminder is on, otherwise the "off" label.
        if (keyStorage.isPedometerNotificationEnabled) {
            findViewById<TextView>(R.id.tvTime).text = keyStorage.pedometerNotificationTime
        } else {
            findViewById<TextView>(R.id.tvTime).text = getString(R.string.settings_off)
        }

        val days = keyStorage.pedometerNotificationDays
        // days holds one 1/0 flag per weekday. With no 0 it reads as every day; otherwise the
        // short names of flagged days are joined, e.g. flags 1,0,1,0,0,0,0 give the first and
        // third names separated by ", ". The loop runs over the names array, so days needs at
        // least as many entries.
        if (!days.contains(0)) {
            findViewById<TextView>(R.id.tvNotificationDays).text = getString(R.string.settings_every_day)
        } else {
            val daysShort = resources.getStringArray(R.array.weekDaysShort)
            val sb = StringBuilder()
            for (i in 0 until daysShort.size) {
                if (days[i] == 1) {
                    if (sb.isNotEmpty()) {
                        sb.append(", ")
                    }
                    sb.append(daysShort[i])
                }
            }
            findViewById<TextView>(R.id.tvNotificationDays).text = sb.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    fun update() {
        // Weight is stored in kilograms; pounds are shown by dividing by 0.45, e.g. 90 kg shows as
        // 200 lb.
        if (keyStorage.weightMeasurement == "Kg")
            findViewById<TextView>(R.id.tvWeight).text =
                Utils.format(keyStorage.weight) + " " + getString(R.string.kg)
        else findViewById<TextView>(R.id.tvWeight).text =
            Utils.format(keyStorage.weight / 0.45f) + " " + getString(R.string.lb)

        // Height is stored in centimetres; feet are shown by dividing by 30.48, e.g. 182.88 shows
        // as 6 ft.
        if (keyStorage.heightMeasurement == "sm")
            findViewById<TextView>(R.id.tvHeight).text =
                Utils.format(keyStorage.height) + " " + getString(R.string.sm)
        else findViewById<TextView>(R.id.tvHeight).text =
            Utils.format(keyStorage.height / 30.48f) + " " + getString(R.string.ft)
    }

    /**
     * Called by ParameterDialog after it saves. RESULT_OK tells whoever opened this screen that a
     * value changed.
     */
    override fun onSaveValue() {
        update()
        setResult(Activity.RESULT_OK)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.llNotification -> startActivityForResult(
                Intent(
                    this,
                    NotificationActivity::class.java
                ), RC_NOTIFICATION
            )
            R.id.ivBack -> onBackPressed()
            R.id.ivDelete -> {
                val dialog = ResetAllDialog()
                dialog.show(supportFragmentManager, ResetAllDialog.TAG)
            }
            // Height and weight share one dialog class and one tag; the constant passed in picks
            // which value it edits.
            R.id.llHeight -> ParameterDialog.newInstance(ParameterDialog.HEIGHT)
                .show(supportFragmentManager, ParameterDialog.TAG)
            R.id.llWeight -> ParameterDialog.newInstance(ParameterDialog.WEIGHT)
                .show(supportFragmentManager, ParameterDialog.TAG)
            R.id.llPrivacy -> {
                startActivity(Intent(this,PrivacyActivity::class.java))
            }
            R.id.llTarget -> {
                // Tapping the whole row opens the spinner's dropdown as if the spinner itself were
                // tapped.
                findViewById<AppCompatSpinner>(R.id.spinner).performClick()
            }
            R.id.llGender -> {
                findViewById<AppCompatSpinner>(R.id.spinnerGender).performClick()
            }
            R.id.cbDrinkWater,R.id.llDrinkWater->{
                // The new state comes from keyStorage, not from the switch. A tap on the switch
                // has already flipped it, and a tap on the row has not. Setting both to the
                // inverse of the stored flag keeps them equal in either case.
                val isChecked = keyStorage.isWaterNotificationEnabled
                findViewById<Switch>(R.id.cbDrinkWater).isChecked = !isChecked
                keyStorage.isWaterNotificationEnabled = !isChecked

            }
            R.id.llRate -> {
                rate()
            }
            R.id.llPremium -> {
                startActivity(SubscribeActivity.makeIntent(this,false))
            }
            // Profile edits come back with RESULT_OK, which redraws weight and height through
            // update.
            R.id.llProfile -> startActivityForResult(Intent(this, ProfileActivity::class.java), RC_PROFILE)
        }
    }
}
