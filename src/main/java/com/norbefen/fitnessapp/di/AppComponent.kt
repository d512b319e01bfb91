/*
 * Declares the application's Dagger object graph: DataModule supplies the storage-related
 * singletons, ViewModelModule supplies the ViewModel factory binding, and screens, dialogs,
 * receivers and the service get their dependencies through the matching inject overload. The graph
 * is assembled through the Builder, which must receive the Application and a DataModule before
 * build is called. Because the component is @Singleton, each @Singleton binding is created once
 * per component instance, so the database and repository are shared only among classes injected
 * from the same instance.
 */
package com.norbefen.fitnessapp.di

import android.app.Application

import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.notification.alarm.AlarmBootReceiver
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver
import com.norbefen.fitnessapp.notification.sensor.SensorService
import com.norbefen.fitnessapp.screen.achievement.AchievementActivity
import com.norbefen.fitnessapp.screen.article.ArticleFragment
import com.norbefen.fitnessapp.screen.article.DetailActivity
import com.norbefen.fitnessapp.screen.close.CloseAppDialog
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity
import com.norbefen.fitnessapp.screen.graph.DetailGraphActivity
import com.norbefen.fitnessapp.screen.graph.GraphFragment
import com.norbefen.fitnessapp.screen.health.HealthFragment
import com.norbefen.fitnessapp.screen.history.HistoryActivity
import com.norbefen.fitnessapp.screen.main.MainActivity
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity
import com.norbefen.fitnessapp.screen.onboard.gender.GenderFragment
import com.norbefen.fitnessapp.screen.onboard.profile.ProfileFragment
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog
import com.norbefen.fitnessapp.screen.pedometer.PedometerFragment
import com.norbefen.fitnessapp.screen.profile.ProfileActivity
import com.norbefen.fitnessapp.screen.pulse.AboutPulseDialog
import com.norbefen.fitnessapp.screen.pulse.PulseActivity
import com.norbefen.fitnessapp.screen.pulse.PulseFinishActivity
import com.norbefen.fitnessapp.screen.settings.NotificationActivity
import com.norbefen.fitnessapp.screen.settings.SettingsActivity
import com.norbefen.fitnessapp.screen.splash.SplashActivity
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity
import com.norbefen.fitnessapp.screen.test.TestActivity
import com.norbefen.fitnessapp.screen.test.TestFinishActivity
import com.norbefen.fitnessapp.screen.test.TestOverviewActivity
import com.norbefen.fitnessapp.screen.warm_up.WarmUpFragment
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog
import com.norbefen.fitnessapp.screen.water.WaterActivity
import com.norbefen.fitnessapp.screen.water.WaterIntroduceDialog
import com.norbefen.fitnessapp.screen.workout.EndingActivity
import com.norbefen.fitnessapp.screen.workout.RelaxDialog
import com.norbefen.fitnessapp.screen.workout.TrainingActivity

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

/**
 * Only modules listed here contribute bindings; a module that is not named in this array is
 * invisible to this graph.
 */
@Component(modules = [DataModule::class, ViewModelModule::class])
@Singleton
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun withApplication(application: Application): Builder
        /**
         * DataModule takes a Context in its constructor, so Dagger cannot create it itself, and
         * build throws unless this has been called first.
         */
        fun dataModule(dataModule: DataModule): Builder
        fun build(): AppComponent
    }

    fun inject(app: App)
    fun inject(activity: SplashActivity)
    fun inject(activity: OnBoardActivity)
    fun inject(activity: MainActivity)
    fun inject(frag: PedometerFragment)
    fun inject(dialog: ParameterDialog)
    fun inject(fragment: GenderFragment)
    fun inject(fragment: ProfileFragment)
    fun inject(activity: TestActivity)
    fun inject(activity: PulseActivity)
    fun inject(activity: ExercisesActivity)
    fun inject(activity: TrainingActivity)
    fun inject(activity: EndingActivity)
    fun inject(dialog: RelaxDialog)
    fun inject(fragment: WarmUpFragment)
    fun inject(dialog: WatchVideoDialog)
    fun inject(activity: PulseFinishActivity)
    fun inject(activity: AchievementActivity)
    fun inject(fragment: HealthFragment)
    fun inject(fragment: GraphFragment)
    fun inject(activity: DetailGraphActivity)
    fun inject(activity: ProfileActivity)
    fun inject(activity: NotificationActivity)
    fun inject(activity: SettingsActivity)
    fun inject(dialog: CloseAppDialog)
    fun inject(dialog: ParametersDialog)
    fun inject(fragment: ArticleFragment)
    fun inject(activity: DetailActivity)
    fun inject(service: SensorService)
    fun inject(activity: SubscribeActivity)
    fun inject(activity: WaterActivity)
    fun inject(receiver: AlarmReceiver)
    fun inject(receiver: AlarmBootReceiver)
    fun inject(activity: TestOverviewActivity)
    fun inject(activity: TestFinishActivity)
    fun inject(dialog: WaterIntroduceDialog)
    fun inject(activity: HistoryActivity)
    fun inject(dialog: AboutPulseDialog)
}
