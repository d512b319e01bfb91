/*
 * Fills a ParameterDialog's keyStorage and dataRepository fields from two providers. The
 * constructor and create only keep the providers. Each injectMembers call then calls get on both,
 * key storage first, and assigns the results directly, so the dialog's fields must be accessible
 * in this package.
 */
package com.norbefen.fitnessapp.screen.parameter;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParameterDialog_MembersInjector implements MembersInjector<ParameterDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public ParameterDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<ParameterDialog> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    return new ParameterDialog_MembersInjector(keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(ParameterDialog instance) {
    // Checked first so a null dialog causes no provider lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.dataRepository = dataRepositoryProvider.get();
  }
}
