/*
 * Shows the warm-up list of programs, each with its last workout, and sends taps to the exercise,
 * subscription or pulse screens. The host activity must implement OnFragmentListener. onAttach
 * stores that activity as the context that onCreate uses for injection and that click handlers use
 * to build intents. update() subscribes to the repository and pushes each emitted array into the
 * adapter created in onViewCreated. The subscription is kept in a CompositeDisposable that is
 * cleared with the view and disposed with the fragment.
 */
package com.norbefen.fitnessapp.screen.warm_up

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.model.ProgramWithWorkout
import com.norbefen.fitnessapp.repository.DataRepository
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity
import com.norbefen.fitnessapp.screen.pulse.PulseActivity
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity
import com.yandex.metrica.YandexMetrica
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_warm_up.view.*
import javax.inject.Inject

class WarmUpFragment : Fragment(), ProgramAdapter.OnItemClick {

    @Inject
    lateinit var mRepository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    private var mListener: OnFragmentListener? = null
    /**
     * Cleared in onDestroyView so the same container can take new subscriptions if the view is
     * recreated. It is disposed only in onDestroy, after which anything added to it is disposed at
     * once.
     */
    private lateinit var mCompositeDisposable: CompositeDisposable
    private var mAdapter: ProgramAdapter? = null
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
        mCompositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_warm_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = ProgramAdapter(this)
        requireView().rv.adapter = mAdapter
        requireView().rv.layoutManager = LinearLayoutManager(mContext)

        requireView().tvTitle.setText(R.string.warm_up)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so mAdapter already exists when the first emission arrives.
        update()
    }

    override fun onResume() {
        super.onResume()
        YandexMetrica.reportEvent("WarmUp Screen")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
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
        mCompositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
    }

    fun update() {
        mCompositeDisposable.add(
            mRepository.getProgramWithLastWorkoutArray()
                .subscribe({
                    // Each emission hands the adapter the whole new array.
                    mAdapter!!.dataSetChanged(it)
                }) {})
    }

    /**
     * A non-premium program, or any program while the subscription is active and not flagged for
     * update, opens only the exercises. For example, isPremium false with no subscription still
     * takes the first branch.
     */
    override fun onItemClick(programWithWorkout: ProgramWithWorkout) {
        // Premium programs without an active subscription also open the subscription screen
        if (keyStorage.isSubscribe() && !keyStorage.isNeedUpdateSubscribe()
            || !programWithWorkout.program.isPremium
        ) {
            val intent = ExercisesActivity.makeIntent(
                mContext as AppCompatActivity,
                programWithWorkout
            )
            startActivity(intent)
        } else if (keyStorage.isSubscribe() && keyStorage.isNeedUpdateSubscribe()
            || !keyStorage.isSubscribe()
        ) {
            // Reached only for premium programs whose subscription is missing or needs updating.
            // The exercises screen is started first here too.
            val intent = ExercisesActivity.makeIntent(
                mContext as AppCompatActivity,
                programWithWorkout
            )
            startActivity(intent)
            // Started last, so the subscription screen sits above the exercises screen.
            startActivity(SubscribeActivity.makeIntent(mContext as AppCompatActivity, false))
        }
    }

    override fun onPulseClick() {
        startActivity(Intent(mContext, PulseActivity::class.java))
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    interface OnFragmentListener

}
