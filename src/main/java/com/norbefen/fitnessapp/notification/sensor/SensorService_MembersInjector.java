/*
 * Injects the keyStorage and repository fields of a SensorService from the KeyStorage and
 * DataRepository providers passed to the constructor or create. Nothing is fetched until
 * injectMembers runs on a service instance that already exists.
 */
package com.norbefen.fitnessapp.notification.sensor;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SensorService_MembersInjector implements MembersInjector<SensorService> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public SensorService_MembersInjector(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SensorService> create(
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new SensorService_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SensorService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // KeyStorage is requested before DataRepository. Both fields are assigned directly, so they
    // must stay non-private in this package.
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
