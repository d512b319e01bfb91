/*
 * Wires a ParametersDialog to key storage and a data repository by assigning one value from each
 * stored provider to its keyStorage and dataRepository fields. Providers are captured when the
 * injector is built, directly or through create. They are queried only inside injectMembers, once
 * each per call and in that order.
 */
package com.norbefen.fitnessapp.screen.parameter;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParametersDialog_MembersInjector implements MembersInjector<ParametersDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public ParametersDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<ParametersDialog> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    return new ParametersDialog_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(ParametersDialog instance) {
    // A null dialog is rejected before any get call, so neither field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.dataRepository = dataRepositoryProvider.get();
  }
}
