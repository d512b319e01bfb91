/*
 * Defines a fixed catalogue of eighteen achievements, each pairing title and description string
 * ids, locked and unlocked image file names, a mutable progress counter and a target value. The
 * companion builds the catalogue and tags each entry with one of three kind constants: six entries
 * each for steps, days and distance.
 */
package com.norbefen.fitnessapp.model

import com.norbefen.fitnessapp.R

import java.io.Serializable

/**
 * Serializable lets an instance, including its current progress, be written with Java
 * serialization; totalValue is the goal that progress is measured against.
 */
class Achievement(
    val titleResId: Int,
    val descResId: Int,
    val image: String,
    val imageUnlock: String,
    var progress: Int,
    val totalValue: Int,
    val type: Int
) : Serializable {

    companion object {
        /**
         * Kind codes stored in type; values() uses only these three.
         */
        const val STEPS = 1
        const val DAYS = 2
        const val DISTANCE = 3

        /**
         * Builds new instances on every call, all with progress 0, so progress changed in one
         * returned array is not seen on the next call. Entries are ordered steps, then days, then
         * distance, each group ascending by totalValue. The largest target, 384300000, still fits
         * in an Int, whose maximum is about 2.1 billion.
         */
        fun values(): Array<Achievement> = arrayOf(
            Achievement(R.string.ach_1k, R.string.ach_1k_desc, "ach_1k.png", "ach_1k_unlock.png", 0, 1000, STEPS),
            Achievement(R.string.ach_2k, R.string.ach_2k_desc, "ach_2k.png", "ach_2k_unlock.png", 0, 2000, STEPS),
            Achievement(R.string.ach_5k, R.string.ach_5k_desc, "ach_5k.png", "ach_5k_unlock.png", 0, 5000, STEPS),
            Achievement(R.string.ach_10k, R.string.ach_10k_desc, "ach_10k.png", "ach_10k_unlock.png", 0, 10000, STEPS),
            Achievement(R.string.ach_20k, R.string.ach_20k_desc, "ach_20k.png", "ach_20k_unlock.png", 0, 20000, STEPS),
            Achievement(R.string.ach_50k, R.string.ach_50k_desc, "ach_50k.png", "ach_50k_unlock.png", 0, 50000, STEPS),
            Achievement(R.string.ach_3_days, R.string.ach_3_days_desc, "ach_3_days.png", "ach_3_days_unlock.png", 0, 3, DAYS),
            Achievement(R.string.ach_7_days, R.string.ach_7_days_desc, "ach_7_days.png", "ach_7_days_unlock.png", 0, 7, DAYS),
            Achievement(R.string.ach_21_days, R.string.ach_21_days_desc, "ach_21_days.png", "ach_21_days_unlock.png", 0, 21, DAYS),
            Achievement(R.string.ach_30_days, R.string.ach_30_days_desc, "ach_30_days.png", "ach_30_days_unlock.png", 0, 30, DAYS),
            Achievement(R.string.ach_180_days, R.string.ach_180_days_desc, "ach_180_days.png", "ach_180_days_unlock.png", 0, 180, DAYS),
            Achievement(R.string.ach_360_days, R.string.ach_360_days_desc, "ach_360_days.png", "ach_360_days_unlock.png", 0, 360, DAYS),
            Achievement(R.string.ach_everest, R.string.ach_everest_desc, "ach_everest.png", "ach_everest_unlock.png", 0, 8848, DISTANCE),
            Achievement(R.string.ach_half_marathon, R.string.ach_half_marathon_desc, "ach_half_marathon.png", "ach_half_marathon_unlock.png", 0, 21100, DISTANCE),
            Achievement(R.string.ach_marathon, R.string.ach_marathon_desc, "ach_marathon.png", "ach_marathon_unlock.png", 0, 42190, DISTANCE),
            Achievement(R.string.ach_ultra_marathon, R.string.ach_ultra_marathon_desc, "ach_ultramarathon.png", "ach_ultramarathon_unlock.png", 0, 100000, DISTANCE),
            Achievement(R.string.ach_round_world, R.string.ach_round_world_desc, "ach_round_world.png", "ach_round_world_unlock.png", 0, 40076000, DISTANCE),
            Achievement(R.string.ach_moon, R.string.ach_moon_desc, "ach_moon.png", "ach_moon_unlock.png", 0, 384300000, DISTANCE)
        )
    }
}
