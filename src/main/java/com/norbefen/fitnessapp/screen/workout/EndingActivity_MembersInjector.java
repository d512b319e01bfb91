/*
 * Sets an EndingActivity's keyStorage and mRepository fields from two providers, as a Dagger
 * MembersInjector. The constructor and create only keep the providers, and each injectMembers call
 * takes values from both in a fixed order.
 */
package com.norbefen.fitnessapp.screen.workout;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EndingActivity_MembersInjector implements MembersInjector<EndingActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public EndingActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<EndingActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new EndingActivity_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EndingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // keyStorage is set before mRepository, so a throwing repository provider leaves the activity
    // with keyStorage replaced but mRepository unchanged.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
