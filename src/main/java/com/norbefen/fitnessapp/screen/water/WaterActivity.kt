/*
 * Shows the daily water-intake screen: the current and target millilitres, the count of water days
 * and the per-tap volume are read from KeyStorage and drawn as text and arc progress by
 * updateProgress. Tapping the add card adds the per-tap volume and, for non-subscribers, shows an
 * interstitial ad. The other buttons open dialogs that report back through the listener interfaces
 * this class implements. While the screen is resumed, a broadcast receiver turns the hourly water
 * alarm into an in-screen dialog.
 */
package com.norbefen.fitnessapp.screen.water

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.utils.DateUtils
import com.norbefen.fitnessapp.screen.utils.Utils
import com.triggertrap.seekarc.SeekArc
import com.yandex.metrica.YandexMetrica
import java.util.Calendar
import javax.inject.Inject

class WaterActivity : BaseActivity(), View.OnClickListener, WaterIntroduceDialog.OnDialogListener, SetMlDialog.OnDialogListener,
    ResetWaterDialog.OnDialogListener, SetCustomMlDialog.OnDialogListener, TimeToDrinkDialog.OnDialogListener {

    /**
     * Overrides the base-class property and is filled by the component injection at the top of
     * onCreate.
     */
    @Inject
    override lateinit var keyStorage: KeyStorage

    /**
     * Stays null for subscribers, because initAds only builds it when isSubscribe is false.
     */
    private var interstitialAd: InterstitialAd? = null
    private var adRequest: AdRequest? = null

    // The hourly alarm sends this instead of a notification while the app is in the foreground.
    private val waterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            TimeToDrinkDialog().show(supportFragmentManager, TimeToDrinkDialog.TAG)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        // Injection runs before super.onCreate, so keyStorage is already set when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water)

        findViewById<TextView>(R.id.tvTitle).setText(R.string.water_drink)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.ivChangeMl).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivResetDay).setOnClickListener(this)
        findViewById<CardView>(R.id.cvAddMl).setOnClickListener(this)

        updateProgress()
        // For example, with deltaMl of 250 the label reads "+250" followed by the ml string.
        findViewById<TextView>(R.id.tvSetMl).text = "+" + keyStorage.deltaMl + getString(R.string.ml)

        // Reused array that getLocationOnScreen fills; index 1 holds the card's top on screen, in
        // pixels.
        val location = IntArray(2)
        // The listener is never removed and so fires on every layout pass; the flag check and the
        // tag lookup keep the intro dialog from being shown twice.
        findViewById<CardView>(R.id.cvAddMl).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // если view не более не существует, к примеру было пересоздание экрана
                if (findViewById<CardView>(R.id.cvAddMl) != null &&
                    keyStorage.isNeedShowIntroWater && supportFragmentManager.findFragmentByTag(WaterIntroduceDialog.TAG) == null) {
                    findViewById<CardView>(R.id.cvAddMl).getLocationOnScreen(location)
                    val top = location[1]
                    // The intro dialog gets the card's top minus 120dp, converted to pixels, and
                    // uses it as the top margin of its tap area.
                    WaterIntroduceDialog.newInstance(top - Utils.convertDpToPixel(this@WaterActivity, 120f))
                        .show(supportFragmentManager, WaterIntroduceDialog.TAG)
                }

            }
        })
        initAds()
    }

    /**
     * A day that had reached its target counted toward waterDays, so that count is lowered by one
     * before the day's millilitres are reset.
     */
    override fun onResetWaterClick() {
        // если вода выпита всю, убираем сутки выпита воды
        if (keyStorage.currentMl >= keyStorage.totalMl) {
            // убираем кол-во дней
            keyStorage.waterDays = keyStorage.waterDays - 1
        }
        keyStorage.resetWater()
        updateProgress()
    }

    override fun onDrinkClick() {
        // The first drink of the day, when currentMl is 0, shows WaterDrunkDialog before the
        // volume is added.
        if (keyStorage.currentMl == 0) {
            WaterDrunkDialog().show(supportFragmentManager, WaterDrunkDialog.TAG)
        }
        // Nothing caps the sum at totalMl, so currentMl can go past the target.
        keyStorage.currentMl = keyStorage.currentMl + keyStorage.deltaMl
        updateProgress()
    }


    /**
     * Builds the ad only for non-subscribers. After each close it loads a new ad with the same
     * request, so the next tap has one ready.
     */
    private fun initAds() {
        if (!keyStorage.isSubscribe) {
            adRequest = AdRequest.Builder()
                .build()
            interstitialAd = InterstitialAd(this).apply {
                adUnitId = getString(R.string.ad_inter_drinkwater)
                adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        interstitialAd?.loadAd(adRequest)
                    }
                }
                loadAd(adRequest)
            }
        }
    }

    fun updateProgress() {
        findViewById<TextView>(R.id.tvDesc).text =
            String.format(getString(R.string.water_you_consume), keyStorage.waterDays)

        // For example, currentMl 750 and totalMl 2000 give "750/2000" followed by the ml string.
        val ml = String.format("%d/%d %s", keyStorage.currentMl, keyStorage.totalMl.toInt(), getString(R.string.ml))
        val spannableString = SpannableString(ml)

        // The span covers as many characters as currentMl has digits (3 for 750), so only the
        // consumed amount turns green.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.green)), 0,
            keyStorage.currentMl.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvMl).text = spannableString
        // 750 / 2000 * 100 = 37.5, which toInt truncates to 37 for the arc.
        val progress = (keyStorage.currentMl.toDouble() / keyStorage.totalMl.toDouble()) * 100
        findViewById<SeekArc>(R.id.seekArc).progress = progress.toInt()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cvAddMl -> {
                // The drink is recorded first, and the ad is shown after it.
                onDrinkClick()
                if (interstitialAd != null && !keyStorage.isSubscribe) {
                    interstitialAd?.show()
                }
            }
            R.id.ivChangeMl -> SetMlDialog().show(supportFragmentManager, SetMlDialog.TAG)
            R.id.ivResetDay -> ResetWaterDialog().show(supportFragmentManager, ResetWaterDialog.TAG)
        }
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Water Screen")
        // Registered only while the screen is resumed and paired with the unregister call in
        // onPause, so the alarm dialog appears only on a visible screen.
        registerReceiver(waterReceiver, IntentFilter(AlarmReceiver.BROADCAST_WATER))
        val date = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // When the stored launch day differs from today, it stores the day of the year and redraws
        // the progress.
        if (DateUtils.getDayOfYear() != keyStorage.lastLaunchDay) {
            keyStorage.lastLaunchDay = date
            updateProgress()
        }
    }

    override fun onPause() {
        unregisterReceiver(waterReceiver)
        super.onPause()
    }

    override fun onSetCustomMlClick() {
        SetCustomMlDialog().show(supportFragmentManager, SetCustomMlDialog.TAG)
    }

    /**
     * Stores the new per-tap volume and refreshes the label; the amount already drunk is left
     * unchanged.
     */
    override fun onSetMlClick(volume: Int) {
        keyStorage.deltaMl = volume
        findViewById<TextView>(R.id.tvSetMl).text = "+" + volume + getString(R.string.ml)
    }

}
