/*
 * Room database registering the Article, Exercise, SetEx, Weight and Step entities, reached
 * through DataDao, at version 2 with schema export turned off.
 */
package com.norbefen.fitnessapp.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.model.Exercise
import com.norbefen.fitnessapp.model.SetEx
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.model.Weight

@Database(entities = [(Article::class),
    (Exercise::class),
    (SetEx::class),
    (Weight::class),
    (Step::class)], exportSchema = false, version = 2)
abstract class AppDatabase: RoomDatabase() {
    abstract fun dataDao(): DataDao
}
