/*
 * Completes an AchievementActivity after it is built by writing a KeyStorage and a DataRepository
 * into its keyStorage and repository fields. The two providers are stored once, through the
 * constructor or create, and read on every injectMembers call.
 */
package com.norbefen.fitnessapp.screen.achievement;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AchievementActivity_MembersInjector implements MembersInjector<AchievementActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public AchievementActivity_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AchievementActivity> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new AchievementActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(AchievementActivity instance) {
    // A null activity is rejected with a NullPointerException before any provider is touched, so
    // no field is left half set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
