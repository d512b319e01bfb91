/*
 * Room queries for articles, step and weight records, workout sets and exercises. The Single and
 * Flowable methods return RxJava streams, while the plain methods run their query on the calling
 * thread.
 */
package com.norbefen.fitnessapp.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.model.Exercise
import com.norbefen.fitnessapp.model.SetEx
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.model.Weight
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface DataDao {

    /**
     * REPLACE overwrites a row that has the same primary key instead of failing, and the same
     * holds for the two inserts below.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStepList(steps: List<Step>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertWeight(weight: Weight)

    /**
     * Returns the row id of the inserted or replaced row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(step: Step): Long

    @Query("SELECT * FROM article WHERE _id = :id")
    fun getArticle(id: Int): Single<Article>

    @Query("SELECT * FROM article WHERE language = :language")
    fun getArticleList(language: String): Single<List<Article>>

    /**
     * Both bounds are inclusive, so idFrom 5 and idTo 7 returns ids 5, 6 and 7, with no ORDER BY.
     */
    @Query("SELECT * FROM step WHERE _id >= :idFrom AND _id <= :idTo")
    fun getStep(idFrom: Int, idTo: Int): List<Step>

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM step WHERE _id = :id")
    fun getStep(id: Int): Step?

    @Query("DELETE FROM step WHERE _id in (:idList)")
    fun deleteSteps(idList: List<Int>)

    @Query("DELETE FROM step")
    fun removeAllSteps()

    @Query("DELETE FROM WEIGHT")
    fun removeAllWeight()

    /**
     * Emits again each time Room sees the step table change, newest id first.
     */
    @Query("SELECT * FROM step WHERE _id >= :idFrom AND _id <= :idTo ORDER BY _id DESC")
    fun getStepFlowableDesc(idFrom: Int, idTo: Int): Flowable<List<Step>>

    @Query("SELECT * FROM step WHERE _id >= :idFrom AND _id <= :idTo ORDER BY _id")
    fun getStepSingle(idFrom: Int, idTo: Int): Single<List<Step>>

    @Query("SELECT * FROM weight WHERE _id = :id")
    fun getWeight(id: Int): Weight?

    @Query("SELECT * FROM weight WHERE _id > :fromId AND _id < :toId ORDER BY _id")
    fun getWeightList(fromId: Int, toId: Int): Single<List<Weight>>

    @Query("SELECT * FROM set_ex WHERE day = :day AND program_id = :courseId")
    fun getSet(day: Int, courseId: Int): Single<List<SetEx>>

    @Query("SELECT * FROM exercises WHERE _id IN(:idList)")
    fun getExercises(idList: List<Int>): List<Exercise>
}
