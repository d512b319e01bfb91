/*
 * Holds a day of the month and a weight, both mutable and zero by default.
 */
package com.norbefen.fitnessapp.model

data class DayMonth(
    var dayOfMonth: Int = 0,
    var weight: Float = 0f
)
