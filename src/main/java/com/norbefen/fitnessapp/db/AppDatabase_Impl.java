/*
 * Room database implementation for five tables (article, exercises, set_ex, weight, step). The
 * open helper's delegate creates the schema on a new file, checks the schema against expected
 * table layouts after migrations, and records the open database. Data flows from the supplied
 * configuration through RoomOpenHelper into the platform factory's SupportSQLiteOpenHelper. The
 * mDatabase and mCallbacks fields inherited from RoomDatabase are shared with the delegate. The
 * same five table names are used for invalidation tracking and bulk clearing, and one DataDao is
 * created lazily per instance.
 */
package com.norbefen.fitnessapp.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile because dataDao reads this field outside the lock, so a thread that sees it
     * non-null must also see a fully built DataDao_Impl.
     */
    private volatile DataDao _dataDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2 goes to RoomOpenHelper together with this delegate. Room calls
        // createAllTables for a fresh file, validateMigration after running migrations, and onOpen
        // once the database is usable.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Of the five tables, only article uses AUTOINCREMENT on _id. IF NOT EXISTS makes
                // a repeated run leave existing tables untouched.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `text` TEXT, `language` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `set_ex` (`_id` INTEGER NOT NULL, `exercise_id` INTEGER NOT NULL, `reps` INTEGER NOT NULL, `day` INTEGER NOT NULL, `program_id` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `weight` (`_id` INTEGER NOT NULL, `weight` REAL NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `step` (`_id` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `meters` INTEGER NOT NULL, `calories` REAL NOT NULL, `minutes` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity string stored here is the same value passed as the helper's
                // identity hash below, which Room checks on open. Any change to the table
                // statements must change both together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fb421d2a89fe16f7402677105025c8eb\")");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `article`");
                _db.execSQL("DROP TABLE IF EXISTS `exercises`");
                _db.execSQL("DROP TABLE IF EXISTS `set_ex`");
                _db.execSQL("DROP TABLE IF EXISTS `weight`");
                _db.execSQL("DROP TABLE IF EXISTS `step`");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, so the loop is skipped
                // rather than failing.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so both
                // see the database that has just been opened.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<>(4);
                _columnsArticle.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                // Only article has nullable columns: title, text and language are stored with
                // notNull false.
                _columnsArticle.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsArticle.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                _columnsArticle.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysArticle = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesArticle = new HashSet<>(0);
                TableInfo _infoArticle = new TableInfo("article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
                TableInfo _existingArticle = TableInfo.read(_db, "article");
                // The comparison covers columns, foreign keys and indices. No table declares
                // foreign keys or indices, so both sets are empty on each side.
                if (!_infoArticle.equals(_existingArticle)) {
                    throw new IllegalStateException("Migration didn't properly handle article(com.norbefen.fitnessapp.model.Article).\n Expected:\n" + _infoArticle + "\n Found:\n" + _existingArticle);
                }
                HashMap<String, TableInfo.Column> _columnsExercises = new HashMap<>(2);
                _columnsExercises.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsExercises.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysExercises = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesExercises = new HashSet<>(0);
                TableInfo _infoExercises = new TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises);
                TableInfo _existingExercises = TableInfo.read(_db, "exercises");
                if (!_infoExercises.equals(_existingExercises)) {
                    throw new IllegalStateException("Migration didn't properly handle exercises(com.norbefen.fitnessapp.model.Exercise).\n Expected:\n" + _infoExercises + "\n Found:\n" + _existingExercises);
                }
                HashMap<String, TableInfo.Column> _columnsSetEx = new HashMap<>(5);
                _columnsSetEx.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsSetEx.put("exercise_id", new TableInfo.Column("exercise_id", "INTEGER", true, 0));
                _columnsSetEx.put("reps", new TableInfo.Column("reps", "INTEGER", true, 0));
                _columnsSetEx.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
                _columnsSetEx.put("program_id", new TableInfo.Column("program_id", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysSetEx = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSetEx = new HashSet<>(0);
                TableInfo _infoSetEx = new TableInfo("set_ex", _columnsSetEx, _foreignKeysSetEx, _indicesSetEx);
                TableInfo _existingSetEx = TableInfo.read(_db, "set_ex");
                if (!_infoSetEx.equals(_existingSetEx)) {
                    throw new IllegalStateException("Migration didn't properly handle set_ex(com.norbefen.fitnessapp.model.SetEx).\n Expected:\n" + _infoSetEx + "\n Found:\n" + _existingSetEx);
                }
                HashMap<String, TableInfo.Column> _columnsWeight = new HashMap<>(2);
                _columnsWeight.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsWeight.put("weight", new TableInfo.Column("weight", "REAL", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysWeight = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWeight = new HashSet<>(0);
                TableInfo _infoWeight = new TableInfo("weight", _columnsWeight, _foreignKeysWeight, _indicesWeight);
                TableInfo _existingWeight = TableInfo.read(_db, "weight");
                if (!_infoWeight.equals(_existingWeight)) {
                    throw new IllegalStateException("Migration didn't properly handle weight(com.norbefen.fitnessapp.model.Weight).\n Expected:\n" + _infoWeight + "\n Found:\n" + _existingWeight);
                }
                HashMap<String, TableInfo.Column> _columnsStep = new HashMap<>(5);
                _columnsStep.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsStep.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0));
                _columnsStep.put("meters", new TableInfo.Column("meters", "INTEGER", true, 0));
                // The calories column is REAL, so a step row keeps fractional values while steps,
                // meters and minutes stay integers.
                _columnsStep.put("calories", new TableInfo.Column("calories", "REAL", true, 0));
                _columnsStep.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysStep = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStep = new HashSet<>(0);
                TableInfo _infoStep = new TableInfo("step", _columnsStep, _foreignKeysStep, _indicesStep);
                TableInfo _existingStep = TableInfo.read(_db, "step");
                if (!_infoStep.equals(_existingStep)) {
                    throw new IllegalStateException("Migration didn't properly handle step(com.norbefen.fitnessapp.model.Step).\n Expected:\n" + _infoStep + "\n Found:\n" + _existingStep);
                }
            }
        }, "fb421d2a89fe16f7402677105025c8eb", "ba3b6a5af0682859d56b5d4a3f927a6f");
        // The database file name comes from the Room configuration, and the RoomOpenHelper is
        // installed as the callback that receives create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables for observers of a table to be notified when
        // it changes.
        return new InvalidationTracker(this, "article", "exercises", "set_ex", "weight", "step");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Rejects calls made on the main thread before any row is touched.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure partway leaves every table as
            // it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `article`");
            _db.execSQL("DELETE FROM `exercises`");
            _db.execSQL("DELETE FROM `set_ex`");
            _db.execSQL("DELETE FROM `weight`");
            _db.execSQL("DELETE FROM `step`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even when a delete throws. The checkpoint and
            // the VACUUM attempt then still run.
            super.endTransaction();
            // A full WAL checkpoint writes the deletions back into the main file, and the returned
            // cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the connection is
            // still inside one, for example an outer transaction held by the caller.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // com.norbefen.fitnessapp.db.AppDatabase
    public DataDao dataDao() {
        // Fast path without locking once the DAO exists; the second null check inside the lock
        // keeps two racing threads from each constructing a DataDao_Impl.
        if (this._dataDao != null) {
            return this._dataDao;
        }
        synchronized (this) {
            if (this._dataDao == null) {
                this._dataDao = new DataDao_Impl(this);
            }
            return this._dataDao;
        }
    }
}
