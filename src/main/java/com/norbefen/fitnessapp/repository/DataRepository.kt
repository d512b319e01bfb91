/*
 * Declares the app's data-access contract. Step counts are turned into distance, minutes, calories
 * and health values synchronously. Articles, workouts, steps, weeks, yearly stats and programs
 * come back as RxJava Single, Observable or Flowable streams. Other calls only write or clear
 * stored data.
 */
package com.norbefen.fitnessapp.repository

import com.norbefen.fitnessapp.model.Achievement
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.model.Health
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.model.Week
import com.norbefen.fitnessapp.model.Workout
import com.norbefen.fitnessapp.model.Year

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface DataRepository {
    fun insertWeight(weight: Float)
    fun insertStep(id: Int, step: Int)
    fun getDistance(stepCount: Int): Int
    fun getArticle(id: Int): Single<Article>
    fun getArticleList(): Single<List<Article>>
    fun getCalories(meters: Int): Float
    fun saveLastDay(categoryId: Int, day: Int)
    fun getYesterdayStep(): Step?
    fun getDay(category: Int, day: Int): Observable<Workout>
    fun resetRestDay(categoryId: Int)
    fun setNoNeedShowRate()
    fun getMinutes(stepCount: Int): Int
    /**
     * Takes a time value plus a from/to range and a start timestamp, and emits the matching steps
     * as one list.
     */
    fun getSteps(time: Int, from: Int, to: Int, startTimestamp: Long): Single<List<Step>>
    fun resetAllData()
    val achievements: Array<Achievement?>
    fun getYearStat(): Single<Year>
    fun updateParameter()
    fun getWeeks(): Flowable<List<Week>>
    fun getProgramWithLastWorkoutArray(): Single<List<ProgramWithWorkout>>
    fun getHealth(value: Int): Health
    fun removeSteps(idsDay: Set<Int>)
    fun removeTodaySteps()
    fun clearTempFiles()

    /**
     * DAY, WEEK and MONTH use the values 1 to 3, and so do STEPS, CALORIES and TIME, so an Int
     * alone does not say which group it belongs to.
     */
    companion object {
        const val DAY = 1
        const val WEEK = 2
        const val MONTH = 3
        const val STEPS = 1
        const val CALORIES = 2
        const val TIME = 3
        const val DISTANCE = 4
    }
}
