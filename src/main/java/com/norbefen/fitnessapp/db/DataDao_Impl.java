/*
 * Implements the DataDao interface over a Room database: it writes Step and Weight rows through
 * insert-or-replace adapters, clears or deletes step and weight rows through SQL statements, and
 * reads sets, exercises, articles, steps and weights by copying cursor columns onto model objects.
 * Every write runs inside a transaction that is begun, marked successful and ended in a finally
 * block, so an exception before the success mark rolls it back. Reads come in three forms:
 * synchronous methods that query and release at once, RxJava Single wrappers that run the query on
 * each subscription, and an RxRoom Flowable that re-runs when the step table changes.
 */
package com.norbefen.fitnessapp.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norbefen.fitnessapp.model.Article;
import com.norbefen.fitnessapp.model.Exercise;
import com.norbefen.fitnessapp.model.SetEx;
import com.norbefen.fitnessapp.model.Step;
import com.norbefen.fitnessapp.model.Weight;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The insertion adapter fields are declared without a type argument but are used with Step and
 * Weight values, which this annotation keeps from raising unchecked warnings.
 */
@SuppressWarnings("unchecked")
public final class DataDao_Impl implements DataDao {
    /**
     * Shared by every adapter, statement and query in the class; all transactions and cursors go
     * through this one database.
     */
    private final RoomDatabase __db;

    /**
     * Writes Step rows for insert and insertStepList; its query and bind order live in the
     * anonymous subclass built in the constructor.
     */
    private final EntityInsertionAdapter __insertionAdapterOfStep;

    private final EntityInsertionAdapter __insertionAdapterOfWeight;

    /**
     * A reusable statement that callers must acquire before use and release afterwards, so
     * repeated removeAllSteps calls can share one compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAllSteps;

    private final SharedSQLiteStatement __preparedStmtOfRemoveAllWeight;

    /**
     * Builds both insertion adapters and both delete statements up front; each keeps a reference
     * to the same database passed in here.
     */
    public DataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStep = new EntityInsertionAdapter<Step>(__db) {
            public String createQuery() {
                // INSERT OR REPLACE means a Step whose _id already exists overwrites that row
                // instead of failing, so inserting id 5 twice leaves one row holding the second
                // values.
                return "INSERT OR REPLACE INTO `step`(`_id`,`steps`,`meters`,`calories`,`minutes`) VALUES (?,?,?,?,?)";
            }

            // Placeholder indexes 1 to 5 must follow the column order in createQuery; calories is
            // bound as a double and every other field as a long.
            public void bind(SupportSQLiteStatement stmt, Step value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getSteps());
                stmt.bindLong(3, value.getMeters());
                stmt.bindDouble(4, value.getCalories());
                stmt.bindLong(5, value.getMinutes());
            }
        };
        this.__insertionAdapterOfWeight = new EntityInsertionAdapter<Weight>(__db) {
            public String createQuery() {
                // Same replace rule as for steps: a Weight with an existing _id replaces the
                // stored weight for that id.
                return "INSERT OR REPLACE INTO `weight`(`_id`,`weight`) VALUES (?,?)";
            }

            // Index 1 takes the id and index 2 the weight, matching the two placeholders of the
            // weight insert.
            public void bind(SupportSQLiteStatement stmt, Weight value) {
                stmt.bindLong(1, value.getId());
                stmt.bindDouble(2, value.getWeight());
            }
        };
        this.__preparedStmtOfRemoveAllSteps = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM step";
                return _query;
            }
        };
        this.__preparedStmtOfRemoveAllWeight = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // SQLite table names are case-insensitive, so this upper-case name targets the
                // same weight table the other queries use.
                final String _query = "DELETE FROM WEIGHT";
                return _query;
            }
        };
    }

    /**
     * Returns the row id SQLite reports for the insert; the transaction commits only if
     * insertAndReturnId returns without throwing.
     */
    public long insert(Step step) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfStep.insertAndReturnId(step);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole list is written in one transaction, so an exception partway through rolls back the
     * rows already inserted from that list.
     */
    public void insertStepList(List<Step> list) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfStep.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void insertWeight(Weight weightEntity) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfWeight.insert(weightEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void removeAllSteps() {
        // The statement is taken before the transaction and given back in the finally block after
        // endTransaction, so it returns to the shared statement even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllSteps.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAllSteps.release(_stmt);
        }
    }

    public void removeAllWeight() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllWeight.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAllWeight.release(_stmt);
        }
    }

    /**
     * Arguments are bound now, but the query runs only when the returned Single is subscribed;
     * each subscription runs it again with the same day and program id.
     */
    public Single<List<SetEx>> getSet(int day, int programId) {
        final String _sql = "SELECT * FROM set_ex WHERE day = ? AND program_id = ?";
        // Takes a query object with room for two arguments; it is handed back by the finalize
        // method below rather than at the end of this method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, day);
        _argIndex = 2;
        _statement.bindLong(_argIndex, programId);
        return Single.fromCallable(new Callable<List<SetEx>>() {
            public List<SetEx> call() throws Exception {
                // Runs on whatever thread subscribes to the Single, so the caller chooses the
                // thread through its Rx scheduler.
                final Cursor cursor = __db.query(_statement);
                try {
                    // getColumnIndexOrThrow throws if the result lacks the column, and that
                    // exception reaches the subscriber as the Single's error.
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfExerciseId = cursor.getColumnIndexOrThrow("exercise_id");
                    final int cursorIndexOfReps = cursor.getColumnIndexOrThrow("reps");
                    final int cursorIndexOfDay = cursor.getColumnIndexOrThrow("day");
                    final int cursorIndexOfProgramId = cursor.getColumnIndexOrThrow("program_id");
                    // The cursor's row count sizes the list so it does not grow while rows are
                    // added.
                    final List<SetEx> _result = new ArrayList<SetEx>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final SetEx _item;
                        _item = new SetEx();
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpExercise_id;
                        _tmpExercise_id = cursor.getInt(cursorIndexOfExerciseId);
                        _item.setExerciseId(_tmpExercise_id);
                        final int _tmpReps;
                        _tmpReps = cursor.getInt(cursorIndexOfReps);
                        _item.setReps(_tmpReps);
                        final int _tmpDay;
                        _tmpDay = cursor.getInt(cursorIndexOfDay);
                        _item.setDay(_tmpDay);
                        final int _tmpProgram_id;
                        _tmpProgram_id = cursor.getInt(cursorIndexOfProgramId);
                        _item.setProgramId(_tmpProgram_id);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // The query must outlive getSet because the Single may be subscribed later or more
            // than once, so it is released only when this callable is garbage collected.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs at once on the calling thread and returns every exercise whose _id is in the list; ids
     * with no matching row are simply absent from the result.
     */
    public List<Exercise> getExercises(List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM exercises WHERE _id IN(");
        final int _inputSize = ids.size();
        // One placeholder is written per id, so ids [3, 7] give "SELECT * FROM exercises WHERE _id
        // IN(?,?)" with 3 bound at index 1 and 7 at index 2; an empty list gives IN(), which
        // SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The id list supplies every argument, so the count is just the list size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as SQL NULL, which an IN test never matches, so it adds nothing
            // to the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Unlike the Single-based reads, this query runs on the caller's thread before the method
        // returns.
        final Cursor cursor = __db.query(_statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int cursorIndexOfType = cursor.getColumnIndexOrThrow("type");
            final List<Exercise> _result = new ArrayList<Exercise>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Exercise _item_1;
                _item_1 = new Exercise();
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                _item_1.setId(_tmpId);
                final int _tmpType;
                _tmpType = cursor.getInt(cursorIndexOfType);
                _item_1.setType(_tmpType);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            cursor.close();
            // The query can be released here because nothing uses it after this method returns.
            _statement.release();
        }
    }

    /**
     * Returns articles whose language column equals the argument; the query runs on subscription
     * and the pooled query is released on finalize, as in getSet.
     */
    public Single<List<Article>> getArticleList(String language) {
        final String _sql = "SELECT * FROM article WHERE language = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null language is bound as NULL, and "language = NULL" is never true in SQL, so a null
        // argument yields an empty list rather than the articles with no language.
        if (language == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, language);
        }
        return Single.fromCallable(new Callable<List<Article>>() {
            public List<Article> call() throws Exception {
                final Cursor cursor = __db.query(_statement);
                try {
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                    final int cursorIndexOfText = cursor.getColumnIndexOrThrow("text");
                    final int cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final List<Article> _result = new ArrayList<Article>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Article _item;
                        _item = new Article();
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = cursor.getString(cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpText;
                        _tmpText = cursor.getString(cursorIndexOfText);
                        _item.setText(_tmpText);
                        final String _tmpLanguage;
                        _tmpLanguage = cursor.getString(cursorIndexOfLanguage);
                        _item.setLanguage(_tmpLanguage);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up one article by _id; the Single either emits that article or fails, and never emits
     * null.
     */
    public Single<Article> getArticle(int id) {
        final String _sql = "SELECT * FROM article WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Single.fromCallable(new Callable<Article>() {
            public Article call() throws Exception {
                final Cursor cursor = __db.query(_statement);
                try {
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                    final int cursorIndexOfText = cursor.getColumnIndexOrThrow("text");
                    final int cursorIndexOfLanguage = cursor.getColumnIndexOrThrow("language");
                    final Article _result;
                    // moveToFirst reads only the first row; _id is expected to pick at most one
                    // article, and any further rows would be ignored.
                    if (cursor.moveToFirst()) {
                        _result = new Article();
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = cursor.getString(cursorIndexOfTitle);
                        _result.setTitle(_tmpTitle);
                        final String _tmpText;
                        _tmpText = cursor.getString(cursorIndexOfText);
                        _result.setText(_tmpText);
                        final String _tmpLanguage;
                        _tmpLanguage = cursor.getString(cursorIndexOfLanguage);
                        _result.setLanguage(_tmpLanguage);
                    } else {
                        _result = null;
                    }
                    // A Single cannot emit null, so a missing id is reported as an
                    // EmptyResultSetException naming the SQL, which the subscriber sees through
                    // its error callback.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits steps with _id from min to max inclusive, newest id first, so min 10 and max 12 emit
     * ids 12, 11 and 10 in that order.
     */
    public Flowable<List<Step>> getStepFlowableDesc(int min, int max) {
        final String _sql = "SELECT * FROM step WHERE _id >= ? AND _id <= ? ORDER BY _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, min);
        _argIndex = 2;
        _statement.bindLong(_argIndex, max);
        // RxRoom re-runs the callable whenever the step table is marked changed, so inserts,
        // replaces and deletes made through this DAO push a fresh list to subscribers.
        return RxRoom.createFlowable(__db, new String[]{"step"}, new Callable<List<Step>>() {
            public List<Step> call() throws Exception {
                // Every emission re-runs the same bound query, so the range cannot be changed
                // after the Flowable is built.
                final Cursor cursor = __db.query(_statement);
                try {
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfSteps = cursor.getColumnIndexOrThrow("steps");
                    final int cursorIndexOfMeters = cursor.getColumnIndexOrThrow("meters");
                    final int cursorIndexOfCalories = cursor.getColumnIndexOrThrow("calories");
                    final int cursorIndexOfMinutes = cursor.getColumnIndexOrThrow("minutes");
                    final List<Step> _result = new ArrayList<Step>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Step _item;
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        final int _tmpSteps;
                        _tmpSteps = cursor.getInt(cursorIndexOfSteps);
                        final int _tmpMeters;
                        _tmpMeters = cursor.getInt(cursorIndexOfMeters);
                        final float _tmpCalories;
                        // Calories is bound as a double on insert but read back as a float here,
                        // so values come back with float precision.
                        _tmpCalories = cursor.getFloat(cursorIndexOfCalories);
                        final int _tmpMinutes;
                        _tmpMinutes = cursor.getInt(cursorIndexOfMinutes);
                        // Step is built through its constructor rather than setters, so the
                        // constructor's argument order must stay id, steps, meters, calories,
                        // minutes.
                        _item = new Step(_tmpId,_tmpSteps,_tmpMeters,_tmpCalories,_tmpMinutes);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            // Released only when the callable is collected, because the Flowable keeps re-running
            // the query for as long as it is subscribed.
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Same inclusive range as getStepFlowableDesc but ascending by _id, returned once per
     * subscription instead of on every table change.
     */
    public Single<List<Step>> getStepSingle(int min, int max) {
        final String _sql = "SELECT * FROM step WHERE _id >= ? AND _id <= ? ORDER BY _id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, min);
        _argIndex = 2;
        _statement.bindLong(_argIndex, max);
        return Single.fromCallable(new Callable<List<Step>>() {
            public List<Step> call() throws Exception {
                final Cursor cursor = __db.query(_statement);
                try {
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfSteps = cursor.getColumnIndexOrThrow("steps");
                    final int cursorIndexOfMeters = cursor.getColumnIndexOrThrow("meters");
                    final int cursorIndexOfCalories = cursor.getColumnIndexOrThrow("calories");
                    final int cursorIndexOfMinutes = cursor.getColumnIndexOrThrow("minutes");
                    final List<Step> _result = new ArrayList<Step>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Step _item;
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        final int _tmpSteps;
                        _tmpSteps = cursor.getInt(cursorIndexOfSteps);
                        final int _tmpMeters;
                        _tmpMeters = cursor.getInt(cursorIndexOfMeters);
                        final float _tmpCalories;
                        _tmpCalories = cursor.getFloat(cursorIndexOfCalories);
                        final int _tmpMinutes;
                        _tmpMinutes = cursor.getInt(cursorIndexOfMinutes);
                        _item = new Step(_tmpId,_tmpSteps,_tmpMeters,_tmpCalories,_tmpMinutes);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Synchronous inclusive-range read with no ORDER BY, so row order is whatever SQLite returns;
     * callers needing order should use getStepSingle.
     */
    public List<Step> getStep(int min, int max) {
        final String _sql = "SELECT * FROM step WHERE _id >= ? AND _id <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, min);
        _argIndex = 2;
        _statement.bindLong(_argIndex, max);
        final Cursor cursor = __db.query(_statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int cursorIndexOfSteps = cursor.getColumnIndexOrThrow("steps");
            final int cursorIndexOfMeters = cursor.getColumnIndexOrThrow("meters");
            final int cursorIndexOfCalories = cursor.getColumnIndexOrThrow("calories");
            final int cursorIndexOfMinutes = cursor.getColumnIndexOrThrow("minutes");
            final List<Step> _result = new ArrayList<Step>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Step _item;
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                final int _tmpSteps;
                _tmpSteps = cursor.getInt(cursorIndexOfSteps);
                final int _tmpMeters;
                _tmpMeters = cursor.getInt(cursorIndexOfMeters);
                final float _tmpCalories;
                _tmpCalories = cursor.getFloat(cursorIndexOfCalories);
                final int _tmpMinutes;
                _tmpMinutes = cursor.getInt(cursorIndexOfMinutes);
                _item = new Step(_tmpId,_tmpSteps,_tmpMeters,_tmpCalories,_tmpMinutes);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Synchronous lookup that returns null when no step has this id, unlike getArticle, which
     * reports a missing row as an error.
     */
    public Step getStep(int id) {
        final String _sql = "SELECT * FROM step WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor cursor = __db.query(_statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int cursorIndexOfSteps = cursor.getColumnIndexOrThrow("steps");
            final int cursorIndexOfMeters = cursor.getColumnIndexOrThrow("meters");
            final int cursorIndexOfCalories = cursor.getColumnIndexOrThrow("calories");
            final int cursorIndexOfMinutes = cursor.getColumnIndexOrThrow("minutes");
            final Step _result;
            // Only the first row is mapped; with no row the method falls through to returning
            // null.
            if (cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                final int _tmpSteps;
                _tmpSteps = cursor.getInt(cursorIndexOfSteps);
                final int _tmpMeters;
                _tmpMeters = cursor.getInt(cursorIndexOfMeters);
                final float _tmpCalories;
                _tmpCalories = cursor.getFloat(cursorIndexOfCalories);
                final int _tmpMinutes;
                _tmpMinutes = cursor.getInt(cursorIndexOfMinutes);
                _result = new Step(_tmpId,_tmpSteps,_tmpMeters,_tmpCalories,_tmpMinutes);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Synchronous lookup returning null when no weight row has this id.
     */
    public Weight getWeight(int id) {
        final String _sql = "SELECT * FROM weight WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor cursor = __db.query(_statement);
        try {
            final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int cursorIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
            final Weight _result;
            if (cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = cursor.getInt(cursorIndexOfId);
                final float _tmpWeight;
                _tmpWeight = cursor.getFloat(cursorIndexOfWeight);
                _result = new Weight(_tmpId,_tmpWeight);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    /**
     * Both bounds are exclusive, unlike the step range reads: min 10 and max 13 return only ids 11
     * and 12, ascending.
     */
    public Single<List<Weight>> getWeightList(int min, int max) {
        final String _sql = "SELECT * FROM weight WHERE _id > ? AND _id < ? ORDER BY _id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, min);
        _argIndex = 2;
        _statement.bindLong(_argIndex, max);
        // The query runs on each subscription and the pooled query is released on finalize, as in
        // the other Single reads.
        return Single.fromCallable(new Callable<List<Weight>>() {
            public List<Weight> call() throws Exception {
                final Cursor cursor = __db.query(_statement);
                try {
                    final int cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
                    final int cursorIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
                    final List<Weight> _result = new ArrayList<Weight>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Weight _item;
                        final int _tmpId;
                        _tmpId = cursor.getInt(cursorIndexOfId);
                        final float _tmpWeight;
                        _tmpWeight = cursor.getFloat(cursorIndexOfWeight);
                        _item = new Weight(_tmpId,_tmpWeight);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Deletes every step whose _id is in the list; the SQL is built per call because the number of
     * placeholders follows the list size.
     */
    public void deleteSteps(List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM step WHERE _id in (");
        final int _inputSize = ids.size();
        // ids [4, 9] produce "DELETE FROM step WHERE _id in (?,?)"; an empty list produces in (),
        // which SQLite accepts and which deletes nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call instead of through a shared statement, because the
        // placeholder count differs between calls.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as NULL and matches no row, so it deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The arguments are bound before the transaction starts; only the delete itself runs
        // inside it and is rolled back if it throws.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
