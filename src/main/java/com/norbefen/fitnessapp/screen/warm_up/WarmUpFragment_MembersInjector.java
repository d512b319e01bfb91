/*
 * Fills a WarmUpFragment's keyStorage and mRepository fields from two providers, as a Dagger
 * MembersInjector. The providers are only stored when it is built, directly or via create, and are
 * queried on each injectMembers call.
 */
package com.norbefen.fitnessapp.screen.warm_up;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WarmUpFragment_MembersInjector implements MembersInjector<WarmUpFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public WarmUpFragment_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<WarmUpFragment> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new WarmUpFragment_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(WarmUpFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned in this order: if the repository provider throws, keyStorage is already set while
    // mRepository stays as it was.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
