/*
 * Holds a workout number, a length in minutes and an ordered list of exercises, serializable as
 * one object.
 */
package com.norbefen.fitnessapp.model

import java.io.Serializable

class Workout(
    val number: Int,
    val minutes: Int,
    val exercises: List<Exercise>
) : Serializable
