/*
 * Room entity for the step table, storing steps, meters, calories and minutes keyed by _id.
 */
package com.norbefen.fitnessapp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "step")
class Step(
    @field:ColumnInfo(name = "_id") @field:PrimaryKey var id: Int,
    var steps: Int,
    var meters: Int,
    var calories: Float,
    var minutes: Int
) : Serializable {
    @Ignore
    var title: String = ""

    @Ignore
    var isChecked: Boolean = false
}
