/*
 * Replaces the app's SQLite file with the copy bundled in assets when the file is missing or the
 * version saved in preferences differs from VERSION, and carries the user's step and weight rows
 * across the swap. This helper's onCreate and onUpgrade are empty, so it serves only to open the
 * existing file for the read-out that comes before the copy.
 */
package com.norbefen.fitnessapp.db

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager
import android.util.Log
import java.io.FileOutputStream
import java.io.IOException

class DatabaseCopier(private val mContext: Context)
    : SQLiteOpenHelper(mContext, DATABASE_NAME, null, VERSION) {

    private val mPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)

    /**
     * Example: on a fresh install no file exists, so the asset is copied, db_version becomes 2 and
     * nothing is restored. When the file exists and db_version is 1 (the default when unset), the
     * rows are read, the file is overwritten and the rows are reinserted.
     */
    fun copyAttachedDatabase() {
        val dbVersion = mPreferences.getInt(EXTRA_DB_VERSION, 1)
        val databasePath = mContext.getDatabasePath(DATABASE_NAME)

        if(databasePath.exists() && dbVersion == VERSION) {
            return
        }

        // Captured before readableDatabase, which creates an empty file when none exists. On such
        // a file the step and weight queries fail inside their own catch blocks and return empty
        // lists.
        val isExisting: Boolean = databasePath.exists()
        var db: SQLiteDatabase = readableDatabase

        var stepValue: List<ContentValues> = getStepFromOldDatabase(db)
        var weightValue: List<ContentValues> = getWeightFromOldDatabase(db)
        // The helper's connection is closed before the file under it is overwritten.
        close()

        try {
            val inputStream = mContext.assets.open(DATABASE_NAME)

            val outputStream = FileOutputStream(databasePath)

            val buffer = ByteArray(1024)

            var length: Int=0
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while (inputStream.read(buffer).also { length = it } > 0)
                outputStream.write(buffer, 0, length)

            outputStream.flush()
            outputStream.close()
            inputStream.close()

            // The version is saved only after the copy finished without throwing, so a failed copy
            // is tried again on the next call.
            mPreferences.edit().putInt(EXTRA_DB_VERSION, VERSION).apply()
            if(isExisting) {
                // A separate connection is needed because the helper was closed. A saved row whose
                // _id already exists in the copied file is not inserted, because plain insert
                // skips conflicting rows instead of replacing them.
                db = openDataBase()
                stepValue.forEach { db.insert("step", null, it) }
                weightValue.forEach { db.insert("weight", null, it) }
                db.close()
            }
        } catch (e: Exception) {
            Log.d(TAG, "Failed to open file", e)
            e.printStackTrace()
        }

    }

    /**
     * Gathers each step row as ContentValues keyed by column name. If an error stops the loop, the
     * rows gathered up to that point are still returned.
     */
    private fun getStepFromOldDatabase(sqLiteDatabase: SQLiteDatabase): List<ContentValues> {
        var cursor: Cursor?=null
        val contentValues = ArrayList<ContentValues>()

        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM step", null)
            if(cursor!!.count>0) {
                while (cursor.moveToNext()) {
                    val contentValue = ContentValues()
                    contentValues.add(contentValue)
                    contentValue.put("_id", cursor.getInt(cursor.getColumnIndex("_id")))
                    contentValue.put("steps", cursor.getInt(cursor.getColumnIndex("steps")))
                    contentValue.put("meters", cursor.getInt(cursor.getColumnIndex("meters")))
                    contentValue.put("calories", cursor.getFloat(cursor.getColumnIndex("calories")))
                    contentValue.put("minutes", cursor.getInt(cursor.getColumnIndex("minutes")))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "error copy value")
        } finally {
            if(cursor != null) {
                try {
                    cursor.close()
                } catch (e: IOException) {
                    Log.e(TAG, "error close cursor")
                }
            }
        }
        return contentValues
    }

    @Throws(SQLException::class)
    fun openDataBase(): SQLiteDatabase {
        val databasePath = mContext.getDatabasePath(DATABASE_NAME)
        return SQLiteDatabase.openDatabase(databasePath.path, null,
                SQLiteDatabase.OPEN_READWRITE)
    }

    /**
     * Same pattern as getStepFromOldDatabase, for the _id and weight columns only.
     */
    private fun getWeightFromOldDatabase(sqLiteDatabase: SQLiteDatabase): List<ContentValues> {
        var cursor: Cursor?=null
        val contentValues = ArrayList<ContentValues>()

        try {
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM weight", null)
            if(cursor!!.count>0) {
                while (cursor.moveToNext()) {
                    val contentValue = ContentValues()
                    contentValues.add(contentValue)
                    contentValue.put("_id", cursor.getInt(cursor.getColumnIndex("_id")))
                    contentValue.put("weight", cursor.getFloat(cursor.getColumnIndex("weight")))

                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "error copy value")
        } finally {
            if(cursor != null) {
                try {
                    cursor.close()
                } catch (e: IOException) {
                    Log.e(TAG, "error close cursor")
                }
            }
        }
        return contentValues
    }

    /**
     * The schema comes from the copied asset, so neither callback creates or migrates tables.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) = Unit

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        private const val VERSION = 2
        private const val DATABASE_NAME = "database.db"
        private const val EXTRA_DB_VERSION = "db_version"
        private val TAG = DatabaseCopier::class.java.simpleName
    }
}
