/*
 * Sets a RelaxDialog's keyStorage and mRepository fields from two providers, as a Dagger
 * MembersInjector; the providers given to create or the constructor are queried only when
 * injectMembers runs.
 */
package com.norbefen.fitnessapp.screen.workout;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RelaxDialog_MembersInjector implements MembersInjector<RelaxDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public RelaxDialog_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<RelaxDialog> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new RelaxDialog_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(RelaxDialog instance) {
    // Null is rejected first, so neither provider is called for a missing dialog.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These direct field writes need non-private fields on RelaxDialog in this package.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
