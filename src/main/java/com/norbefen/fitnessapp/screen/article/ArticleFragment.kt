/*
 * A fragment that lists articles and opens either an article detail screen or the test overview.
 * onAttach requires the host to implement OnFragmentListener and keeps it as the context. onCreate
 * uses that context to inject the repository. onViewCreated creates the adapter, and
 * onActivityCreated subscribes to the repository's article list and feeds each emission to the
 * adapter. The subscription is cleared in onDestroyView and the container is disposed in
 * onDestroy.
 */
package com.norbefen.fitnessapp.screen.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.screen.test.TestOverviewActivity
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ArticleFragment : Fragment(), ArticleAdapter.OnItemClick {
    /**
     * Set in onAttach and reset in onDetach, so it is null outside that window.
     */
    private var mContext: Context? = null
    private var mListener: OnFragmentListener? = null

    @Inject
    lateinit var mRepository: DataRepository
    private lateinit var mCompositeDisposable: CompositeDisposable
    private var mAdapter: ArticleAdapter? = null

    interface OnFragmentListener {
        fun backClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
        // Created once per fragment instance. Clearing it with each view lets it be reused, and
        // only onDestroy disposes it.
        mCompositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the screen title, since this title view carries no fixed text of its own.
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.article)
        mAdapter = ArticleAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rv).setAdapter(mAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("Articles Screen")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so mAdapter exists; each emitted list fully replaces the
        // adapter contents.
        mCompositeDisposable.add(
            mRepository.getArticleList()
                .subscribe { articles -> mAdapter!!.dataSetChanged(articles) }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity serves as both the context and the listener; any other host makes the
        // attach fail with a RuntimeException.
        if (context is OnFragmentListener) {
            mContext = context
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentListener")
        }
    }

    override fun onDetach() {
        mListener = null
        mContext = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the container usable for a later
        // view.
        mCompositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, anything added to the container is disposed at once, so this happens only
        // at the end of the fragment.
        mCompositeDisposable.dispose()
    }

    override fun onItemClick(position: Int, idArray: IntArray) {
        // The cast requires an AppCompatActivity host; position indexes idArray, as the adapter
        // reports it.
        startActivity(DetailActivity.makeIntent(mContext as AppCompatActivity, position, idArray))
    }

    override fun onTestClick() {
        startActivity(Intent(mContext, TestOverviewActivity::class.java))
    }
}
