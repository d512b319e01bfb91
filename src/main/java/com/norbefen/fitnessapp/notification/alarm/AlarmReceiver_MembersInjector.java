/*
 * Sets the keyStorage and dataRepository fields of an existing AlarmReceiver from two providers
 * held since construction. create is a static shortcut for the constructor. injectMembers is the
 * only step that reads the providers, so each call asks them again.
 */
package com.norbefen.fitnessapp.notification.alarm;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmReceiver_MembersInjector implements MembersInjector<AlarmReceiver> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public AlarmReceiver_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<AlarmReceiver> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    return new AlarmReceiver_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(AlarmReceiver instance) {
    // The null check runs before either provider is asked, so a null receiver triggers no provider
    // lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.dataRepository = dataRepositoryProvider.get();
  }
}
