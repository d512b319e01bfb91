/*
 * Room entity for table weight with a fixed _id key and a changeable weight.
 */
package com.norbefen.fitnessapp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "weight")
class Weight(
    @field:ColumnInfo(name = "_id") @field:PrimaryKey val id: Int,
    var weight: Float
)
