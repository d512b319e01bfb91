/*
 * Supplies a HistoryActivity with its keyStorage and repository by writing provider results into
 * those fields. Construction, directly or through create, just captures the providers. Each
 * injectMembers call then asks both for a value, key storage before repository, and assigns them,
 * which requires the fields to be reachable from this package.
 */
package com.norbefen.fitnessapp.screen.history;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public HistoryActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<HistoryActivity> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new HistoryActivity_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    // Null is refused up front, so no provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
