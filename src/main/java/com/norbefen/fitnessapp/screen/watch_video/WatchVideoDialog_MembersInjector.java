/*
 * Sets a WatchVideoDialog's keyStorage and mRepository fields from two providers, as a Dagger
 * MembersInjector. create and the constructor just keep the providers, and each injectMembers call
 * asks both for values again.
 */
package com.norbefen.fitnessapp.screen.watch_video;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchVideoDialog_MembersInjector implements MembersInjector<WatchVideoDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public WatchVideoDialog_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<WatchVideoDialog> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new WatchVideoDialog_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(WatchVideoDialog instance) {
    // A null dialog fails here, before either provider's get is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The target fields are assigned directly, so they must be visible from this package.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
