/*
 * Declares string keys for the app's saved values, plus the getters and setters that any storage
 * implementing it must offer. These cover water intake, step counting with day and hour ids,
 * height and weight with their measurement strings, notification settings, premium and
 * subscription flags, and launch bookkeeping. The step tests get an instance from the main screen
 * and write day and hour ids through it to set up the step service's state. A few values can be
 * read but cannot be written with a chosen value, so the implementation decides them.
 */
package com.norbefen.fitnessapp.repository;

public interface KeyStorage {
    String KEY_IS_NEED_SHOW_INTRO_WATER = "isNeedShowIntroWater";
    String KEY_DELTA_ML = "delta_ml";
    String KEY_CURRENT_ML = "set_ml";
    String KEY_LAST_DRINK_TIME = "last_drink_time";
    String KEY_TARGET_STEPS = "target_steps";//Int
    /**
     * Day ids take the form year * 1000 + day of year, so 14 Feb 2024 is 2024045; the step tests
     * pass ids of this form to setIdDay.
     */
    String KEY_ID_DAY = "id_day";
    /**
     * Hour ids append the hour to a day id as day id * 100 + hour, so noon of 2024045 is
     * 202404512, which still fits in an int.
     */
    String KEY_ID_HOUR = "id_hour";
    String KEY_INITITAL_STEPS = "initial_steps";
    String KEY_LAST_PULSE = "last_pulse";
    String KEY_FIRST_TIMESTAMP = "timestamp";
    String KEY_IS_FIRST_LAUNCH = "is_first_launch";
    String KEY_RATE = "rate";
    String KEY_LAST_LAUNCH_DAY = "last_launch_day"; //последний день запуска
    String KEY_COUNT_WORKOUT = "count_workout"; //количество использованных тренировок
    String KEY_BREAK = "break"; //перерыв при ходьбе
    String KEY_IS_PEDOMETER_START = "is_pedometer_start";   //запущен ли счетчик
    String KEY_HEIGHT = "height";
    String KEY_WEIGHT = "weight";
    String KEY_HEIGHT_MEASUREMENT = "height_measurement";
    String KEY_WEIGHT_MEASUREMENT = "weight_measurement";
    String SM = "sm";
    String ft = "ft";
    String KG = "Kg";
    String lb = "lb";
    String KEY_TOTAL_STEPS = "total_steps";
    String KEY_TOTAL_DAYS = "total_days";
    String KEY_TOTAL_METERS = "total_meters";
    String KEY_STEPS_PER_DAY = "steps_per_day";
    String KEY_STEPS_PER_HOUR = "steps_per_hour";
    String KEY_MUSIC = "music";
    String KEY_VOICE = "voice";
    String KEY_WATER_NOTIFICATION_ENABLED = "is_water_notification_enabled";
    String KEY_PEDOMETER_NOTIFICATION_ENABLED = "is_pedometer_notification_enabled";
    String KEY_PEDOMETER_NOTIFICATION_TIME = "pedometer_notification_time";
    String KEY_PEDOMETER_NOTIFICATION_DAYS = "pedometer_notification_days";
    String KEY_IS_GIRL = "is_girl";
    String KEY_BIRTHDAY = "birthday";
    String KEY_INSTALL_TIME = "install_time";
    String KEY_IS_NEED_SHOW_ABOUT_PULSE = "about_pulse";
    String KEY_PREMIUM_WORKOUT = "premium_workout";
    String KEY_PREMIUM_UPDATE = "premium_update";
    String KEY_WATER_DAYS = "water_days";
    String IS_SUBSCRIBE = "is_subscribe";

    boolean isNeedShowIntroWater();
    void setNeedShowIntroWater(boolean isNeedShowIntroWater);
    int getDeltaMl();
    void setDeltaMl(int deltaMl);
    //количество миллилитров для приема в день
    float getTotalMl();
    //количество сделанных пользователем глотков
    int getCurrentMl();
    void setCurrentMl(int currentMl);
    int getTargetSteps();
    void setTargetSteps(int targetSteps);
    int getWaterDays();
    void setWaterDays(int waterDays);
    int getIdDay();
    void setIdDay(int idDay);
    int getIdHour();
    void setIdHour(int idHour);
    int getInitialSteps();
    void setInitialSteps(int initialSteps);
    int getLastPulse();
    void setLastPulse(int lastPulse);
    /**
     * This is paired with the no-argument setInstallTime below rather than a setter taking a
     * value, so the implementation chooses the time that gets recorded.
     */
    long getInstallTime();
    /**
     * This can only be changed through setLaunchNotFirst, and the interface offers no way to set
     * it back to true.
     */
    boolean isFirstLaunch();
    boolean isNeedRateShow();
    void setNeedRateShow(boolean isNeedRateShow);
    int getLastLaunchDay();
    void setLastLaunchDay(int lastLaunchDay);
    int getCountWorkout();
    void setCountWorkout(int countWorkout);
    int getBreakTime();
    void setBreakTime(int breakTime);
    boolean isPedometerStart();
    void setPedometerStart(boolean isPedometerStart);
    float getHeight();
    void setHeight(float height);
    float getWeight();
    void setWeight(float weight);
    String getHeightMeasurement();
    void setHeightMeasurement(String heightMeasurement);
    String getWeightMeasurement();
    void setWeightMeasurement(String weightMeasurement);
    int getTotalSteps();
    void setTotalSteps(int totalSteps);
    int getTotalDays();
    void setTotalDays(int totalDays);
    int getTotalMeters();
    void setTotalMeters(int totalMeters);
    int getStepsPerDay();
    void setStepsPerDay(int stepsPerDay);
    int getStepsPerHour();
    void setStepsPerHour(int stepsPerHour);
    boolean isMusicEnabled();
    void setMusicEnabled(boolean isMusicEnabled);
    boolean isVoiceEnabled();
    void setVoiceEnabled(boolean isVoiceEnabled);
    boolean isPedometerNotificationEnabled();
    void setPedometerNotificationEnabled(boolean isPedometerNotificationEnabled);
    boolean isWaterNotificationEnabled();
    void setWaterNotificationEnabled(boolean isWaterNotificationEnabled);
    String getPedometerNotificationTime();
    void setPedometerNotificationTime(String pedometerNotificationTime);
    int[] getPedometerNotificationDays();
    void setPedometerNotificationDays(int[] pedometerNotificationDays);
    boolean isGirl();
    void setGirl(boolean isGirl);
    String getBirthday();
    void setBirthday(String birthday);
    /**
     * This is read-only here, since there is neither a setter nor a key constant for it.
     */
    float getBmi();

    /**
     * Like getBmi, these two are read-only questions with no setter here, so their answers come
     * from whatever state the implementation keeps.
     */
    boolean isNeedUpdateSubscribe();
    boolean isNeedDrink();
    boolean isNeedAboutPulseShow();
    void setNeedAboutPulseShow(boolean isNeedAboutPulseShow);
    boolean isHasPremiumWorkout();
    void setHasPremiumWorkout(boolean isHasPremiumWorkout);
    boolean isSubscribe();
    void setSubscribe(boolean isSubscribe);

    /**
     * These three take no value; each tells the implementation to record or reset state itself, so
     * callers cannot choose the stored result.
     */
    void setLaunchNotFirst();
    void setInstallTime();
    void resetWater();
}
