/*
 * Immutable pair of a title text and a description text.
 */
package com.norbefen.fitnessapp.model

data class Health(
    val title: String,
    val desc: String
)
