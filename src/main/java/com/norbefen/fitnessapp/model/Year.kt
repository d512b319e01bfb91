/*
 * Pairs month names and DayMonth points with a stored maxWeight kept alongside them.
 */
package com.norbefen.fitnessapp.model

data class Year(
    val monthName: ArrayList<String>,
    val dayMonths: ArrayList<DayMonth>,
    val maxWeight: Float
)
