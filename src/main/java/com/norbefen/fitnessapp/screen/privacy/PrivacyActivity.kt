/*
 * Shows a static privacy page. onCreate reads the bundled privacy.htm asset and renders it as HTML
 * into tvText with tappable links, and each onResume reports a screen event to AppMetrica.
 */
package com.norbefen.fitnessapp.screen.privacy

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.norbefen.fitnessapp.R
import com.yandex.metrica.YandexMetrica

import java.io.IOException
import java.io.InputStream

import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        tvTitle.setText(R.string.privacy_title)
        ivBack.setOnClickListener { onBackPressed() }


        var inputStream: InputStream? = null
        try {
            inputStream = assets.open("privacy.htm")
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset.
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            // API 24 and up needs the flags overload; older versions only offer the one-argument
            // form.
            val fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(String(bytes), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(String(bytes))
            tvText.text = fromHtml
            // Without a movement method, link spans in the rendered HTML would not respond to
            // taps.
            tvText.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: IOException) {
            // A failed read leaves tvText as the layout set it; the finally block still closes any
            // stream that was opened.
            Log.e(TAG, "error load assets")
        } finally {
            inputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    Log.e(TAG, "error close InputStream")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Privacy Screen");
    }

    companion object {
        private val TAG = PrivacyActivity::class.java.simpleName
    }
}
