/*
 * Builds and holds the app's dependency graph. A Builder collects a DataModule and an Application,
 * build() checks that both are present, and the constructor then runs initialize once. initialize
 * wires four cached providers (context, key storage, database and repository) from the module's
 * factories. It then creates one members injector per screen, dialog, receiver or service from
 * those providers. Each inject overload passes its target to the matching injector. Because the
 * providers are wrapped in DoubleCheck, every object injected by one component instance shares the
 * same KeyStorage, AppDatabase and DataRepository.
 */
package com.norbefen.fitnessapp.di;

import android.app.Application;
import android.content.Context;

import com.norbefen.fitnessapp.App;
import com.norbefen.fitnessapp.db.AppDatabase;
import com.norbefen.fitnessapp.notification.alarm.AlarmBootReceiver;
import com.norbefen.fitnessapp.notification.alarm.AlarmBootReceiver_MembersInjector;
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver;
import com.norbefen.fitnessapp.notification.alarm.AlarmReceiver_MembersInjector;
import com.norbefen.fitnessapp.notification.sensor.SensorService;
import com.norbefen.fitnessapp.notification.sensor.SensorService_MembersInjector;
import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.achievement.AchievementActivity;
import com.norbefen.fitnessapp.screen.achievement.AchievementActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.article.ArticleFragment;
import com.norbefen.fitnessapp.screen.article.ArticleFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.article.DetailActivity;
import com.norbefen.fitnessapp.screen.article.DetailActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.close.CloseAppDialog;
import com.norbefen.fitnessapp.screen.close.CloseAppDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity;
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.graph.DetailGraphActivity;
import com.norbefen.fitnessapp.screen.graph.DetailGraphActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.graph.GraphFragment;
import com.norbefen.fitnessapp.screen.graph.GraphFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.health.HealthFragment;
import com.norbefen.fitnessapp.screen.health.HealthFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.history.HistoryActivity;
import com.norbefen.fitnessapp.screen.history.HistoryActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.main.MainActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity;
import com.norbefen.fitnessapp.screen.onboard.OnBoardActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.onboard.gender.GenderFragment;
import com.norbefen.fitnessapp.screen.onboard.gender.GenderFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.onboard.profile.ProfileFragment;
import com.norbefen.fitnessapp.screen.onboard.profile.ProfileFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog;
import com.norbefen.fitnessapp.screen.parameter.ParameterDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog;
import com.norbefen.fitnessapp.screen.parameter.ParametersDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.pedometer.PedometerFragment;
import com.norbefen.fitnessapp.screen.pedometer.PedometerFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.profile.ProfileActivity;
import com.norbefen.fitnessapp.screen.profile.ProfileActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.pulse.AboutPulseDialog;
import com.norbefen.fitnessapp.screen.pulse.AboutPulseDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.pulse.PulseActivity;
import com.norbefen.fitnessapp.screen.pulse.PulseActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.pulse.PulseFinishActivity;
import com.norbefen.fitnessapp.screen.pulse.PulseFinishActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.settings.NotificationActivity;
import com.norbefen.fitnessapp.screen.settings.NotificationActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.settings.SettingsActivity;
import com.norbefen.fitnessapp.screen.settings.SettingsActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.splash.SplashActivity;
import com.norbefen.fitnessapp.screen.splash.SplashActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.test.TestActivity;
import com.norbefen.fitnessapp.screen.test.TestActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.test.TestFinishActivity;
import com.norbefen.fitnessapp.screen.test.TestFinishActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.test.TestOverviewActivity;
import com.norbefen.fitnessapp.screen.test.TestOverviewActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.warm_up.WarmUpFragment;
import com.norbefen.fitnessapp.screen.warm_up.WarmUpFragment_MembersInjector;
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog;
import com.norbefen.fitnessapp.screen.watch_video.WatchVideoDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.water.WaterActivity;
import com.norbefen.fitnessapp.screen.water.WaterActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.water.WaterIntroduceDialog;
import com.norbefen.fitnessapp.screen.water.WaterIntroduceDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.workout.EndingActivity;
import com.norbefen.fitnessapp.screen.workout.EndingActivity_MembersInjector;
import com.norbefen.fitnessapp.screen.workout.RelaxDialog;
import com.norbefen.fitnessapp.screen.workout.RelaxDialog_MembersInjector;
import com.norbefen.fitnessapp.screen.workout.TrainingActivity;
import com.norbefen.fitnessapp.screen.workout.TrainingActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements the AppComponent inject overloads and builder contract by delegation; an instance can
 * only be obtained through builder().
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Creates the Context once through DataModule and caches it; the other three providers take it
   * as input, so it must be assigned first in initialize.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Cached KeyStorage handed to every injector except ArticleFragment's.
   */
  private Provider<KeyStorage> provideKeyStorageProvider;

  /**
   * Cached AppDatabase; in this class only the repository factory consumes it, and no injector
   * receives it directly.
   */
  private Provider<AppDatabase> provideAppDatabaseProvider;

  /**
   * Cached DataRepository built from the three providers above; its first get() forces the
   * database, context and key storage to be created if they do not exist yet.
   */
  private Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * One injector per injectable type, each created once in initialize and reused for every inject
   * call of that type; they are given providers rather than ready instances.
   */
  private MembersInjector<EndingActivity> endingActivityMembersInjector;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private MembersInjector<OnBoardActivity> onBoardActivityMembersInjector;

  private MembersInjector<PedometerFragment> pedometerFragmentMembersInjector;

  private MembersInjector<TrainingActivity> trainingActivityMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<ArticleFragment> articleFragmentMembersInjector;

  private MembersInjector<DetailActivity> detailActivityMembersInjector;

  private MembersInjector<RelaxDialog> relaxDialogMembersInjector;

  private MembersInjector<SubscribeActivity> subscribeActivityMembersInjector;

  private MembersInjector<WatchVideoDialog> watchVideoDialogMembersInjector;

  private MembersInjector<ExercisesActivity> exercisesActivityMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<PulseActivity> pulseActivityMembersInjector;

  private MembersInjector<TestFinishActivity> testFinishActivityMembersInjector;

  private MembersInjector<WaterActivity> waterActivityMembersInjector;

  private MembersInjector<ParameterDialog> parameterDialogMembersInjector;

  private MembersInjector<ProfileActivity> profileActivityMembersInjector;

  private MembersInjector<TestActivity> testActivityMembersInjector;

  private MembersInjector<TestOverviewActivity> testOverviewActivityMembersInjector;

  private MembersInjector<WaterIntroduceDialog> waterIntroduceDialogMembersInjector;

  private MembersInjector<WarmUpFragment> warmUpFragmentMembersInjector;

  private MembersInjector<AlarmReceiver> alarmReceiverMembersInjector;

  private MembersInjector<CloseAppDialog> closeAppDialogMembersInjector;

  private MembersInjector<GenderFragment> genderFragmentMembersInjector;

  private MembersInjector<ProfileFragment> profileFragmentMembersInjector;

  private MembersInjector<AlarmBootReceiver> alarmBootReceiverMembersInjector;

  private MembersInjector<SensorService> sensorServiceMembersInjector;

  private MembersInjector<GraphFragment> graphFragmentMembersInjector;

  private MembersInjector<DetailGraphActivity> detailGraphActivityMembersInjector;

  private MembersInjector<AchievementActivity> achievementActivityMembersInjector;

  private MembersInjector<HealthFragment> healthFragmentMembersInjector;

  private MembersInjector<HistoryActivity> historyActivityMembersInjector;

  private MembersInjector<AboutPulseDialog> aboutPulseDialogMembersInjector;

  private MembersInjector<PulseFinishActivity> pulseFinishActivityMembersInjector;

  private MembersInjector<NotificationActivity> notificationActivityMembersInjector;

  private MembersInjector<ParametersDialog> parametersDialogMembersInjector;

  /**
   * Private, so the only path in is builder().build(), which has already checked that both builder
   * fields are set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers: set dataModule and withApplication on the returned builder, then call
   * build(); skipping either setter makes build() throw IllegalStateException.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Runs once from the constructor. Order matters: each factory and injector receives the current
   * value of the provider fields passed to it, so a provider must be assigned before any line that
   * passes it on, or that consumer would be handed null.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck makes the wrapped factory run at most once per component and returns the first
    // result on every later get(), locking so that concurrent first calls still yield one
    // instance.
    this.provideContextProvider =
        DoubleCheck.provider(DataModule_ProvideContextFactory.create(builder.dataModule));
    // Key storage needs only the context, so it can be wired right after it.
    this.provideKeyStorageProvider =
        DoubleCheck.provider(
            DataModule_ProvideKeyStorageFactory.create(
                builder.dataModule, provideContextProvider));
    // The database likewise depends only on the context; nothing is created here, only on this
    // provider's first get().
    this.provideAppDatabaseProvider =
        DoubleCheck.provider(
            DataModule_ProvideAppDatabaseFactory.create(
                builder.dataModule, provideContextProvider));
    // Assigned last among the providers because its factory takes all three others. Example: the
    // first inject(MainActivity) whose injector reads the repository calls this get(), which calls
    // the database, context and key storage providers in turn and creates each once; a later
    // inject(HistoryActivity) receives the same cached repository without calling the module
    // again.
    this.provideDataRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideDataRepositoryFactory.create(
                builder.dataModule,
                provideAppDatabaseProvider,
                provideContextProvider,
                provideKeyStorageProvider));
    // Injectors come after all providers so each receives assigned fields. Argument order follows
    // each injector's create signature; the two provider types differ, so a swapped pair fails to
    // compile rather than injecting the wrong object.
    this.endingActivityMembersInjector =
        EndingActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.onBoardActivityMembersInjector =
        OnBoardActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.pedometerFragmentMembersInjector =
        PedometerFragment_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.trainingActivityMembersInjector =
        TrainingActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    // MainActivity's injector takes the repository first, unlike most; SubscribeActivity and
    // TestFinishActivity follow the same order.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            provideDataRepositoryProvider, provideKeyStorageProvider);
    // Receives only the repository, making it the one injector without the key storage provider.
    this.articleFragmentMembersInjector =
        ArticleFragment_MembersInjector.create(provideDataRepositoryProvider);
    this.detailActivityMembersInjector =
        DetailActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.relaxDialogMembersInjector =
        RelaxDialog_MembersInjector.create(provideKeyStorageProvider, provideDataRepositoryProvider);
    this.subscribeActivityMembersInjector =
        SubscribeActivity_MembersInjector.create(
            provideDataRepositoryProvider, provideKeyStorageProvider);
    this.watchVideoDialogMembersInjector =
        WatchVideoDialog_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.exercisesActivityMembersInjector =
        ExercisesActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    // Given only the key storage provider, this injector has no way to cause the database or
    // repository to be created; the same holds for the other key-storage-only injectors below.
    this.pulseActivityMembersInjector =
        PulseActivity_MembersInjector.create(provideKeyStorageProvider);
    this.testFinishActivityMembersInjector =
        TestFinishActivity_MembersInjector.create(
            provideDataRepositoryProvider, provideKeyStorageProvider);
    this.waterActivityMembersInjector =
        WaterActivity_MembersInjector.create(provideKeyStorageProvider);
    this.parameterDialogMembersInjector =
        ParameterDialog_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.profileActivityMembersInjector =
        ProfileActivity_MembersInjector.create(provideKeyStorageProvider);
    this.testActivityMembersInjector =
        TestActivity_MembersInjector.create(provideKeyStorageProvider);
    this.testOverviewActivityMembersInjector =
        TestOverviewActivity_MembersInjector.create(provideKeyStorageProvider);
    this.waterIntroduceDialogMembersInjector =
        WaterIntroduceDialog_MembersInjector.create(provideKeyStorageProvider);
    this.warmUpFragmentMembersInjector =
        WarmUpFragment_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    // The alarm receiver gets both providers, so injecting it can create the database and
    // repository if nothing else has done so yet in this component.
    this.alarmReceiverMembersInjector =
        AlarmReceiver_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.closeAppDialogMembersInjector =
        CloseAppDialog_MembersInjector.create(provideKeyStorageProvider);
    this.genderFragmentMembersInjector =
        GenderFragment_MembersInjector.create(provideKeyStorageProvider);
    this.profileFragmentMembersInjector =
        ProfileFragment_MembersInjector.create(provideKeyStorageProvider);
    this.alarmBootReceiverMembersInjector =
        AlarmBootReceiver_MembersInjector.create(provideKeyStorageProvider);
    // The sensor service receives the same cached repository and key storage as the screens
    // injected by this component.
    this.sensorServiceMembersInjector =
        SensorService_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.graphFragmentMembersInjector =
        GraphFragment_MembersInjector.create(provideKeyStorageProvider, provideDataRepositoryProvider);
    this.detailGraphActivityMembersInjector =
        DetailGraphActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.achievementActivityMembersInjector =
        AchievementActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.healthFragmentMembersInjector =
        HealthFragment_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.historyActivityMembersInjector =
        HistoryActivity_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
    this.aboutPulseDialogMembersInjector =
        AboutPulseDialog_MembersInjector.create(provideKeyStorageProvider);
    this.pulseFinishActivityMembersInjector =
        PulseFinishActivity_MembersInjector.create(provideKeyStorageProvider);
    this.notificationActivityMembersInjector =
        NotificationActivity_MembersInjector.create(provideKeyStorageProvider);
    this.parametersDialogMembersInjector =
        ParametersDialog_MembersInjector.create(
            provideKeyStorageProvider, provideDataRepositoryProvider);
  }

  @Override
  public void inject(App app) {
    // App has nothing to inject, so a no-op injector is used and app is left unchanged; the
    // overload still has to be implemented for the interface.
    MembersInjectors.<App>noOp().injectMembers(app);
  }

  @Override
  public void inject(EndingActivity activity) {
    // Every inject overload follows this shape: it forwards the target to the injector built for
    // its exact type. The overload is chosen by the target's static type, so a subclass without
    // its own overload goes to its nearest declared supertype and gets only that type's fields.
    endingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(OnBoardActivity activity) {
    onBoardActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PedometerFragment fragment) {
    pedometerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TrainingActivity activity) {
    trainingActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ArticleFragment fragment) {
    articleFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DetailActivity activity) {
    detailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RelaxDialog dialog) {
    relaxDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(SubscribeActivity activity) {
    subscribeActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(WatchVideoDialog dialog) {
    watchVideoDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(ExercisesActivity activity) {
    exercisesActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    settingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PulseActivity activity) {
    pulseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TestFinishActivity activity) {
    testFinishActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(WaterActivity activity) {
    waterActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ParameterDialog dialog) {
    parameterDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(ProfileActivity activity) {
    profileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TestActivity activity) {
    testActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TestOverviewActivity activity) {
    testOverviewActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(WaterIntroduceDialog dialog) {
    waterIntroduceDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(WarmUpFragment fragment) {
    warmUpFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AlarmReceiver receiver) {
    alarmReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(CloseAppDialog dialog) {
    closeAppDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(GenderFragment fragment) {
    genderFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ProfileFragment fragment) {
    profileFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AlarmBootReceiver receiver) {
    alarmBootReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(SensorService service) {
    sensorServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(GraphFragment fragment) {
    graphFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DetailGraphActivity activity) {
    detailGraphActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AchievementActivity activity) {
    achievementActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(HealthFragment fragment) {
    healthFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(HistoryActivity activity) {
    historyActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(AboutPulseDialog dialog) {
    aboutPulseDialogMembersInjector.injectMembers(dialog);
  }

  @Override
  public void inject(PulseFinishActivity activity) {
    pulseFinishActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(NotificationActivity activity) {
    notificationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ParametersDialog dialog) {
    parametersDialogMembersInjector.injectMembers(dialog);
  }

  /**
   * Collects the two required inputs before the component exists; setters return this for
   * chaining, and a later call overwrites an earlier value.
   */
  private static final class Builder implements AppComponent.Builder {
    private DataModule dataModule;

    private Application withApplication;

    @Override
    public AppComponent build() {
      // These checks run at build time because a setter that was never called leaves its field
      // null; the setters themselves already reject an explicit null argument.
      if (dataModule == null) {
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      if (withApplication == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      // Passes the builder itself to the constructor; initialize reads only dataModule from it.
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder withApplication(Application application) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a null application
      // fails here rather than in build().
      this.withApplication = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder dataModule(DataModule module) {
      // The stored module is the one every provider factory in initialize calls into; a null
      // module fails here with NullPointerException.
      this.dataModule = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
