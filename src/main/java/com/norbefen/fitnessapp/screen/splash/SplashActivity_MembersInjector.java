/*
 * Fills a SplashActivity's keyStorage and mRepository fields from two Providers. create wraps both
 * providers in a new injector. Each injectMembers call checks the target, then takes one value
 * from each provider and assigns it directly to the activity's package-visible fields.
 */
package com.norbefen.fitnessapp.screen.splash;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public SplashActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> mRepositoryProvider) {
    return new SplashActivity_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null target throws before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order matters only on failure: if keyStorageProvider throws, mRepository is never set.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
