/*
 * Bundles one Program with one Workout so both are serialized as a single object.
 */
package com.norbefen.fitnessapp.model

import java.io.Serializable

class ProgramWithWorkout(
    val program: Program,
    val workout: Workout
) : Serializable
