/*
 * Supplies the singletons behind data access: the Context passed to the constructor, a Room
 * database, a key storage and a repository built from the database, the Context and the key
 * storage. Hawk is initialised as soon as the module is constructed, before Dagger asks it for
 * anything.
 */
package com.norbefen.fitnessapp.di

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.orhanobut.hawk.Hawk
import com.norbefen.fitnessapp.db.AppDatabase
import com.norbefen.fitnessapp.db.DatabaseCopier
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.DefaultDataRepository
import com.norbefen.fitnessapp.repository.DefaultKeyStorage
import com.norbefen.fitnessapp.repository.KeyStorage

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DataModule(
    private val mContext: Context
) {

    companion object {
        const val DATABASE_NAME = "database.db"
    }

    init {
        // This runs in the constructor, so Hawk is initialised before any provider of this module
        // runs.
        Hawk.init(mContext).build()

    }

    @Singleton
    @Provides
    fun provideDataRepository(
        appDatabase: AppDatabase,
        context: Context,
        keyStorage: KeyStorage
    ): DataRepository =
        DefaultDataRepository(
            appDatabase,
            context, keyStorage
        )

    @Singleton
    @Provides
    fun provideKeyStorage(context: Context): KeyStorage {
        return DefaultKeyStorage(context)
    }

    @Provides
    @Singleton
    fun provideContext(): Context {
        return mContext
    }

    @Provides
    @Singleton
    fun provideAppDatabase(context: Context): AppDatabase {

        // The copier runs before Room is built, and since this provider is @Singleton the copy is
        // attempted once per component, on the first request for AppDatabase.
        val databaseHelper = DatabaseCopier(context)
        databaseHelper.copyAttachedDatabase()

        // On a schema version change with no migration, Room drops and recreates the tables,
        // discarding the stored rows.
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            DATABASE_NAME
        )
            .fallbackToDestructiveMigration()
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                }
            })
            .build()
    }
}
