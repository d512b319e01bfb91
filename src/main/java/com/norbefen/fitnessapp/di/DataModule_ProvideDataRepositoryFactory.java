/*
 * Adapts DataModule.provideDataRepository to a Factory that pulls its three inputs from providers
 * at call time and rejects a null result with a NullPointerException. create() only stores the
 * module and providers, so nothing is built until get() runs.
 */
package com.norbefen.fitnessapp.di;

import android.content.Context;

import com.norbefen.fitnessapp.db.AppDatabase;
import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDataRepositoryFactory
    implements Factory<DataRepository> {
  private final DataModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<Context> contextProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public DataModule_ProvideDataRepositoryFactory(
      DataModule module,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<Context> contextProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
    this.contextProvider = contextProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public DataRepository get() {
    // Inputs are fetched in argument order: database, then context, then key storage. With
    // DoubleCheck-wrapped providers, as DaggerAppComponent supplies, each returns its cached
    // instance after the first call. This factory itself caches nothing, so every call reaches the
    // module again.
    return Preconditions.checkNotNull(
        module.provideDataRepository(
            appDatabaseProvider.get(), contextProvider.get(), keyStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by DaggerAppComponent.initialize; the providers passed in must already
   * be non-null, since they are stored as given and read only later.
   */
  public static Factory<DataRepository> create(
      DataModule module,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<Context> contextProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new DataModule_ProvideDataRepositoryFactory(
        module, appDatabaseProvider, contextProvider, keyStorageProvider);
  }
}
