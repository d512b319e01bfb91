/*
 * Holds stateless helpers used across screens: a network check, decimal formatting, dp-to-pixel
 * conversion, integer ids for the current day and hour, and a chooser intent for sharing an image
 * file through a FileProvider.
 */
package com.norbefen.fitnessapp.screen.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.FileProvider
import com.norbefen.fitnessapp.R
import java.io.File
import java.util.Calendar

object Utils {

    /**
     * Returns false when there is no active network or it is not connected, and a connected
     * network counts only if its type is Wi-Fi or mobile, so any other connected type also gives
     * false.
     */
    fun checkConnect(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnected == true
        if (isConnected && activeNetwork?.type == ConnectivityManager.TYPE_WIFI) {
            return true
        } else if (isConnected)
            return activeNetwork?.type == ConnectivityManager.TYPE_MOBILE
        return false
    }


    /**
     * Rounds to one decimal using the default locale, so the separator follows the device; 2.36f
     * becomes 2.4.
     */
    fun format(number: Float): String = java.lang.String.format("%.1f", number)
    /**
     * count sets the number of decimals, e.g. count 2 builds the pattern %.2f.
     */
    fun format(number: Float, count: Int): String {
        val format = "%.${count}f"
        return java.lang.String.format(format, number)
    }


    /**
     * Truncates rather than rounds: 10 dp at density 2.625 is 26.25, which gives 26.
     */
    fun convertDpToPixel(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    // Day id encoded as year * 1000 + day of year
    fun getIdDay(): Int {
        // Uses the default time zone; day 45 ends the id in 045, which YourMarkerView splits back
        // with / 1000 and % 1000.
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }

    // Hour id encoded as year * 100000 + day of year * 100 + hour of day
    fun getIdHour(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) * 100000 +
        calendar.get(Calendar.DAY_OF_YEAR) * 100 +
                calendar.get(Calendar.HOUR_OF_DAY)
    }

    fun getShareIntent(context: Context, filePath: String): Intent {
        val file = File(filePath)
        // The authority must match a provider declared for packageName plus .FileProvider, and the
        // read flag lets the app chosen in the chooser open the returned uri.
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".FileProvider",
            file
        )
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/jpg"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(intent, context.getString(R.string.image_share))
    }
}
