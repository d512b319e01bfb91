/*
 * Implements the app's data repository over the database DAO, the default SharedPreferences and a
 * KeyStorage that holds running counters and the user's height and weight. Reads come back as
 * RxJava streams that are subscribed on the io scheduler and delivered on the Android main thread.
 * Most writes and deletes start a new raw thread, so the caller returns before the database has
 * changed. Step and weight rows are keyed by time-coded ids (day ids are year * 1000 + dayOfYear;
 * hourly ids are year * 100000 + dayOfYear * 100 + hour), which several methods rebuild from a
 * Calendar to line rows up with slots. Meters, calories and minutes are all derived from step
 * counts through getDistance, getCalories and getMinutes.
 */
package com.norbefen.fitnessapp.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.db.AppDatabase
import com.norbefen.fitnessapp.model.Achievement
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.model.DayMonth
import com.norbefen.fitnessapp.model.Health
import com.norbefen.fitnessapp.model.Program
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.model.Step
import com.norbefen.fitnessapp.model.Week
import com.norbefen.fitnessapp.model.Weight
import com.norbefen.fitnessapp.model.Workout
import com.norbefen.fitnessapp.model.Year
import com.norbefen.fitnessapp.screen.utils.DateUtils
import com.norbefen.fitnessapp.screen.utils.Images
import com.norbefen.fitnessapp.screen.utils.Utils
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class DefaultDataRepository(private val appDatabase: AppDatabase,
                            private val context: Context,
                            private val keyStorage: KeyStorage) : DataRepository {

    /**
     * Loaded once at construction. getDay indexes it by exercise id minus one, so exercise id 1
     * takes the first entry.
     */
    private var exerciseArray: Array<String> = context.resources.getStringArray(R.array.exercises)
    /**
     * Holds the per-category last workout day and rest-day marker used by saveLastDay and
     * resetRestDay.
     */
    private val mPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        // Each key is joined to a category id by string concatenation, so category 3 uses
        // "last_day3" and "last_day_rest3".
        private const val EXTRA_LAST_DAY = "last_day"
        private const val EXTRA_LAST_DAY_REST = "last_day_rest"
    }

    /**
     * Builds the weekly step report, newest week first. Each Week holds its day rows sorted by
     * descending id, plus their step total. Today's entry is summed from hourly rows when they
     * hold any steps; otherwise the stored day row is used.
     */
    override fun getWeeks(): Flowable<List<Week>> {
        val calendar = Calendar.getInstance()
        // With the hour at 0, fromHour is today's first hourly id. Setting the hour to 23 below
        // gives the last one, and currentDay is still today.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        // Hourly ids are year * 100000 + dayOfYear * 100 + hour, so day 45 at hour 7 ends in
        // 04507. Day ids are year * 1000 + dayOfYear, which is an hourly id divided by 100.
        val fromHour = calendar[Calendar.YEAR] * 100000 + calendar[Calendar.DAY_OF_YEAR] * 100 + calendar[Calendar.HOUR_OF_DAY]
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        val toHour = calendar[Calendar.YEAR] * 100000 + calendar[Calendar.DAY_OF_YEAR] * 100 + calendar[Calendar.HOUR_OF_DAY]
        val currentDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]

        // With Monday as the first day, setting SUNDAY moves to the end of the current week and
        // MONDAY moves to its start. weekStartDay therefore starts at this week's Monday.
        calendar.firstDayOfWeek = Calendar.MONDAY
        // from is the id of this week's Sunday and is the upper bound passed to the step query.
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        val from = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

        return appDatabase.dataDao().getStepFlowableDesc(0, from)
                .map<List<Week>> { stepList ->
                    // Each emission gets its own list, so one still shown is never refilled here.
                    val week = ArrayList<Week>()

                    // The map mutates the shared calendar. Its start is saved here and restored at
                    // the end, so every emission starts from the same Monday.
                    val time = calendar.timeInMillis
                    var weekStartDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
                    var stepWeek = 0

                    val weekDays = ArrayList<Step>(7)

                    // Queried again on every emission, so today's total follows the latest hourly
                    // rows.
                    val hourStepList = appDatabase.dataDao().getStep(fromHour, toHour)
                    // Starts at zero for steps, meters, calories and minutes, and is then filled
                    // from the hourly rows.
                    val todayStep = Step(currentDay, 0, 0, 0f, 0)
                    todayStep.title = context.getString(R.string.report_today)

                    for (step in hourStepList) {
                        todayStep.steps += step.steps
                        todayStep.meters += step.meters
                        todayStep.calories += step.calories
                        todayStep.minutes += step.minutes
                    }

                    // A day with no hourly steps is left out here. The stored row for today can
                    // then stand in, at the branch further down.
                    if (todayStep.steps > 0) {
                        weekDays.add(todayStep)
                        stepWeek += todayStep.steps
                    }

                    var i = 0
                    while (i < stepList.size) {
                        val step = stepList[i]

                        // stepList must arrive newest first. A row at or after the Monday in
                        // weekStartDay belongs to the current week. An older row closes that week
                        // and steps the calendar back, and i-- then tests the same row against the
                        // earlier week.
                        if (step.id >= weekStartDay) {
                            // When the hourly sum for today is non-zero, the stored day row for
                            // today is skipped so its steps are not counted twice.
                            if (step.id != currentDay) {
                                weekDays.add(step)
                                stepWeek += step.steps
                            } else {
                                if (todayStep.steps == 0) {
                                    step.title = context.getString(R.string.report_today)
                                    stepWeek += step.steps
                                    weekDays.add(step)
                                }
                            }
                        } else {
                            // An empty week adds nothing, so weeks with no rows between two
                            // recorded days produce no Week entry.
                            if (weekDays.size > 0) {
                                // A day id splits back into its parts: 2024045 % 1000 is day 45,
                                // and 2024045 / 1000 is year 2024.
                                val weekStart = DateUtils.getFormatDate(weekStartDay % 1000, weekStartDay / 1000)
                                // Moving to Sunday gives the week's end date. Moving back to
                                // Monday restores the calendar before the one-week step.
                                calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                                val weekEnd = DateUtils.getFormatDate(calendar[Calendar.DAY_OF_YEAR], calendar[Calendar.YEAR])
                                calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                                if (weekDays.size > 1) {
                                    weekDays.sortByDescending { data -> data.id }
                                }
                                val weekString = "$weekStart - $weekEnd"
                                // weekDays is cleared and reused for the next week, so each Week
                                // gets its own copy.
                                val list = ArrayList<Step>()
                                list.addAll(weekDays)
                                week.add(Week(weekString, list, stepWeek))

                                weekDays.clear()
                                stepWeek = 0
                            }
                            // A row several weeks older than the current week is tested once
                            // against each earlier week until it falls inside one.
                            calendar.add(Calendar.WEEK_OF_YEAR, -1)
                            weekStartDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
                            i--
                        }
                        i++
                    }

                    // Flushes the last, oldest week after the loop. The calendar is left on Sunday
                    // here because it is reset from time just below.
                    if (weekDays.size > 0) {
                        val weekStart = DateUtils.getFormatDate(weekStartDay % 1000, weekStartDay / 1000)
                        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                        val weekEnd = DateUtils.getFormatDate(calendar[Calendar.DAY_OF_YEAR], calendar[Calendar.YEAR])
                        if (weekDays.size > 1) {
                            weekDays.sortByDescending { data -> data.id }
                        }
                        val weekString = "$weekStart - $weekEnd"
                        val list = ArrayList<Step>()
                        list.addAll(weekDays)
                        week.add(Week(weekString, list, stepWeek))

                        weekDays.clear()
                    }

                    calendar.timeInMillis = time
                    week
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The KeyStorage counters are zeroed at once on the caller's thread. The step and weight rows
     * are deleted later on a background thread, so a read straight after this can still see the
     * old rows.
     */
    override fun resetAllData() {
        keyStorage.stepsPerHour = 0
        keyStorage.stepsPerDay = 0
        keyStorage.totalMeters = 0
        keyStorage.totalDays = 0
        keyStorage.totalSteps = 0

        Thread(Runnable {
            appDatabase.dataDao().removeAllSteps()
            appDatabase.dataDao().removeAllWeight()
        }).start()
    }

    /**
     * The id from Utils.getIdDay goes to removeSteps, which expands it to that day row and its 24
     * hourly rows.
     */
    override fun removeTodaySteps() {
        val day = Utils.getIdDay()

        keyStorage.stepsPerHour = 0
        keyStorage.stepsPerDay = 0

        removeSteps(setOf(day))
    }

    /**
     * Recomputes meters and calories for today's hourly rows from the current height and weight,
     * then writes the rows back. Rows from earlier days keep the values they were stored with.
     */
    override fun updateParameter() {
        val currentDay = Utils.getIdDay()

        Thread(Runnable {
            val dataDao = appDatabase.dataDao()
            // currentDay * 100 to currentDay * 100 + 23 covers the hourly ids from hour 0 to hour
            // 23 of that day.
            val stepList = dataDao.getStep(currentDay * 100, currentDay * 100 + 23)

            var i = 0
            while (i < stepList.size) {
                val step = stepList[i]
                val distance = getDistance(step.steps)
                step.calories = getCalories(distance)
                step.meters = distance
                i++
            }
            if (stepList.isNotEmpty()) {
                appDatabase.dataDao().insertStepList(stepList)
            }
        }).start()
    }

    /**
     * Runs the DAO read synchronously on the caller's thread and returns whatever the DAO gives
     * for that day id.
     */
    override fun getYesterdayStep(): Step? {
        val calendarYesterday = Calendar.getInstance()
        // Calendar arithmetic crosses a year boundary. On January 1 the id falls on the last day
        // of the previous year, for example day 366 of a leap year.
        calendarYesterday.add(Calendar.DAY_OF_YEAR, -1)

        val yesterday = calendarYesterday[Calendar.YEAR] * 1000 +
                calendarYesterday[Calendar.DAY_OF_YEAR]

        return appDatabase.dataDao().getStep(yesterday)
    }

    /**
     * Each day id also removes its hourly rows. For day 2024045 the list holds 2024045 and
     * 202404500 to 202404523.
     */
    override fun removeSteps(idsDay: Set<Int>) {
        val mutableList = mutableListOf<Int>()
        for (id in idsDay) {
            mutableList.add(id)
            for (i in 0..23) {
                mutableList.add(id * 100 + i)
            }
        }
        Thread(Runnable {
            appDatabase.dataDao().deleteSteps(mutableList)
        }).start()
    }

    /**
     * Builds a daily weight chart of at most 365 slots. The slots start on the day after fromDay,
     * and fromDay lies 365 days before the last day of the current week as set on the calendar.
     * Months gets one label for the partial first month plus twelve more. maxWeight starts at 50
     * and only rises, so the chart scale is at least 50.
     */
    override fun getYearStat(): Single<Year> {
        val max = 12
        val calendar = Calendar.getInstance()
        // Moves the calendar within the current week to the day numbered
        // getActualMaximum(DAY_OF_WEEK), and toDay is that day. The query then reaches toDay + 1.
        calendar[Calendar.DAY_OF_WEEK] = calendar.getActualMaximum(Calendar.DAY_OF_WEEK)
        val toDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
        calendar.add(Calendar.DAY_OF_YEAR, -365)
        val fromDay = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]

        val dayOfMonths = ArrayList<DayMonth>(365)
        val months = ArrayList<String>(max)
        val monthsArray = context.resources.getStringArray(R.array.months)
        var maxWeight = 50F

        months.add(monthsArray[calendar[Calendar.MONTH]])

        return appDatabase.dataDao().getWeightList(fromDay, toDay + 1).map { weightList ->
            var year = calendar[Calendar.YEAR]
            var maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            var dayOfYear = calendar[Calendar.DAY_OF_YEAR]
            var dayOfMonth = calendar[Calendar.DAY_OF_MONTH]

            var i = 0
            // Fills the rest of the first month. If fromDay is March 30 in a 31-day month, one
            // slot is added for March 31.
            while (dayOfMonth < maxDayOfMonth) {
                val dayMonth = DayMonth()
                dayMonth.dayOfMonth = ++dayOfMonth
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                dayOfYear = calendar[Calendar.DAY_OF_YEAR]
                // Weight rows are matched in order. Index i moves on only when a row's id equals
                // the slot's day id, so the rows must come back ascending by id.
                if (i < weightList.size) {
                    if (weightList[i].id == year * 1000 + dayOfYear) {
                        dayMonth.weight = weightList[i].weight
                        i++
                        if (dayMonth.weight > maxWeight) {
                            maxWeight = dayMonth.weight
                        }
                    }
                }
                dayOfMonths.add(dayMonth)
            }
            // Moves from the last day of the first month to the first day of the next month.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            dayOfYear = calendar[Calendar.DAY_OF_YEAR]
            for (j in 0 until max) {
                months.add(monthsArray[calendar[Calendar.MONTH]])
                year = calendar[Calendar.YEAR]
                maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                for (k in 0 until maxDayOfMonth) {
                    val dayMonth = DayMonth()
                    // Stops adding once 365 slots exist, so the twelfth month is usually cut
                    // short.
                    if (dayOfMonths.size < 365) {
                        dayMonth.dayOfMonth = (k + 1)

                        if (i < weightList.size) {
                            if (weightList[i].id == year * 1000 + dayOfYear) {
                                dayMonth.weight = weightList[i].weight
                                i++
                                if (dayMonth.weight > maxWeight) {
                                    maxWeight = dayMonth.weight
                                }
                            }
                        }
                        calendar.add(Calendar.DAY_OF_YEAR, 1)
                        dayOfYear = calendar[Calendar.DAY_OF_YEAR]
                        dayOfMonths.add(dayMonth)
                    }
                }
            }

            Year(months, dayOfMonths, maxWeight)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Pairs each warm-up program with its day-1 workout from getDay and collects the pairs into
     * one list. flatMap does not tie the order of the pairs to the order of the programs.
     */
    override fun getProgramWithLastWorkoutArray(): Single<List<ProgramWithWorkout>> {
        val list = Program.valuesWarmUP()
        return Single.just(list.asList())
                .flatMapObservable { list -> Observable.fromIterable(list) }
                .flatMap { program ->
                    getDay(program.id, 1).map { workout -> ProgramWithWorkout(program, workout) }
                }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * String.format uses the default locale here, and the lint check for that is suppressed.
     */
    @SuppressLint("DefaultLocale")
    override fun getArticleList(): Single<List<Article>> =
            appDatabase.dataDao().getArticleList(context.getString(R.string.language))
                    .flatMap { result ->
                        for (article in result) {
                            // The image path comes only from the article id: id 12 gives
                            // "article/12.jpg".
                            article.image = String.format("article/%d.jpg", article.id)
                        }

                        Single.just(result)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Loads one article and sets its image path with the same id rule as getArticleList.
     */
    override fun getArticle(id: Int): Single<Article> =
            appDatabase.dataDao().getArticle(id)
                    .flatMap { result ->
                        result.image = String.format("article/%d.jpg", result.id)

                        Single.just(result)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Keeps one weight per day, keyed by today's day id. Both branches write through insertWeight,
     * so the update branch only changes the stored row if that insert replaces a row with an
     * existing id.
     */
    override fun insertWeight(weight: Float) {
        val calendar = Calendar.getInstance()
        val id = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]

        Thread(Runnable {
            var weightObj = appDatabase.dataDao().getWeight(id)

            if (weightObj == null) {
                weightObj = Weight(id, weight)
                appDatabase.dataDao().insertWeight(weightObj)
            } else {
                weightObj.weight = weight
                appDatabase.dataDao().insertWeight(weightObj)
            }
        }).start()
    }

    /**
     * Moves the saved last day forward by one (a missing value counts as 1, so it becomes 2) and
     * sets the rest marker to -1.
     */
    override fun resetRestDay(categoryId: Int) {
        val lastDay = mPreferences.getInt(EXTRA_LAST_DAY + categoryId, 1)
        mPreferences.edit()
                .putInt(EXTRA_LAST_DAY + categoryId, lastDay + 1)
                .putInt(EXTRA_LAST_DAY_REST + categoryId, -1)
                .apply()
    }

    /**
     * Loads the sets for a day and category, then fetches the matching exercises. Reps are copied
     * by position and names come from exerciseArray. The pairing by index i relies on exercises
     * coming back in the same order and number as setArray. Workout size is the number of sets.
     */
    override fun getDay(category: Int, day: Int): Observable<Workout> {
        return appDatabase.dataDao().getSet(day, category)
                .flatMap { setArray ->
                    val size = setArray.size
                    val ids = ArrayList<Int>()
                    for (setEx in setArray) {
                        ids.add(setEx.exerciseId)
                    }
                    val exercises = appDatabase.dataDao().getExercises(ids)
                    for (i in exercises.indices) {
                        exercises[i].reps = setArray[i].reps
                        exercises[i].name = exerciseArray[exercises[i].id - 1]
                    }

                    Single.just(Workout(day, size, exercises))
                }
                .toObservable()
    }

    /**
     * An odd day above 2 only records a rest marker from DateUtils.getDayOfYear. Any other day
     * from the saved day plus one up to 20 becomes the new last day. Saved 4, day 5 gives a rest
     * marker; day 6 gives last day 6; day 2 with nothing saved gives last day 2.
     */
    override fun saveLastDay(categoryId: Int, day: Int) {
        val dayStart = mPreferences.getInt(EXTRA_LAST_DAY + categoryId, 1)
        if (day > 2 && (day + 1) % 2 == 0) {
            mPreferences.edit().putInt(EXTRA_LAST_DAY_REST + categoryId, DateUtils.getDayOfYear()).apply()
        } else if (dayStart + 1 <= day && 20 >= day) {
            // resetRestDay's increment is overwritten by the put on the next line, so only its -1
            // rest marker lasts.
            resetRestDay(categoryId)
            mPreferences.edit().putInt(EXTRA_LAST_DAY + categoryId, day).apply()
        }
    }

    override fun setNoNeedShowRate() {
        keyStorage.isNeedRateShow = false
    }

    /**
     * Maps a score to a title and description: 0 to 3 perfect, 4 to 9 good, 10 to 17 normal, 18 to
     * 22 bad. A score of 5, for example, gives the good texts.
     */
    override fun getHealth(value: Int): Health {
        val titleId: Int
        val descId: Int
        when (value) {
            in 0..3 -> {
                titleId = R.string.test_perfect
                descId = R.string.test_perfect_desc
            }
            in 4..9 -> {
                titleId = R.string.test_good
                descId = R.string.test_good_desc
            }
            in 10..17 -> {
                titleId = R.string.test_normal
                descId = R.string.test_normal_desc
            }
            in 18..22 -> {
                titleId = R.string.test_bad
                descId = R.string.test_bad_desc
            }
            else -> {
                titleId = 0
                descId = 0
            }
        }
        return Health(context.getString(titleId), context.getString(descId))
    }

    /**
     * Progress is a truncated percentage that can go over 100. For example, 7500 meters against a
     * total of 10000 gives 75. Types other than the three listed keep their current progress.
     */
    override val achievements: Array<Achievement?> get() {
        val values: Array<Achievement?> = arrayOf(*Achievement.values())
        // The current hour's steps in stepsPerHour are added to the stored total. Their distance
        // is added to the meters total in the same way.
        val totalSteps: Int = keyStorage.totalSteps + keyStorage.stepsPerHour
        val totalMeters: Int = keyStorage.totalMeters + getDistance(keyStorage.stepsPerHour)
        val totalDays = keyStorage.totalDays

        for (achievement in values) {
            when (achievement!!.type) {
                Achievement.DISTANCE -> achievement.progress = (totalMeters.toFloat() / achievement.totalValue * 100).toInt()
                Achievement.DAYS -> achievement.progress = (totalDays.toFloat() / achievement.totalValue * 100).toInt()
                Achievement.STEPS -> achievement.progress = (totalSteps.toFloat() / achievement.totalValue * 100).toInt()
            }
        }
        return values
    }


    /**
     * Meters, calories and minutes are worked out on the caller's thread. Only the insert runs on
     * the new thread.
     */
    override fun insertStep(id: Int, step: Int) {
        val distance = getDistance(step)
        val item = Step(id, step, distance, getCalories(distance), getMinutes(step))

        Thread(Runnable {
            appDatabase.dataDao().insert(item)
        }).start()
    }

    /**
     * Truncates to whole meters. With a stride of 0.8, 1000 steps give 800 meters.
     */
    override fun getDistance(stepCount: Int) = (stepCount * getStepDistance()).toInt()

    /**
     * метод для получения дистанции шага зависит от height
     */
    private fun getStepDistance(): Float {
        return keyStorage.height / 400 + 0.37f
    }

    /**
     * Half the weight times the kilometers: weight 70 over 2000 meters gives 70.
     */
    override fun getCalories(meters: Int): Float {
        return 0.5f * keyStorage.weight * meters / 1000
    }

    /**
     * Integer division at 60 steps a minute, so 59 steps give 0 and 120 give 2.
     */
    override fun getMinutes(stepCount: Int) = stepCount / 60

    /**
     * Runs Images.clearTempImages on a new thread and returns at once.
     */
    override fun clearTempFiles() {
        Thread(Runnable { Images.clearTempImages(context) }).start()
    }

    /**
     * Returns fixed slots from startTimestamp onward: 7 days for WEEK, 31 days for MONTH,
     * otherwise 24 hours. Slots with no matching row are null. MONTH always has 31 slots, so a
     * shorter month runs into the next month's days.
     */
    override fun getSteps(time: Int, from: Int, to: Int, startTimestamp: Long): Single<List<Step>> {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 1
        calendar.timeInMillis = startTimestamp
        return appDatabase.dataDao().getStepSingle(from, to)
                .map {
                    val size: Int = when (time) {
                        DataRepository.WEEK -> 7
                        DataRepository.MONTH -> 31
                        else -> {
                            24
                        }
                    }
                    var k = 0
                    val list = ArrayList<Step?>(size)
                    var timeInt: Int
                    for (i in 0 until size) {
                        if (time == DataRepository.WEEK || time == DataRepository.MONTH) {
                            timeInt = calendar[Calendar.YEAR] * 1000 + calendar[Calendar.DAY_OF_YEAR]
                            calendar.add(Calendar.DAY_OF_YEAR, 1)
                        } else {
                            timeInt = calendar[Calendar.YEAR] * 100000 + calendar[Calendar.DAY_OF_YEAR] * 100 + calendar[Calendar.HOUR_OF_DAY]
                            calendar.add(Calendar.HOUR_OF_DAY, 1)
                        }
                        // Rows are matched in order like in getYearStat. Index k moves on only
                        // when a row's id equals the slot id, so rows must come back ascending and
                        // only for these slots.
                        if (k < it.size) {
                            if (it[k].id == timeInt) {
                                list.add(it[k])
                                k++
                            } else {
                                list.add(null)
                            }
                        } else {
                            list.add(null)
                        }
                    }
                    list as List<Step>
                }
                .onErrorResumeNext { Single.just(ArrayList<Step>(1)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
