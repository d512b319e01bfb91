/*
 * Runs a two-page onboarding flow. A ViewPager shows the pages from OnBoardPagerAdapter, and one
 * Next button either advances a page or, on the last page, saves the stored weight and opens the
 * main screen. The stage field mirrors the current page: both swipes and clicks update it, and
 * switchUI relabels the button from it. An interstitial ad starts loading at creation and is shown
 * on exit if it is ready.
 */
package com.norbefen.fitnessapp.screen.onboard

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.InterstitialAd
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.onboard.profile.ProfileFragment
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.rd.PageIndicatorView
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject

class OnBoardActivity : BaseActivity(), View.OnClickListener, ParameterDialog.OnDialogListener {

    @Inject
    override lateinit var keyStorage: KeyStorage
    @Inject
    lateinit var repository: DataRepository
    private var stage: Int = 0
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)
        initAds()
        findViewById<Button>(R.id.btnNext).setOnClickListener(this)
        val adapter = OnBoardPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).setAdapter(adapter)
        findViewById<ViewPager>(R.id.viewPager).setOffscreenPageLimit(1)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(position)
                // Keeps stage in step when the user swipes instead of pressing Next.
                stage = position
                switchUI()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(stage);
        // The indicator count matches the adapter's two pages.
        findViewById<PageIndicatorView>(R.id.pageIndicatorView).setCount(2);
        findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(0);
        switchUI()
    }

    override fun onResume() {
        super.onResume();
        YandexMetrica.reportEvent("OnBoard Screen");
    }

    private fun initAds() {
        initAdRequest()
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = getString(R.string.ad_inter_onboard)
        interstitialAd!!.loadAd(mAdRequest)
    }

    private fun switchUI() {
        // Any page past the first is the last one, so there the button reads as start.
        if (stage != 0) {
            findViewById<Button>(R.id.btnNext).setText(R.string.onboard_start);
        } else {
            findViewById<Button>(R.id.btnNext).setText(R.string.onboard_next);
        }
    }


    override fun onSaveValue() {
        // Looks up the profile page by the tag FragmentPagerAdapter gives it and asks it to
        // update. If that page has not been created yet, nothing happens.
        val profileFragment = supportFragmentManager.findFragmentByTag(
                this.getFragmentTag(R.id.viewPager, 1));
        if (profileFragment != null) {
            profileFragment as ProfileFragment;
            profileFragment.update();
        }
    }

    private fun getFragmentTag(viewPagerId: Int, fragmentPosition: Int): String {
        // Follows the FragmentPagerAdapter tag format; for example, position 1 gives
        // android:switcher:<viewPager id>:1.
        return "android:switcher:$viewPagerId:$fragmentPosition"
    }

    private fun launchMain() {
        // Records through keyStorage that the first launch is over before the main screen opens.
        keyStorage.setLaunchNotFirst()
        startActivity(MainActivity.makeIntent(this, true))
        finish()
        // The ad is shown only to users who are not subscribed, and only if it has finished
        // loading; otherwise the flow just ends.
        if (!isSubscribe) {
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show();
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnNext -> {
                // Trace: on page 0, a click makes stage 1 and moves the pager there. The next
                // click makes stage 2, which is past the last index 1, so the weight is saved and
                // the main screen opens.
                stage += 1
                if (stage <= 1) {
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(stage)
                } else {
                    repository.insertWeight(keyStorage.weight)
                    launchMain()
                }
            }
        }
    }
}
