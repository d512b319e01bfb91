/*
 * Keeps user settings, counters and flags as key-value pairs in the default SharedPreferences,
 * while the subscription and premium flags go to Hawk. Every preference setter writes with
 * apply(), so a later read in the same process sees the new value at once even before it reaches
 * disk. The water methods depend on each other: setCurrentMl stamps the last-drink time and may
 * raise the water-day count, setLastLaunchDay resets both, and getTotalMl and isNeedDrink derive
 * the daily goal from the stored weight. Notification days travel as one comma-joined string.
 */
package com.norbefen.fitnessapp.repository

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.orhanobut.hawk.Hawk

class DefaultKeyStorage(context: Context) : KeyStorage {
    /**
     * Every key in this class except the Hawk ones is read and written in this one preferences
     * file.
     */
    private val mPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    //pedometer
    override fun getPedometerNotificationDays(): IntArray {
        // The stored string must hold at least seven comma-separated integers; a shorter or
        // non-numeric value makes the loop below throw.
        val s = mPreferences.getString("pedometer_notification_days", "1,1,1,1,1,1,1")
        val r = intArrayOf(1, 1, 1, 1, 1, 1, 1)
        val list = s.split(",")
        // Only the first seven entries are read, so any extra values in the string are ignored.
        for (i in 0 until 7) {
            r[i] = list[i].toInt()
        }
        return r
    }

    override fun setPedometerNotificationDays(pedometerNotificationDays: IntArray) {
        // Written through the toString helper below so the getter can split it back, e.g.
        // [1,0,1,1,1,1,0] is stored as "1,0,1,1,1,1,0"; no length check is made here.
        mPreferences.edit().putString("pedometer_notification_days", toString(pedometerNotificationDays)).apply()
    }

    override fun getPedometerNotificationTime(): String {
        return mPreferences.getString("pedometer_notification_time", "08:30")
    }

    override fun setPedometerNotificationTime(pedometerNotificationTime: String) {
        mPreferences.edit().putString("pedometer_notification_time", pedometerNotificationTime).apply()
    }

    override fun isPedometerNotificationEnabled(): Boolean {
        // Both notification flags read as enabled until they are explicitly turned off.
        return mPreferences.getBoolean("is_pedometer_notification_enabled", true)
    }

    override fun setPedometerNotificationEnabled(isPedometerNotificationEnabled: Boolean) {
        mPreferences.edit().putBoolean("is_pedometer_notification_enabled", isPedometerNotificationEnabled).apply()
    }

    override fun isWaterNotificationEnabled(): Boolean {
        return mPreferences.getBoolean("is_water_notification_enabled", true)
    }

    override fun setWaterNotificationEnabled(isWaterNotificationEnabled: Boolean) {
        mPreferences.edit().putBoolean("is_water_notification_enabled", isWaterNotificationEnabled).apply()
    }

    override fun setLastPulse(lastPulse: Int) {
        mPreferences.edit().putInt("last_pulse", lastPulse).apply()
    }

    override fun getLastPulse(): Int {
        // Reads 0 until a pulse has been saved.
        return mPreferences.getInt("last_pulse", 0)
    }

    override fun isGirl(): Boolean {
        return mPreferences.getBoolean("is_girl", true)
    }

    override fun setGirl(girl: Boolean) {
        mPreferences.edit().putBoolean("is_girl", girl).apply()
    }

    // Joins the values with commas; null or empty arrays give the all-days default
    fun toString(a: IntArray?): String {

        if (a == null)
            return "1,1,1,1,1,1,1";
        val iMax = a.size - 1;
        if (iMax == -1)
            return "1,1,1,1,1,1,1";

        val b = StringBuilder();
        // Returns from inside the loop at the last index, so no trailing comma is added: [2,5]
        // builds "2," and then returns "2,5". The return after the loop is only reachable when the
        // loop does not run, which the size check rules out.
        for (i in 0..iMax) {
            b.append(a[i].toString());
            if (i == iMax)
                return b.toString();
            b.append(",");
        }
        return "1,1,1,1,1,1,1";
    }

    //steps
    override fun setStepsPerDay(stepsPerDay: Int) {
        // The step counters and ids in this section all read 0 until first written.
        mPreferences.edit().putInt("steps_per_day", stepsPerDay).apply()
    }

    override fun getStepsPerDay(): Int {
        return mPreferences.getInt("steps_per_day", 0)
    }

    override fun setIdDay(idDay: Int) {
        mPreferences.edit().putInt("id_day", idDay).apply()
    }

    override fun getIdDay(): Int {
        return mPreferences.getInt("id_day", 0)
    }

    override fun setStepsPerHour(stepsPerHour: Int) {
        mPreferences.edit().putInt("steps_per_hour", stepsPerHour).apply()
    }

    override fun getStepsPerHour(): Int {
        return mPreferences.getInt("steps_per_hour", 0)
    }

    override fun setIdHour(idHour: Int) {
        mPreferences.edit().putInt("id_hour", idHour).apply()
    }

    override fun getIdHour(): Int {
        return mPreferences.getInt("id_hour", 0)
    }

    override fun setTotalSteps(totalSteps: Int) {
        mPreferences.edit().putInt("total_steps", totalSteps).apply()
    }

    override fun getTotalSteps(): Int {
        return mPreferences.getInt("total_steps", 0)
    }

    override fun setTotalDays(totalDays: Int) {
        mPreferences.edit().putInt("total_days", totalDays).apply()
    }

    override fun getTotalDays(): Int {
        return mPreferences.getInt("total_days", 0)
    }

    override fun setTotalMeters(totalMeters: Int) {
        mPreferences.edit().putInt("total_meters", totalMeters).apply()
    }

    override fun getTotalMeters(): Int {
        return  mPreferences.getInt("total_meters", 0)
    }

    override fun setPedometerStart(pedometerStart: Boolean) {
        mPreferences.edit().putBoolean("is_pedometer_start", pedometerStart).apply()
    }

    override fun isPedometerStart(): Boolean {
        // Reads true until explicitly set to false.
        return mPreferences.getBoolean("is_pedometer_start", true)
    }

    //water
    override fun setDeltaMl(delta: Int) {
        mPreferences.edit().putInt("delta_ml", delta).apply()
    }

    override fun getDeltaMl(): Int {
        return mPreferences.getInt("delta_ml", 100)
    }

    override fun setTargetSteps(targetSteps: Int) {
        mPreferences.edit().putInt("target_steps", targetSteps).apply()
    }

    override fun getTargetSteps(): Int {
        // The step target defaults to 6000.
        return mPreferences.getInt("target_steps", 6000)
    }

    override fun setInitialSteps(initialSteps: Int) {
        mPreferences.edit().putInt("initial_steps", initialSteps).apply()
    }

    override fun getInitialSteps(): Int {
        return mPreferences.getInt("initial_steps", 0)
    }

    override fun setNeedShowIntroWater(needShow: Boolean) {
        mPreferences.edit().putBoolean("isNeedShowIntroWater", needShow).apply()
    }

    override fun isNeedShowIntroWater(): Boolean {
        return mPreferences.getBoolean("isNeedShowIntroWater", true)
    }

    override fun setCurrentMl(ml: Int) {
        // The timestamp is updated on every call, including the reset to 0 from resetWater. With
        // the default weight of 55 the total is 1705: going from 1600 to 1800 passes the check
        // below and adds one water day, and a later 1900 does not, because the stored 1800 already
        // exceeds the total.
        setLastDrinkTime(System.currentTimeMillis())
        // Count a water day once, when the daily total is first reached
        if (getCurrentMl() + 1 <= getTotalMl().toInt() && ml >= getTotalMl().toInt()) setWaterDays(getWaterDays() + 1)
        // The new amount is stored only after the check, because the check needs the previous
        // value from getCurrentMl.
        mPreferences.edit().putInt("set_ml", ml).apply()
    }

    override fun getCurrentMl(): Int {
        return mPreferences.getInt("set_ml", 0)
    }

    override fun setLastLaunchDay(day: Int) {
        // Any change of launch day first zeroes the day's intake and last-drink time. The
        // setCurrentMl(0) inside cannot add a water day as long as the total is positive.
        resetWater()
        mPreferences.edit().putInt("last_launch_day", day).apply()
    }

    override fun getLastLaunchDay(): Int {
        // Reads -1 until a day has been stored.
        return mPreferences.getInt("last_launch_day", -1)
    }

    override fun getWaterDays(): Int {
        return mPreferences.getInt("water_days", 0)
    }

    override fun setWaterDays(waterDays: Int) {
        mPreferences.edit().putInt("water_days", waterDays).apply()
    }

    override fun setCountWorkout(countWorkout: Int) {
        mPreferences.edit().putInt("count_workout", countWorkout).apply()
    }

    override fun getCountWorkout(): Int {
        return mPreferences.getInt("count_workout", 0)
    }

    override fun setWeight(weight: Float) {
        mPreferences.edit().putFloat("weight", weight).apply()
    }

    override fun getWeight(): Float {
        // The defaults here (55 and 165) feed getTotalMl and getBmi until the user saves real
        // values.
        return mPreferences.getFloat("weight", 55f)
    }

    override fun setWeightMeasurement(weightMeasurement: String) {
        mPreferences.edit().putString("weight_measurement", weightMeasurement).apply()
    }

    override fun getWeightMeasurement(): String {
        // Unit strings are stored as given; getTotalMl and getBmi use the raw numbers and never
        // read these units.
        return mPreferences.getString("weight_measurement", "Kg")
    }

    override fun setHeight(height: Float) {
        mPreferences.edit().putFloat("height", height).apply()
    }

    override fun getHeight(): Float {
        return mPreferences.getFloat("height", 165f)
    }

    override fun setHeightMeasurement(heightMeasurement: String) {
        mPreferences.edit().putString("height_measurement", heightMeasurement).apply()
    }

    override fun getHeightMeasurement(): String {
        return mPreferences.getString("height_measurement", "sm")
    }

    override fun setBirthday(birthday: String) {
        mPreferences.edit().putString("birthday", birthday).apply()
    }

    override fun getBirthday(): String {
        return mPreferences.getString("birthday", "1-1-1991")
    }

    private fun setLastDrinkTime(lastDrinkTime: Long) {
        mPreferences.edit().putLong("last_drink_time", lastDrinkTime).apply()
    }

    private fun getLastDrinkTime(): Long {
        return mPreferences.getLong("last_drink_time", 0)
    }

    override fun getTotalMl(): Float {
        // Uses 31 per unit of stored weight, e.g. 55 × 31 = 1705; setCurrentMl truncates this to
        // an Int for its comparison.
        return getWeight() * 31
    }

    // More than an hour since the last drink and the daily total not reached yet
    override fun isNeedDrink(): Boolean
        = getCurrentMl() > 0 && getLastDrinkTime() + 60 * 60 * 1000 < System.currentTimeMillis() && getCurrentMl() < getTotalMl()

    override fun resetWater() {
        // Order matters: setCurrentMl stamps the current time, so the last-drink time is cleared
        // only afterwards.
        setCurrentMl(0)
        setLastDrinkTime(0L)
    }

    override fun setNeedRateShow(needRateShow: Boolean) {
        mPreferences.edit().putBoolean("rate", needRateShow).apply()
    }

    override fun isNeedRateShow(): Boolean {
        return mPreferences.getBoolean("rate", true)
    }

    override fun setNeedAboutPulseShow(needShow: Boolean) {
        mPreferences.edit().putBoolean("about_pulse", needShow).apply()
    }

    override fun isNeedAboutPulseShow(): Boolean {
        return mPreferences.getBoolean("about_pulse", true)
    }

    override fun setMusicEnabled(isEnabled: Boolean) {
        mPreferences.edit().putBoolean("music", isEnabled).apply()
    }

    override fun isMusicEnabled(): Boolean {
        return mPreferences.getBoolean("music", true)
    }

    override fun setVoiceEnabled(isEnabled: Boolean) {
        mPreferences.edit().putBoolean("voice", isEnabled).apply()
    }

    override fun isVoiceEnabled(): Boolean {
        return mPreferences.getBoolean("voice", true)
    }

    override fun setInstallTime() {
        mPreferences.edit().putLong("install_time", System.currentTimeMillis()).apply()
    }

    override fun getInstallTime(): Long {
        return mPreferences.getLong("install_time", 0)
    }

    override fun setLaunchNotFirst() {
        // Once written, isFirstLaunch returns false for good; no method in this class sets it back
        // to true.
        mPreferences.edit().putBoolean("is_first_launch", false).apply()
    }

    override fun isFirstLaunch(): Boolean {
        return mPreferences.getBoolean("is_first_launch", true)
    }

    override fun setBreakTime(time: Int) {
        mPreferences.edit().putInt("break", time).apply()
    }

    override fun getBreakTime(): Int {
        return mPreferences.getInt("break", 30)
    }

    /**
     * Height is divided by 100, so a height in centimetres becomes metres: the defaults give 55 /
     * (1.65 × 1.65) ≈ 20.2. A stored height of 0 gives Infinity or NaN rather than an exception.
     */
    override fun getBmi(): Float
        = getWeight() / (getHeight() / 100 * (getHeight() / 100))

    override fun setSubscribe(subscribe: Boolean) {
        // The time of the change is saved with the flag, and isNeedUpdateSubscribe measures the
        // elapsed time from it.
        Hawk.put("premium_update", System.currentTimeMillis())
        Hawk.put("is_subscribe", subscribe)
    }

    override fun isSubscribe(): Boolean {
        // This flag and the premium one are read from Hawk, not from mPreferences.
        return Hawk.get("is_subscribe", false)
    }

    override fun setHasPremiumWorkout(value: Boolean) {
        Hawk.put("premium_workout", value)
    }

    override fun isHasPremiumWorkout(): Boolean {
        return Hawk.get("premium_workout", false)
    }

    override fun isNeedUpdateSubscribe(): Boolean {
        // True once more than 86,400,000 ms (24 hours) have passed since setSubscribe last ran;
        // before any call the default of 1 makes it true.
        return System.currentTimeMillis() - Hawk.get<Long>("premium_update", 1) > 24 * 60 * 60 * 1000
    }
}
