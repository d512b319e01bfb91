/*
 * Shows the stored weekly step history in a sticky-header list and lets the user pick days to
 * delete. onCreate wires the back, delete and confirm icons and subscribes to
 * repository.getWeeks(). Each emission either hands the weeks to WeekAdapter or hides the list.
 * The delete icon puts the adapter into edit mode and swaps in the confirm icon. Confirm sends the
 * selected ids to repository.removeSteps, and back leaves edit mode before it closes the screen.
 */
package com.norbefen.fitnessapp.screen.history

import android.os.Bundle
import android.view.View
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.base.BaseActivity
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_history.*
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class HistoryActivity : BaseActivity(), View.OnClickListener {
    @Inject
    lateinit var repository: DataRepository

    @Inject
    override lateinit var keyStorage: KeyStorage

    val adapter = WeekAdapter()
    private lateinit var compositeDisposable: CompositeDisposable


    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as App).component.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history)

        compositeDisposable = CompositeDisposable()

        tvTitle.text = getString(R.string.history)

        ivBack.setOnClickListener { onBackPressed() }

        recyclerView.layoutManager = StickyHeaderLayoutManager()
        recyclerView.adapter = adapter
        ivDelete.setOnClickListener(this)
        ivOk.setOnClickListener(this)

        val disposable = repository.getWeeks().subscribe { weeks ->
            if (weeks.size > 0) {
                recyclerView.visibility = View.VISIBLE
                // setWeeks is posted to the RecyclerView's queue so that it runs after the list
                // has been made visible. setWeeks also drops any selection and leaves edit mode.
                recyclerView.post {
                    adapter.setWeeks(weeks)
                }
            } else {
                // With no weeks left there is nothing to select, so any edit state is cleared
                // along with hiding the list.
                adapter.setEditMode(false)
                recyclerView.visibility = View.GONE
            }
        }

        compositeDisposable.add(disposable)
    }

    override fun onBackPressed() {
        if (adapter.isEditMode) {
            adapter.setEditMode(false)
            ivDelete.visibility = View.VISIBLE
            ivOk.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivDelete -> {
                adapter.setEditMode(true)
                ivDelete.visibility = View.GONE
                ivOk.visibility = View.VISIBLE
            }
            R.id.ivOk -> {
                val list = adapter.getRemoveIdsList()
                if (list.isEmpty()) {
                    adapter.setEditMode(false)
                } else {
                    // Edit mode is not ended here. It ends when setWeeks or setEditMode(false)
                    // next runs. list is the adapter's own set, not a copy.
                    repository.removeSteps(list)
                }
                ivDelete.visibility = View.VISIBLE
                ivOk.visibility = View.GONE
            }
        }
    }


    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("History Screen")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The getWeeks subscription is added to this container in onCreate and is ended here, so
        // emissions stop once the screen is destroyed.
        compositeDisposable.dispose()
    }
}
