/*
 * Settings screen that displays the stored weight, height and birthday from KeyStorage in the
 * user's chosen units. Tapping the weight or height row opens a ParameterDialog. When that dialog
 * reports a saved value through onSaveValue, update() redraws all three rows from KeyStorage and
 * marks the result RESULT_OK for the caller.
 */
package com.norbefen.fitnessapp.screen.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity(), ParameterDialog.OnDialogListener, View.OnClickListener {

    @Inject
    override lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        tvTitle.setText(R.string.settings_);
        llHeight.setOnClickListener(this)
        llWeight.setOnClickListener(this)
        llBirthday.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        update()
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Profile Screen");
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressed()
            R.id.llWeight -> ParameterDialog.newInstance(ParameterDialog.WEIGHT).show(supportFragmentManager, ParameterDialog.TAG)
            R.id.llHeight -> ParameterDialog.newInstance(ParameterDialog.HEIGHT).show(supportFragmentManager, ParameterDialog.TAG)
        }
    }

    @SuppressLint("SetTextI18n")
    fun update() {
        // Weight is kept in kilograms and converted only for display; e.g. 45 stored with a unit
        // other than "Kg" shows as 45 / 0.45 = 100 lb.
        if (keyStorage.weightMeasurement == "Kg") tvWeightValue.text = Utils.format(keyStorage.weight) + " " + getString(R.string.kg)
        else tvWeightValue.text = Utils.format(keyStorage.weight / 0.45f) + " " + getString(R.string.lb)
        // Height is kept in centimetres; any unit other than "sm" shows feet, e.g. 182.88 / 30.48
        // = 6 ft.
        if (keyStorage.heightMeasurement == "sm") tvHeightValue.text = Utils.format(keyStorage.height) + " " + getString(R.string.sm)
        else tvHeightValue.text = Utils.format(keyStorage.height / 30.48f) + " " + getString(R.string.ft)

        keyStorage.birthday.let {
            // Birthday must be three dash-separated integers in day-month-year order, or parseInt
            // or the index access throws; e.g. "5-3-1990" is shown as "05-03-1990".
            val data = it.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val day = Integer.parseInt(data[0])
            val month = Integer.parseInt(data[1])
            val year = Integer.parseInt(data[2])
            val monthString = if (month < 10) "0$month"
            else month.toString()
            val dayString = if (day < 10) "0$day" else day.toString()
            tvBirthdayValue.text = String.format("%s-%s-%d", dayString, monthString, year)
        }
    }

    override fun onSaveValue() {
        update()
        setResult(Activity.RESULT_OK)
    }

    companion object {
        private val TAG = ProfileActivity::class.java.simpleName
    }
}
