/*
 * Groups a titled list of Step records with a countSteps total that is stored separately, not
 * computed from the list.
 */
package com.norbefen.fitnessapp.model

data class Week(
    val title: String = "",
    val steps: ArrayList<Step> = arrayListOf(),
    val countSteps: Int = 0
)
