/*
 * Fills a PedometerFragment's keyStorage and mRepository fields from two providers kept since
 * construction or create. Each injectMembers call asks the key storage provider first and the
 * repository provider second. Each result is assigned directly, so both fields must be visible
 * from this package.
 */
package com.norbefen.fitnessapp.screen.pedometer;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerFragment_MembersInjector implements MembersInjector<PedometerFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public PedometerFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<PedometerFragment> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new PedometerFragment_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(PedometerFragment instance) {
    // Stopping here on null means neither provider is called for an absent target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
