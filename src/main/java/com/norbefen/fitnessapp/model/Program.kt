/*
 * Describes a program by id, string and drawable resource ids and premium and warm-up flags, plus
 * a mutable lastDay. The companion returns the list of warm-up programs.
 */
package com.norbefen.fitnessapp.model

import com.norbefen.fitnessapp.R

import java.io.Serializable

class Program(
    val id: Int,
    val titleResId: Int,
    val drawableResId: Int,
    val isPremium: Boolean,
    val isWarmUp: Boolean
) : Serializable {
    /**
     * Not a constructor parameter, so it starts at 0 on every new instance, including those from
     * valuesWarmUP().
     */
    var lastDay: Int = 0

    companion object {
        /**
         * Returns new instances on each call, in a fixed order that is not sorted by id. Every
         * entry has isWarmUp true, and the last two have isPremium true.
         */
        fun valuesWarmUP(): Array<Program> = arrayOf(
            Program(7, R.string.warm_up_morning, R.drawable.warm_up_morning, false, true),
            Program(8, R.string.warm_up_before_workout, R.drawable.warm_up_before_workout, false, true),
            Program(6, R.string.warm_up_gymnastic_back, R.drawable.warm_up_gymnastic_back, true, true),
            Program(1, R.string.warm_up_press, R.drawable.workout_press, true, true)
        )
    }
}
