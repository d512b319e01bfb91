/*
 * Fills a HealthFragment's keyStorage and repository fields through Dagger's MembersInjector
 * contract. The constructor and create only store the two providers. injectMembers later calls get
 * on each, key storage first, and assigns the results directly, so those fields must be visible
 * within this package.
 */
package com.norbefen.fitnessapp.screen.health;

import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HealthFragment_MembersInjector implements MembersInjector<HealthFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> repositoryProvider;

  public HealthFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<HealthFragment> create(Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> repositoryProvider) {
    return new HealthFragment_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(HealthFragment instance) {
    // A null target fails here, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyStorage = keyStorageProvider.get();
    instance.repository = repositoryProvider.get();
  }
}
