package com.norbefen.fitnessapp.screen.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {

    /**
     * Day of year and year as in a day id (year * 1000 + day of year), e.g. 45, 2024 gives "14 Feb".
     */
    fun getFormatDate(dayOfYear: Int, year: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear)
        return SimpleDateFormat("d MMM", Locale.getDefault()).format(calendar.time)
    }

    fun getDayOfYear(): Int = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
}
