/*
 * Fills the keyStorage and mRepository fields of an ExercisesActivity from KeyStorage and
 * DataRepository providers. Both providers are held from the constructor or create and are queried
 * only inside injectMembers, on an instance that already exists.
 */
package com.norbefen.fitnessapp.screen.exercises;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExercisesActivity_MembersInjector implements MembersInjector<ExercisesActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> mRepositoryProvider;

  public ExercisesActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<ExercisesActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> mRepositoryProvider) {
    return new ExercisesActivity_MembersInjector(keyStorageProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(ExercisesActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The repository goes into mRepository here, not the repository field other screens use.
    // Renaming either target field breaks this direct assignment.
    instance.keyStorage = keyStorageProvider.get();
    instance.mRepository = mRepositoryProvider.get();
  }
}
