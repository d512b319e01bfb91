/*
 * Shows the achievements from DataRepository as cards sorted into table rows by type and position,
 * then fills a summary bar for the unfinished achievement closest to completion. onCreate injects
 * dependencies, sets the layout and calls initUI once. initUI inflates each card, sets its icon,
 * texts and progress, renumbers its view ids, and tracks the best unfinished candidate. The
 * summary reads running totals from KeyStorage and the repository. Its container is hidden when no
 * achievement is below 100.
 */
package com.norbefen.fitnessapp.screen.achievement

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Achievement
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.utils.Images
import com.norbefen.fitnessapp.screen.utils.Utils
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject

class AchievementActivity : BaseActivity() {
    @Inject override lateinit var keyStorage: KeyStorage
    @Inject lateinit var repository: DataRepository

    /**
     * Injection runs before super.onCreate, so the overridden lateinit keyStorage is already set
     * if BaseActivity reads it during its own onCreate; reading it unset would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievement)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.achievement)

        initUI(repository.achievements)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Achievement Screen")
    }

    /**
     * Each card goes into one of six rows chosen by its type and its index in the whole array, not
     * its index within its type.
     */
    private fun initUI(achievements: Array<Achievement?>) {
        var lastAchievement: Achievement? = null
        for(i in achievements.indices) {
            val achievement = achievements[i]

            // A null entry in the array throws a NullPointerException here.
            achievement!!.let {
                val tableRow = when (it.type) {
                    Achievement.STEPS -> {
                        // Positions are counted in blocks of six, first three to row 1 and the
                        // rest to row 2. For example, i=0..2 gives (i+1)%6 of 1..3, so row 1;
                        // i=3..5 gives 4, 5 and 0, so row 2; i=6 gives 1 again.
                        if(((i+1) % 6) <= 3 && ((i+1) % 6) > 0) {
                            findViewById<TableRow>(R.id.trSteps1)
                        } else {
                            findViewById<TableRow>(R.id.trSteps2)
                        }
                    }
                    Achievement.DAYS -> {
                        if(((i+1) % 6) <= 3 && ((i+1) % 6) > 0) {
                            findViewById<TableRow>(R.id.trDays1)
                        } else {
                            findViewById<TableRow>(R.id.trDays2)
                        }
                    }
                    else -> { // distance
                        if(((i+1) % 6) <= 3 && ((i+1) % 6) > 0) {
                            findViewById<TableRow>(R.id.trDistance1)
                        } else {
                            findViewById<TableRow>(R.id.trDistance2)
                        }
                    }
                }

                // The parent is passed only so the row's layout params apply; attaching is left to
                // the explicit addView.
                val achievementView= layoutInflater.inflate(R.layout.item_achievement, tableRow, false)
                tableRow.addView(achievementView)

                val ivIcon = achievementView.findViewById<ImageView>(R.id.ivIcon)
                val tvTitle = achievementView.findViewById<TextView>(R.id.tvTitle)
                val tvDesc = achievementView.findViewById<TextView>(R.id.tvDesc)
                val pbProgress = achievementView.findViewById<ProgressBar>(R.id.pbAchievement)
                // A progress of 100 or more counts as unlocked and shows the unlock image.
                if(achievement.progress >= 100) {
                    Images.loadImageFromAssets(ivIcon, "achievements/${it.imageUnlock}")
                } else {
                    Images.loadImageFromAssets(ivIcon, "achievements/${it.image}")
                }
                tvTitle.setText(it.titleResId)
                tvDesc.setText(it.descResId)
                // The animated setProgress overload exists only from API 24.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pbProgress.setProgress(achievement.progress, true)
                } else {
                    pbProgress.progress = achievement.progress
                }

                // unique ids for the views of each inflated item
                achievementView.id = 1000 + i
                // Items lose their R.id values here, so the summary bar found below is not one of
                // these.
                ivIcon.id = 2000 + i
                tvTitle.id = 3000 + i
                tvDesc.id = 4000 + i
                pbProgress.id = 5000 + i

                // Keeps the unfinished achievement with the highest progress. The strict
                // comparison means that on ties the earliest one in the array wins; for example,
                // progress 40, 70, 70 picks the second.
                if(achievement.progress < 100 && (lastAchievement == null || lastAchievement!!.progress < achievement.progress)) {
                    lastAchievement = achievement
                }
            }
        }

        lastAchievement?.let {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<ProgressBar>(R.id.pbAchievement).setProgress(it.progress, true)
            } else {
                findViewById<ProgressBar>(R.id.pbAchievement).progress = it.progress
            }
            val value: String
            when (it.type) {
                Achievement.STEPS -> {
                    // The step count adds stepsPerHour on top of the stored total.
                    value = "${keyStorage.totalSteps + keyStorage.stepsPerHour}/${it.totalValue} ${getString(R.string.steps)}"
                }
                Achievement.DAYS -> {
                    value = "${keyStorage.totalDays}/${it.totalValue} ${getString(R.string.days)}"
                }
                else -> { // distance
                    // Meters are summed and divided by 1000 for kilometres, so 2000 stored plus
                    // 500 from getDistance gives 2.5 before Utils.format.
                    value = "${Utils.format(
                            (keyStorage.totalMeters.toFloat() + repository.getDistance(keyStorage.stepsPerHour)) / 1000
                    )}/${Utils.format(
                            it.totalValue.toFloat() / 1000
                    )} ${getString(R.string.km)}"
                }
            }
            findViewById<TextView>(R.id.tvAchievementProgress).text = value
        } ?: run {
            // Reached when the array is empty or every achievement is at 100 or above.
            findViewById<LinearLayout>(R.id.llAchievement).visibility = View.GONE
        }
    }
}
