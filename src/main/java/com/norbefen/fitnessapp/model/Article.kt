package com.norbefen.fitnessapp.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "article")
class Article {
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var title: String? = null

    var text: String? = null

    var language: String? = null

    /**
     * Asset path of the picture, set by the repository; not stored.
     */
    @Ignore
    var image: String? = null
}
