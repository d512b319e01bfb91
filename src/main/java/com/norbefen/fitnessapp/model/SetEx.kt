/*
 * A Room row of table set_ex holding an exercise's reps on one day of a program, keyed by an _id
 * that Room does not generate.
 */
package com.norbefen.fitnessapp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "set_ex")
class SetEx {
    @ColumnInfo(name = "_id")
    @PrimaryKey
    var id: Int = 0

    @ColumnInfo(name = "exercise_id")
    var exerciseId: Int = 0

    var reps: Int = 0

    var day: Int = 0

    @ColumnInfo(name = "program_id")
    var programId: Int = 0
}
