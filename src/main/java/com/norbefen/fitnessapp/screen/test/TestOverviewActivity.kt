/*
 * Shows the fitness test introduction: injection before super.onCreate sets keyStorage, each
 * resume reports a screen event to analytics, and the back icon goes through onBackPressed.
 */
package com.norbefen.fitnessapp.screen.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica
import javax.inject.Inject

/**
 * Introduces the fitness test; Start opens TestActivity in its place.
 */
class TestOverviewActivity : BaseActivity(), View.OnClickListener {
    @Inject override lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_overview)

        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.btnStart).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume rather than onCreate, so every return to the screen is counted too.
        YandexMetrica.reportEvent("TestOverview Screen")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.btnStart -> {
                startActivity(Intent(this, TestActivity::class.java))
                // finish removes this screen from the back stack, so leaving TestActivity does not
                // return here.
                finish()
            }
        }
    }
}
