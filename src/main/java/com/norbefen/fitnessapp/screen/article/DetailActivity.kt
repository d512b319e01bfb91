/*
 * An activity that shows one article chosen by index from an id array, with both taken from intent
 * extras. Prev and Next start a new instance with the index moved by one and finish the current
 * one. The article is loaded from the repository, and initUI fills the views. When the user is not
 * subscribed, initUI also requests a native ad, which arrives through loadedNative and is placed
 * in rlAd. The subscription and the ad are released in onDestroy.
 */
package com.norbefen.fitnessapp.screen.article

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.Article
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.norbefen.fitnessapp.screen.utils.Images
import com.norbefen.fitnessapp.screen.utils.NativeHelper
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DetailActivity : BaseActivity(), NativeHelper.NativeCallBack {
    /**
     * The most recently loaded ad; the previous one is destroyed when it is replaced.
     */
    private var nativeAd: UnifiedNativeAd? = null

    @Inject
    override lateinit var keyStorage: KeyStorage
    private var position = 0
    private lateinit var idArray: IntArray
    private lateinit var compositeDisposable: CompositeDisposable

    @Inject
    lateinit var repository: DataRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        position = intent.getIntExtra(EXTRA_POSITION, 0)
        // The extra must be present, since !! throws if it is missing.
        idArray = intent.getIntArrayExtra(EXTRA_ID_ARRAY)!!
        compositeDisposable = CompositeDisposable()

        findViewById<TextView>(R.id.tvTitle).text = ""

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        // Prev is hidden on the first article and Next on the last: with three ids, position 2
        // hides Next, and a single id hides both.
        if (position == 0) {
            findViewById<Button>(R.id.btnPrev).visibility = View.INVISIBLE
        }
        if (position == idArray.size - 1) {
            findViewById<Button>(R.id.btnNext).visibility = View.INVISIBLE
        }
        findViewById<Button>(R.id.btnPrev).setOnClickListener {
            // The changed index goes into the new intent, and finish removes this screen so Back
            // does not step through earlier articles.
            position--
            startActivity(makeIntent(this, position, idArray))
            finish()
        }
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            position++
            startActivity(makeIntent(this, position, idArray))
            finish()
        }

        // Looks up the id at the current index; initUI runs for each emitted article.
        compositeDisposable.add(
            repository.getArticle(idArray[position])
                .subscribe { article -> initUI(article) })
    }

    override fun loadedNative(ad: UnifiedNativeAd) {
        // Releases the earlier ad before keeping the new one.
        nativeAd?.destroy()
        nativeAd = ad
        val nativeAdView =
            layoutInflater.inflate(R.layout.layout_ad, null) as UnifiedNativeAdView
        NativeHelper.populateUnifiedNativeAdView(nativeAd!!, nativeAdView)
        // Empties the container first so that it holds only one ad view.
        findViewById<RelativeLayout>(R.id.rlAd).removeAllViews()
        findViewById<RelativeLayout>(R.id.rlAd).addView(nativeAdView)
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("ArticleDetail Screen")
    }

    private fun initUI(article: Article) {
        findViewById<TextView>(R.id.tvTitleArticle).text = article.title
        // The body text is posted 5 ms later on the calling thread's looper, after the title is
        // set and the image load has started.
        Handler().postDelayed({
            findViewById<TextView>(R.id.tvText).text = article.text
        }, 5)
        val ivHead = findViewById<ImageView>(R.id.ivHead)
        Images.loadImageFromAssets(ivHead, article.image!!)
        // isSubscribe comes from BaseActivity; a new ad request is made each time initUI runs for
        // a user who is not subscribed.
        if (!isSubscribe) {
            NativeHelper.initNative(R.string.ad_native_article, this, this)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Disposing stops any pending article load, and the current ad is destroyed with the
        // screen.
        compositeDisposable.dispose()
        nativeAd?.destroy()
    }

    companion object {
        const val EXTRA_POSITION = "position"
        const val EXTRA_ID_ARRAY = "id_array"
        /**
         * Used both by the list fragment and by Prev/Next; position must be a valid index into
         * idArray.
         */
        fun makeIntent(activity: AppCompatActivity, position: Int, idArray: IntArray): Intent {
            val detailIntent =
                Intent(activity, DetailActivity::class.java)
            detailIntent.putExtra(EXTRA_POSITION, position)
            detailIntent.putExtra(EXTRA_ID_ARRAY, idArray)
            return detailIntent
        }
    }
}
