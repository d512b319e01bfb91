/*
 * Lets the user edit the pedometer reminder: its time, whether it is on, and which weekdays it
 * fires on. onCreate loads these three values from KeyStorage into fields. The time picker, the
 * days dialog and the switch change only those fields and set isModified. save writes the fields
 * back, reschedules through NotificationHelper and finishes with RESULT_OK. Leaving with unsaved
 * changes, by the back key or the back icon, first asks whether to save. enabledDays holds a
 * 0-or-1 flag per weekday, indexed alongside the weekday name arrays.
 */
package com.norbefen.fitnessapp.screen.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.notification.alarm.NotificationHelper
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : BaseActivity(), View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    @Inject public override lateinit var keyStorage: KeyStorage

    companion object {
        private val TAG = NotificationActivity::class.java.simpleName
    }

    // Default that onCreate replaces with the stored time; it is kept as "HH:mm" so the time click
    // handler can split it on ':'.
    private var time = "08:30"
    private var isNotifEnabled = true
    // Set by every edit; it decides whether Save does anything and whether leaving asks to save
    // first.
    private var isModified = false
    private lateinit var enabledDays: IntArray

    private lateinit var daysWeek: Array<String>

    // Dependencies are injected before super.onCreate, so keyStorage is already set when
    // BaseActivity's onCreate runs.
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        daysWeek = resources.getStringArray(R.array.weekDaysShort)

        tvTitle.setText(R.string.notification)
        ivBack.setOnClickListener(this)
        tvTime.setOnClickListener(this)
        tvDays.setOnClickListener(this)
        switchNotif.setOnClickListener(this)
        btnSave.setOnClickListener(this)

        time = keyStorage.pedometerNotificationTime
        isNotifEnabled = keyStorage.isPedometerNotificationEnabled
        enabledDays = keyStorage.pedometerNotificationDays

        tvTime.text = time
        updateDays()

        switchNotif.isChecked = isNotifEnabled
    }

    // Joins the short names of enabled days with ", ". For example, flags 1,0,1,0,0,0,0 give the
    // first and third names as "A, C", and no enabled day gives an empty label. The loop runs over
    // daysWeek's length, so enabledDays must be at least that long.
    private fun updateDays() {
        val builder = StringBuilder()
        val lastIndex = daysWeek.size - 1
        for (i in 0..lastIndex) {
            if (enabledDays[i] == 1) {
                if (builder.isNotEmpty()) {
                    builder.append(", ")
                }
                builder.append(daysWeek[i])
            }
        }
        tvDays.text = builder.toString()
    }

    override fun onBackPressed() {
        // Unsaved edits are not dropped silently; the save question decides between saving and
        // finishing.
        if (isModified) {
            showSaveDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressed()
            R.id.btnSave -> {
                // With nothing changed, Save leaves the screen open and does nothing.
                if (isModified) {
                    save()
                }
            }
            R.id.tvTime -> {
                // "08:30" splits into hour 8 and minute 30; the picker opens there in 24-hour mode
                // and reports back through onTimeSet.
                val timeParts = time.split(":")
                val hour = timeParts[0].toInt()
                val minute = timeParts[1].toInt()

                TimePickerDialog(this, this, hour, minute, true).show()
            }
            R.id.tvDays -> showDialogWithDays()
            R.id.switchNotif -> {
                // Flips the flag and then sets the switch from it, so the two stay in step.
                isNotifEnabled = !isNotifEnabled
                switchNotif.isChecked = isNotifEnabled
                isModified = true
            }
        }
    }

    private fun save() {
        // Schedules from the chosen time first, then cancels when notifications are off;
        // keyStorage.getTotalDays() is passed through unchanged.
        NotificationHelper.scheduleRepeatingElapsedNotificationDay(this, time, keyStorage.getTotalDays())
        if (!isNotifEnabled) {
            NotificationHelper.cancelAlarmElapsedDay()
        }
        // Values are persisted only after scheduling, and RESULT_OK is returned to the caller
        // before finishing.
        keyStorage.pedometerNotificationTime = time
        keyStorage.isPedometerNotificationEnabled = isNotifEnabled
        keyStorage.pedometerNotificationDays = enabledDays
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showDialogWithDays() {
        val list = resources.getStringArray(R.array.weekDays)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.notification_retry)

        // Starts with all seven days checked and clears those whose flag is 0, so enabledDays
        // needs at least seven entries.
        val checkedDays = BooleanArray(7) { true }
        for (i in 0..6) {
            if (enabledDays[i] == 0) {
                checkedDays[i] = false
            }
        }
        // edit a copy so that Cancel leaves the current days untouched
        val tempEnabledDays = enabledDays.copyOf()

        builder.setMultiChoiceItems(list, checkedDays) { dialog, which, isChecked ->
            if (isChecked) {
                tempEnabledDays[which] = 1
            } else {
                tempEnabledDays[which] = 0
            }
            val okButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            // OK is enabled only while at least one day is checked
            okButton.isEnabled = tempEnabledDays.contains(1)

        }
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    enabledDays = tempEnabledDays
                    // Refreshes the label from the accepted copy and marks the screen modified.
                    updateDays()
                    isModified = true
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
        builder.create().show()
    }

    // OK saves and finishes; Cancel finishes without saving, which discards the edits.
    private fun showSaveDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.notification_save_question)
                .setPositiveButton(R.string.ok) { _, _ -> save() }
                .setNegativeButton(R.string.cancel) { _, _ -> finish() }
                .create()
                .show()
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Zero-pads both parts, so 7 and 5 become "07:05", the format the time click handler
        // parses.
        time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)
        tvTime.text = time
        isModified = true
    }

    override fun onResume() {
        super.onResume()
        // Reports a "Notification Screen" event each time the screen resumes.
        YandexMetrica.reportEvent("Notification Screen")
    }
}
