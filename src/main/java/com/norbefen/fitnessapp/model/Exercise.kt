/*
 * Room entity for the exercises table whose stored columns are _id and type, while name and reps
 * are kept only in memory.
 */
package com.norbefen.fitnessapp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "exercises")
class Exercise : Serializable {
    @Ignore
    var name: String? = null

    @Ignore
    var reps: Int = 0

    @ColumnInfo(name = "_id")
    @PrimaryKey
    var id: Int = 0

    var type: Int = 0

    constructor(name: String, reps: Int, id: Int) {
        this.name = name
        this.reps = reps
        this.id = id
    }

    /**
     * Leaves name null and reps, id and type 0; the three-argument constructor also leaves type 0.
     */
    constructor()
}
