/*
 * Runs a yes/no/don't-know questionnaire over the R.array.question strings, showing one question
 * at a time. Tapping an option highlights it with a short shrink animation, and only a Yes
 * selection sets yesActive. Continue moves the index forward and adds one to countYes if Yes was
 * chosen at that moment. After the last question it opens TestFinishActivity with the count and
 * finishes. Users who are not subscribed also get a banner ad loaded.
 */
package com.norbefen.fitnessapp.screen.test

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica

import javax.inject.Inject

class TestActivity : BaseActivity(), View.OnClickListener {
    /**
     * This overrides BaseActivity's property and is injected at the top of onCreate, before
     * super.onCreate runs.
     */
    @Inject override lateinit var keyStorage: KeyStorage

    /**
     * This is loaded once in onCreate, and initUI reads questionArray[index]. An empty array would
     * therefore throw on the first question.
     */
    private lateinit var questionArray: Array<String>

    /**
     * index is the zero-based position of the current question. It also serves as the loop counter
     * that Continue compares against the array size.
     */
    private var index = 0
    /**
     * countYes counts Continue presses made while Yes was the selected option. It is the only
     * result passed on to the finish screen.
     */
    private var countYes = 0
    private var mColorWhite = 0
    private var mColorBlack = 0
    private var mColorPink = 0
    /**
     * yesActive is reset to false for each question, so a question with no tap at all counts as
     * not-yes.
     */
    private var yesActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        questionArray = resources.getStringArray(R.array.question)
        mColorWhite = ContextCompat.getColor(this, R.color.white)
        mColorBlack = ContextCompat.getColor(this, R.color.black)
        mColorPink = ContextCompat.getColor(this, R.color.pink)
        findViewById<View>(R.id.ivBack).setOnClickListener(this)
        findViewById<View>(R.id.btnContinue).setOnClickListener(this)
        findViewById<View>(R.id.cvYes).setOnClickListener(this)
        findViewById<View>(R.id.cvNo).setOnClickListener(this)
        findViewById<View>(R.id.cvDontKnow).setOnClickListener(this)
        initAds()
        initUI()
    }

    @SuppressLint("SetTextI18n")
    private fun initUI() {
        findViewById<TextView>(R.id.tvText).text = questionArray[index]
        // For example, index 0 with ten questions shows the question label followed by "1/10".
        findViewById<TextView>(R.id.tvQuestion).text =
            ("${getString(R.string.test_question)} " + "${index + 1}/${questionArray.size}")
        // After clear resets every option, No is painted as selected, which matches the yesActive
        // = false default.
        clear()
        yesActive = false
        findViewById<CardView>(R.id.cvNo).setCardBackgroundColor(mColorPink)
        findViewById<TextView>(R.id.tvNo).setTextColor(mColorWhite)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Test Screen")
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.cvYes -> {
                yesActive = true
                // Only Yes sets yesActive to true, so No and Don't know have the same effect on
                // the score.
                changeColorsAndStartAnimation(findViewById(R.id.cvYes), findViewById(R.id.tvYes))
            }
            R.id.cvNo -> {
                yesActive = false
                changeColorsAndStartAnimation(findViewById(R.id.cvNo), findViewById(R.id.tvNo))
            }
            R.id.cvDontKnow -> {
                yesActive = false
                changeColorsAndStartAnimation(findViewById(R.id.cvDontKnow), findViewById(R.id.tvDontKnow))
            }
            R.id.btnContinue -> {
                // The index is increased before the bounds check. With five questions, Continue on
                // index 4 makes it 5, which fails the check, so the finish screen opens.
                index++
                if (yesActive)
                    countYes++
                if (index < questionArray.size) {
                    initUI()
                }
                else {
                    startActivity(TestFinishActivity.makeIntent(this, countYes))
                    // Finishing removes the questionnaire from the back stack, so Back from the
                    // result does not reopen it.
                    finish()
                }
            }
            else -> {
            }
        }
    }

    private fun clear() {
        findViewById<CardView>(R.id.cvYes).setCardBackgroundColor(mColorWhite)
        findViewById<CardView>(R.id.cvNo).setCardBackgroundColor(mColorWhite)
        findViewById<CardView>(R.id.cvDontKnow).setCardBackgroundColor(mColorWhite)
        findViewById<TextView>(R.id.tvYes).setTextColor(mColorBlack)
        findViewById<TextView>(R.id.tvNo).setTextColor(mColorBlack)
        findViewById<TextView>(R.id.tvDontKnow).setTextColor(mColorBlack)
    }

    private fun initAds() {
        if (!keyStorage.isSubscribe()) {
            initAdRequest()
            // initAdRequest has to run first because loadAd reads mAdRequest.
            findViewById<AdView>(R.id.adView).loadAd(mAdRequest)
        }
    }

    /**
     * The scale animation shrinks the card to 90% over 500 ms and reverses once, for 1000 ms in
     * total. The card is also kept unclickable for 1000 ms, so repeated taps cannot restart it
     * mid-animation.
     */
    private fun changeColorsAndStartAnimation(cardView: CardView, textView: TextView) {
        var oa = ObjectAnimator.ofPropertyValuesHolder(
            cardView,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.90f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.90f))
        // clear runs first so that only the tapped option ends up highlighted.
        clear()
        cardView.setCardBackgroundColor(mColorPink)
        textView.setTextColor(mColorWhite);
        cardView.setClickable(false)
        oa.repeatCount = 1
        oa.repeatMode = ValueAnimator.REVERSE
        oa.duration = 500
        Handler().postDelayed({
            cardView.setClickable(true)
        }, 1000);
        oa.start()
    }
}
