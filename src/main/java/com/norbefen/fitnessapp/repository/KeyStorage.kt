package com.norbefen.fitnessapp.repository

/**
 * Stored settings and counters. Each KEY_ constant is a key string, so renaming a constant changes
 * nothing stored, but changing its string value changes the key itself.
 */
interface KeyStorage {
    companion object {
        const val KEY_IS_NEED_SHOW_INTRO_WATER = "isNeedShowIntroWater"
        const val KEY_DELTA_ML = "delta_ml"
        const val KEY_CURRENT_ML = "set_ml"
        const val KEY_LAST_DRINK_TIME = "last_drink_time"
        const val KEY_TARGET_STEPS = "target_steps"//Int
        const val KEY_ID_DAY = "id_day"
        const val KEY_ID_HOUR = "id_hour"
        const val KEY_INITITAL_STEPS = "initial_steps"
        const val KEY_LAST_PULSE = "last_pulse"
        /**
         * The key string is "timestamp", not the constant's name.
         */
        const val KEY_FIRST_TIMESTAMP = "timestamp"
        const val KEY_IS_FIRST_LAUNCH = "is_first_launch"
        const val KEY_RATE = "rate"
        const val KEY_LAST_LAUNCH_DAY = "last_launch_day" //последний день запуска
        const val KEY_COUNT_WORKOUT = "count_workout" //количество использованных тренировок
        const val KEY_BREAK = "break" //перерыв при ходьбе
        const val KEY_IS_PEDOMETER_START = "is_pedometer_start"   //запущен ли счетчик
        const val KEY_HEIGHT = "height"
        const val KEY_WEIGHT = "weight"
        const val KEY_HEIGHT_MEASUREMENT = "height_measurement"
        const val KEY_WEIGHT_MEASUREMENT = "weight_measurement"
        /**
         * These four have no KEY_ prefix and match no property below by name.
         */
        const val SM = "sm"
        const val ft = "ft"
        const val KG = "Kg"
        const val lb = "lb"
        const val KEY_TOTAL_STEPS = "total_steps"
        const val KEY_TOTAL_DAYS = "total_days"
        const val KEY_TOTAL_METERS = "total_meters"
        const val KEY_STEPS_PER_DAY = "steps_per_day"
        const val KEY_STEPS_PER_HOUR = "steps_per_hour"
        const val KEY_MUSIC = "music"
        const val KEY_VOICE = "voice"
        const val KEY_WATER_NOTIFICATION_ENABLED = "is_water_notification_enabled"
        const val KEY_PEDOMETER_NOTIFICATION_ENABLED = "is_pedometer_notification_enabled"
        const val KEY_PEDOMETER_NOTIFICATION_TIME = "pedometer_notification_time"
        const val KEY_PEDOMETER_NOTIFICATION_DAYS = "pedometer_notification_days"
        const val KEY_IS_GIRL = "is_girl"
        const val KEY_BIRTHDAY = "birthday"
        const val KEY_INSTALL_TIME = "install_time"
        const val KEY_IS_NEED_SHOW_ABOUT_PULSE = "about_pulse"
        const val KEY_PREMIUM_WORKOUT = "premium_workout"
        const val KEY_PREMIUM_UPDATE = "premium_update"
        const val KEY_WATER_DAYS = "water_days"
        const val IS_SUBSCRIBE = "is_subscribe"
    }

    var isNeedShowIntroWater: Boolean
    var deltaMl: Int
    //количество миллилитров для приема в день
    val totalMl: Float
    //количество сделанных пользователем глотков
    var currentMl: Int
    var targetSteps: Int
    var waterDays: Int
    var idDay: Int
    var idHour: Int
    var initialSteps: Int
    var lastPulse: Int
    /**
     * Read-only here; the interface offers setInstallTime() instead of a setter.
     */
    val installTime: Long
    /**
     * Read-only here; setLaunchNotFirst() is the interface's way to change it.
     */
    val isFirstLaunch: Boolean
    var isNeedRateShow: Boolean
    var lastLaunchDay: Int
    var countWorkout: Int
    var breakTime: Int
    var isPedometerStart: Boolean
    var height: Float
    var weight: Float
    var heightMeasurement: String
    var weightMeasurement: String
    var totalSteps: Int
    var totalDays: Int
    var totalMeters: Int
    var stepsPerDay: Int
    var stepsPerHour: Int
    var isMusicEnabled: Boolean
    var isVoiceEnabled: Boolean
    var isPedometerNotificationEnabled: Boolean
    var isWaterNotificationEnabled: Boolean
    var pedometerNotificationTime: String
    var pedometerNotificationDays: IntArray
    var isGirl: Boolean
    var birthday: String
    /**
     * bmi, isNeedUpdateSubscribe and isNeedDrink are read-only, so callers cannot assign them;
     * implementations supply their values.
     */
    val bmi: Float

    val isNeedUpdateSubscribe: Boolean
    val isNeedDrink: Boolean
    var isNeedAboutPulseShow: Boolean
    var isHasPremiumWorkout: Boolean
    var isSubscribe: Boolean

    fun setLaunchNotFirst()
    fun setInstallTime()
    fun resetWater()
}
