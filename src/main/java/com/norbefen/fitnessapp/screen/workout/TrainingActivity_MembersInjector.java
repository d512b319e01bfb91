/*
 * Sets a TrainingActivity's keyStorage and mRepository fields from two providers, as a Dagger
 * MembersInjector. Construction only stores the providers; every injectMembers call fetches a
 * value from each and overwrites both fields.
 */
package com.norbefen.fitnessapp.screen.workout;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrainingActivity_MembersInjector implements MembersInjector<TrainingActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public TrainingActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<TrainingActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new TrainingActivity_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(TrainingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    // If this provider throws, keyStorage has already been replaced while mRepository keeps its
    // old value.
    instance.mRepository = mRepositoryProvider.get();
  }
}
